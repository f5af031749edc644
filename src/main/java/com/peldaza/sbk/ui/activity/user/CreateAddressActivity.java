/*
 * Address form that returns the saved address to AddressActivity. onCreate reads the edited
 * address and the request type, then fills in the fields. The district comes only from the picker
 * dialog. save checks the four fields, sends them through UserAddressApi and, on success, returns
 * the server's address with the result code equal to the request type. The views are kept in
 * fields because save reads them after onCreate.
 */
package com.peldaza.sbk.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.UserAddressInfo;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.ui.widget.dialog.AddressDialogFragment;
import com.peldaza.sbk.util.ToastUtil;

/**
 * Adds an address, or edits the one passed under AddressActivity.ADDR_INFO_KEY. Finishes with the
 * result code equal to the request type (AddressActivity.REQUEST_KEY) and the saved address, with
 * the list position of the edited one, under REQUEST_KEY, as AddressActivity.onActivityResult
 * expects.
 */
public class CreateAddressActivity extends TitleActivity {

    /**
     * Released in onDestroy.
     */
    private final UserAddressApi addressApi = new UserAddressApi();

    private EditText nameEdit;
    private EditText mobileEdit;
    private TextView districtText;
    private EditText addrEdit;
    private CheckBox defaultCheckBox;

    /**
     * A null origin means a new address; it is also the source of the list position copied back.
     */
    private UserAddressInfo origin;
    private int requestType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_address);
        origin = getIntent().getParcelableExtra(AddressActivity.ADDR_INFO_KEY);
        // Defaults to ADD_REQUEST when the extra is missing; this value is later used as the
        // result code.
        requestType = getIntent().getIntExtra(AddressActivity.REQUEST_KEY, AddressActivity.ADD_REQUEST);
        setTitleText(origin == null ? "新增收货地址" : "编辑收货地址");

        nameEdit = findViewById(R.id.create_address_name_et);
        mobileEdit = findViewById(R.id.create_address_mobile_et);
        districtText = findViewById(R.id.create_address_district_tv);
        addrEdit = findViewById(R.id.create_address_addr_et);
        defaultCheckBox = findViewById(R.id.create_address_default_cb);
        if (origin != null) {
            nameEdit.setText(origin.getName());
            mobileEdit.setText(origin.getMobile());
            districtText.setText(origin.getDistrict());
            addrEdit.setText(origin.getAddr());
            // Status "1" marks the default address.
            defaultCheckBox.setChecked("1".equals(origin.getStatus()));
        }

        districtText.setOnClickListener(v -> {
            AddressDialogFragment dialog = AddressDialogFragment.newInstance();
            // Only the address text is kept; the code the dialog passes is ignored.
            dialog.setOnAddressSelectedListener((address, code) -> districtText.setText(address));
            dialog.show(getSupportFragmentManager(), "address_dialog");
        });
        findViewById(R.id.create_address_save_btn).setOnClickListener(v -> save());
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();
        // The district is not trimmed, since it comes from the dialog rather than typing.
        String district = districtText.getText().toString();
        String addr = addrEdit.getText().toString().trim();
        // If any of the four fields is empty, a toast is shown and no request is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(district) || TextUtils.isEmpty(addr)) {
            ToastUtil.showToast("请填写完整的收货信息");
            return;
        }
        // A non-default address sends "" rather than "0".
        String status = defaultCheckBox.isChecked() ? "1" : "";
        // An empty id makes this an add; the origin's id makes it an update.
        addressApi.saveAddress(origin == null ? "" : origin.getId(), name, mobile, district, addr, status,
                new HttpLoadCallback<UserAddressInfo>(getContentLayout()) {
                    @Override
                    public void onSuccess(UserAddressInfo saved) {
                        if (origin != null) {
                            // The position the caller set on origin is copied onto the returned
                            // object so AddressActivity can replace the right row.
                            saved.setPosition(origin.getPosition());
                        }
                        Intent result = new Intent();
                        result.putExtra(AddressActivity.REQUEST_KEY, saved);
                        // The result code is the request type, not RESULT_OK, which is how
                        // AddressActivity tells an add from an edit.
                        setResult(requestType, result);
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        addressApi.release();
        super.onDestroy();
    }
}
