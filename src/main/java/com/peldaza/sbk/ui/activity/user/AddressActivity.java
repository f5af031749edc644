/*
 * Shows the user's saved addresses in a swipeable list and lets the user add, edit and delete
 * them, or pick one when the screen is started for selection. The addresses list is shared by
 * reference with the adapter, so every change to it is followed by notifyDataSetChanged. Addresses
 * are loaded from the server on creation and reloaded after a delete. Adds and edits go through
 * CreateAddressActivity, and its result is merged locally in onActivityResult, where a status of
 * "1" marks the default address and is cleared from the other entries. A non-empty address_id
 * extra changes a row tap from doing nothing to returning that address as the result.
 */
package com.peldaza.sbk.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.UserAddressInfo;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.ui.widget.others.ListDividerDecoration;
import com.peldaza.sbk.ui.widget.others.SwipeMenuLayout;
import com.peldaza.sbk.util.TextHelper;
import com.peldaza.sbk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends TitleActivity {

    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;

    /**
     * Extra key for the address handed to the editor when editing.
     */
    public static final String ADDR_INFO_KEY = "addr_info";
    /**
     * Used two ways: openEditor stores the request type under it, and onActivityResult reads the
     * edited or new address back from the editor's result under the same key.
     */
    public static final String REQUEST_KEY = "request_key";

    /**
     * These values are also the request codes for startActivityForResult, which lets
     * onActivityResult tell an edit from an add.
     */
    public static final int EDIT_REQUEST = 0;
    public static final int ADD_REQUEST = 1;

    private UserAddressApi addressModel;
    private AddressAdapter adapter;
    private List<UserAddressInfo> addresses;

    /**
     * Id passed by startForSelection. When it is empty, tapping a row does nothing; the adapter
     * also keeps it as its selected id.
     */
    private String addressId;

    public static final String TAG = "AddressActivity";
    /**
     * Request code that startForSelection uses on the calling activity; the chosen address comes
     * back under "address_result_key".
     */
    public static final int SELECT_REQUEST = 0x220;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        setTitleText(getResources().getString(R.string.colloction_address));
        init();
    }

    private void init() {
        Intent intent = getIntent();
        addressId = intent.getStringExtra("address_id");
        addressModel = new UserAddressApi();
        recyclerView = (RecyclerView) findViewById(R.id.address_recycle_view);
        emptyLayout = (LinearLayout) findViewById(R.id.address_null_ll);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerDecoration(this, LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(this, R.color.line_DDDDDD)));
        addresses = new ArrayList<>();
        // The adapter receives the same list instance as the activity, which is why later code
        // changes addresses directly and then notifies the adapter.
        adapter = new AddressAdapter(getBaseContext(), addresses, new AddressSelectListener() {
            @Override
            public void onAddressSelected(int position, List<UserAddressInfo> addresses) {
                UserAddressInfo addressInfo = addresses.get(position);
                // A result is returned only in selection mode; in plain list mode the tap is
                // ignored.
                if (addressInfo != null && !TextUtils.isEmpty(addressId)) {
                    Intent intent = new Intent();
                    intent.putExtra("address_result_key", addressInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        adapter.setSelectedId(addressId);
        recyclerView.setAdapter(adapter);
        loadAddresses();
    }

    /**
     * 确保有一个默认地址
     */
    private void ensureDefaultAddress() {
        boolean needFindDefault = true;
        UserAddressInfo userAddressInfo;
        // The scan stops at the first entry whose status is "1".
        for (int i = 0; i < addresses.size(); i++) {
            userAddressInfo = addresses.get(i);
            if (userAddressInfo.getStatus() != null &&
                    userAddressInfo.getStatus().equals("1")) {
                needFindDefault = false;
                break;
            }
        }
        // Example: statuses [null, "0", null] leave needFindDefault true, so the first entry
        // becomes "1"; [null, "1"] is left as is. An empty list is left unchanged.
        if (needFindDefault && addresses != null && addresses.size() > 0) {
            addresses.get(0).setStatus("1");
        }
    }

    private void loadAddresses() {
        addressModel.getAddressList(new HttpLoadCallback<List<UserAddressInfo>>(getRequestTag()) {
            @Override
            public void onSuccess(List<UserAddressInfo> data) {
                // A null or empty response leaves the current list and the visibility of the list
                // and empty layout untouched, so after the last address is deleted the empty
                // layout set by the delete handler stays shown.
                if (data != null && data.size() > 0) {
                    addresses.clear();
                    addresses.addAll(data);
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor must finish with a result code equal to the request code that opened it (0
        // for edit, 1 for add). Any other pairing, or missing data, leaves the list unchanged.
        if (data != null && requestCode == resultCode) {
            UserAddressInfo addressInfo = data.getParcelableExtra(REQUEST_KEY);
            if (requestCode == EDIT_REQUEST) {
                try {
                    if (addressInfo != null) {
                        // The returned copy carries the row index set in onBindViewHolder, and
                        // that index locates the original entry. Fields are copied onto that entry
                        // rather than replacing it.
                        UserAddressInfo origin = addresses.get(addressInfo.getPosition());
                        origin.setName(addressInfo.getName());
                        origin.setMobile(addressInfo.getMobile());
                        origin.setAddr(addressInfo.getAddr());
                        origin.setDistrict(addressInfo.getDistrict());
                        origin.setStatus(addressInfo.getStatus());
                       /*
                        设置当前位置状态以后就需要将其他的状态清除
                       */
                        if (!TextUtils.isEmpty(addressInfo.getStatus()) && addressInfo.getStatus().equals("1")) {
                            for (int i = 0; i < addresses.size(); i++) {
                                if (i != addressInfo.getPosition()) {
                                    addresses.get(i).setStatus(null);
                                }
                            }
                        }
                    }
                    // Example: if the edited entry was the default and came back without status
                    // "1", no entry is marked, so the first entry in the list becomes the default.
                    ensureDefaultAddress();
                } catch (Exception e) {
                }
            } else if (requestCode == ADD_REQUEST) {
                if (addressInfo != null) {
                    // A new default clears the status of every existing entry before the new one
                    // is appended at the end, so only the new entry is marked "1".
                    if (!TextUtils.isEmpty(addressInfo.getStatus())){
                        if (addressInfo.getStatus().equals("1")){
                            for (int i = 0; i < addresses.size() ; i++) {
                                addresses.get(i).setStatus(null);
                            }
                        }
                    }
                    addresses.add(addressInfo);
                }
            }
            // This only switches to the list. The empty layout is not shown from here because
            // adding or editing never shrinks the list.
            if (addresses.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void onClick(View v) {
        // Only the add-address view is handled; it opens the editor without an address extra.
        switch (v.getId()) {
            case R.id.address_received_address:
                openEditor(ADD_REQUEST, null);
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        addressModel.release();
        super.onDestroy();
    }

    /**
     * Opens the list without address_id, so tapping a row returns nothing.
     */
    public static void startAddressList(Context context) {
        Intent intent = new Intent(context, AddressActivity.class);
        context.startActivity(intent);
    }

    /**
     * The caller must be an Activity because the chosen address is returned to it under
     * SELECT_REQUEST.
     */
    public static void startForSelection(Activity context, String id) {
        Intent intent = new Intent(context, AddressActivity.class);
        intent.putExtra("address_id", id);
        context.startActivityForResult(intent, SELECT_REQUEST);
    }

    /**
     * Binds each address row and wires its edit, delete, select and swipe actions. Its list is the
     * activity's own addresses list, not a copy.
     */
    class AddressAdapter extends RecyclerView.Adapter<AddressActivity.AddressViewHolder> {
        private List<UserAddressInfo> addresses;
        private LayoutInflater inflater;
        private AddressSelectListener listener;
        private String selectedId;

        public AddressAdapter(Context context, List<UserAddressInfo> addresses, AddressSelectListener selectListener) {
            this.addresses = addresses;
            inflater = LayoutInflater.from(context);
            listener = selectListener;
        }

        @Override
        public int getItemCount() {
            return addresses.size();
        }

        public void setSelectedId(String selectedId) {
            this.selectedId = selectedId;
        }

        public String getSelectedId() {
            return selectedId;
        }

        @Override
        @NonNull
        public AddressActivity.AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.user_address_list_adapter, parent, false);
            return new AddressActivity.AddressViewHolder(view);
        }

        /**
         * Indents the first line of the text by the dim120 dimension while later lines get no
         * indent, and applies this across the whole string.
         */
        private void setAddressText(String text, TextView addressText) {
            SpannableString spannableString = new SpannableString(text);
            LeadingMarginSpan leadingMarginSpan = new LeadingMarginSpan.Standard((int) getResources().getDimension(R.dimen.dim120), 0);
            spannableString.setSpan(leadingMarginSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            addressText.setText(spannableString);
        }

        @Override
        public void onBindViewHolder(@NonNull AddressActivity.AddressViewHolder holder, final int position) {
            if (addresses != null && addresses.size() > position) {
                final UserAddressInfo userAddressInfo = addresses.get(position);
                // Records the row index on the item so that an edited copy returned from the
                // editor can be matched back to this entry in onActivityResult.
                userAddressInfo.setPosition(position);
                if (userAddressInfo != null) {
                    if (!TextUtils.isEmpty(userAddressInfo.getName())) {
                        holder.nameText.setText(userAddressInfo.getName());
                    }
                    holder.phoneText.setText(TextHelper.formatMobileNumber(userAddressInfo.getMobile()));
                    // The default badge and the indented address are used only when the entry has
                    // an address and status "1". Otherwise the badge is hidden and district plus
                    // address are shown without indentation.
                    if (!TextUtils.isEmpty(userAddressInfo.getAddr()) && userAddressInfo.getStatus() != null && userAddressInfo.getStatus().equals("1")) {
                        holder.defaultAddrImg.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(userAddressInfo.getAddr())) {
                            String addressText = userAddressInfo.getDistrict() + userAddressInfo.getAddr();
                            setAddressText(addressText, holder.detailAddressText);
                        }
                    } else {
                        holder.defaultAddrImg.setVisibility(View.GONE);
                        holder.detailAddressText.setText(userAddressInfo.getDistrict() + userAddressInfo.getAddr());
                    }
                }
                if (!TextUtils.isEmpty(getSelectedId()) && selectedId.equals(userAddressInfo.getId())) {
                    holder.selectImg.setVisibility(View.INVISIBLE);
                } else if (TextUtils.isEmpty(getSelectedId()) && !TextUtils.isEmpty(userAddressInfo.getStatus()) && userAddressInfo.getStatus().equals("1")) {
                    holder.selectImg.setVisibility(View.INVISIBLE);
                } else {
                    holder.selectImg.setVisibility(View.INVISIBLE);
                }
                holder.editImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position captured at bind time picks which entry is passed to the
                        // editor.
                        openEditor(EDIT_REQUEST, addresses.get(position));
                    }
                });
                holder.deleteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On success the row is first removed locally so the view updates at once,
                        // and then the list is reloaded from the server.
                        deleteAddress(userAddressInfo.getId(), new AddressResultCallback() {
                            @Override
                            public void onSuccess() {
                                // No change is made if the list is already empty or the activity
                                // is finishing.
                                if (!addresses.isEmpty() && !isFinishing()) {
                                    addresses.remove(position);
                                    if (addresses.isEmpty()) {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                    notifyDataSetChanged();
                                    loadAddresses();
                                }
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                ToastUtil.showLongToast(errorMsg);
                            }
                        });
                    }
                });
                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // The whole list is passed along with the position, and the selection
                            // listener reads the entry from it.
                            listener.onAddressSelected(position, addresses);
                        }
                    }
                });
                holder.swipeMenuLayout.setScrollListener(new SwipeMenuLayout.ScrollListener() {
                    @Override
                    public void onScroll(int dx, int dy) {
                        // The edit icon shows only while the reported horizontal scroll dx is 0,
                        // and it is hidden as soon as the swipe menu moves sideways.
                        if (Math.abs(dx) == 0) {
                            holder.editImg.setVisibility(View.VISIBLE);
                        } else {
                            holder.editImg.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }
    }


    /**
     * Looks up each row's child views once so that binding does not repeat findViewById.
     */
    class AddressViewHolder extends RecyclerView.ViewHolder {
        SwipeMenuLayout swipeMenuLayout;
        LinearLayout contentLayout;
        ImageView selectImg;
        ImageView editImg;
        TextView nameText;
        TextView phoneText;
        TextView detailAddressText;
        ImageView defaultAddrImg;
        TextView editText;
        TextView deleteText;

        public AddressViewHolder(View itemView) {
            super(itemView);
            swipeMenuLayout = (SwipeMenuLayout) itemView.findViewById(R.id.swipe_memu_layout);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.content);
            selectImg = (ImageView) itemView.findViewById(R.id.swip_select_img);
            editImg = (ImageView) itemView.findViewById(R.id.address_edit_img);
            nameText = (TextView) itemView.findViewById(R.id.swip_name_tv);
            phoneText = (TextView) itemView.findViewById(R.id.swip_phone_tv);
            detailAddressText = (TextView) itemView.findViewById(R.id.swip_detail_address_tv);
            defaultAddrImg = (ImageView) itemView.findViewById(R.id.swip_default_addr_img);
            editText = (TextView) itemView.findViewById(R.id.swipe_edit_tv);
            deleteText = (TextView) itemView.findViewById(R.id.swipe_del_tv);
        }
    }

    /**
     * An empty id returns without sending a request and without calling either callback method.
     * Only a successful HTTP response is forwarded, to onSuccess.
     */
    private void deleteAddress(String id, final AddressResultCallback callback) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        addressModel.deleteAddress(id, new HttpLoadCallback<Object>(getRequestTag()) {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess();
            }
        });
    }

    /**
     * Lets the adapter react to the outcome of a delete without handling the HTTP callback itself.
     */
    interface AddressResultCallback {
        void onSuccess();

        void onFailure(String errorMsg);
    }

    public interface AddressSelectListener {
        void onAddressSelected(int position, List<UserAddressInfo> addresses);
    }

    /**
     * requestType serves as both the request code and the REQUEST_KEY extra. For an add,
     * userAddressInfo is null and no ADDR_INFO_KEY extra is written.
     */
    public void openEditor(int requestType, UserAddressInfo userAddressInfo) {
        Intent intent = new Intent(getApplicationContext(), CreateAddressActivity.class);
        if (userAddressInfo != null) {
            intent.putExtra(ADDR_INFO_KEY, userAddressInfo);
        }
        intent.putExtra(REQUEST_KEY, requestType);
        startActivityForResult(intent, requestType);
    }
}
