/*
 * Bottom-sheet dialog for choosing an address level by level through AddressSelector. onCreateView
 * asks UserAddressApi for the top-level list with a null parent id. Each selection in the picker
 * fetches the children of the chosen id into the city or district list. When the picker reports a
 * complete address, the dialog passes the address and code to the listener and dismisses.
 * onDismiss cancels outstanding requests, and onStart pins the window to the bottom at full width
 * with a transparent background.
 */
package com.peldaza.sbk.ui.widget.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.mvp.model.DistrictInfo;
import com.peldaza.sbk.ui.activity.user.UserAddressApi;
import com.peldaza.sbk.ui.widget.addresspicker.AddressSelector;

import java.util.List;

public class AddressDialogFragment extends DialogFragment {

    private AddressSelector addressSelector;
    private OnAddressSelectedListener listener;
    /**
     * Created in onCreateView, and the same instance is cancelled in onDismiss.
     */
    private UserAddressApi presenter;

    public static AddressDialogFragment newInstance() {
        Bundle args = new Bundle();
        AddressDialogFragment fragment = new AddressDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before the dialog gets its content. onCreateView
        // runs before the view is attached, so the request takes effect.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialogAnim;

        View view = inflater.inflate(R.layout.fragment_address_dialog, container, false);
        this.addressSelector = view.findViewById(R.id.address_selector);
        presenter = new UserAddressApi();
        view.findViewById(R.id.address_selector_del).setOnClickListener(v -> dismiss());

        // A null parent id fetches the first level, which fills the province list.
        presenter.getDistrict(null, new HttpCallback<List<DistrictInfo>>() {
            @Override
            public void onSuccess(List<DistrictInfo> districtInfos) {
                // The null checks guard against a response arriving after the picker is gone or
                // with no data.
                if (addressSelector != null && districtInfos != null) {
                    addressSelector.setProviceList(districtInfos);
                }
            }
        });

        addressSelector.setOnAddressSelectedListener(new AddressSelector.OnAddressSelectedListener() {
            @Override
            public void onAddressSelected( String id, int level) {
                if (id != null) {
                    presenter.getDistrict(id, new HttpCallback<List<DistrictInfo>>() {
                        @Override
                        public void onSuccess(List<DistrictInfo> districtInfos) {
                            if (addressSelector != null && districtInfos != null) {
                                // When the level equals the CITY ordinal, the results fill the
                                // city list. Every other level fills the district list.
                                if (level == AddressSelector.DestricType.CITY.ordinal()) {
                                    addressSelector.setCityList(districtInfos);
                                } else {
                                    addressSelector.setDistrictList(districtInfos);
                                }
                            }
                        }
                    });
                }
            }
        });

        addressSelector.setOnAddressCompleteListener(new AddressSelector.OnAddressCompleteListener() {
            @Override
            public void onAddressComplete( String address,  String code) {
                // The dialog closes even when no listener is set or the address is null. In those
                // cases nothing is forwarded.
                if (listener != null && address != null) {
                    listener.onAddressSelected(address, code);
                }
                dismiss();
            }
        });

        return view;
    }

    /**
     * Cancelling here stops a late response from updating a picker that is being torn down.
     */
    @Override
    public void onDismiss( DialogInterface dialog) {
        presenter.cancelAll();
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;      //对齐方式
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public interface OnAddressSelectedListener {
        void onAddressSelected( String address,  String code);
    }

    /**
     * A null argument is ignored, so an existing listener cannot be cleared this way.
     */
    public void setOnAddressSelectedListener( OnAddressSelectedListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }
}
