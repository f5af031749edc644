/*
 * Shows a bottom-anchored address picker that wraps an AddressSelector and relays its picks to a
 * SelectionListener. The host creates it with newInstance and sets a listener. Once the view
 * exists, the host pushes province, city and district lists into the selector through the show
 * methods. Each non-empty pick is reported as either a city or a province. When the selector
 * completes a province and city pair, the listener receives the pair and the dialog closes itself.
 */
package com.peldaza.sbk.ui.widget.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.mvp.model.DistrictInfo;
import com.peldaza.sbk.ui.widget.addresspicker.AddressSelector;

import java.util.List;

public class AddressDialog extends DialogFragment {

    /**
     * Argument key under which newInstance stores the title and onCreateView reads it back.
     */
    private static final String TITLE_ARG="TITLE";
    
    private AddressSelector addressSelector;
    private TextView titleView;
    
    private SelectionListener listener;

    /**
     * Forwards only after onCreateView has set addressSelector; calls made before the view exists,
     * or with a null list, have no effect.
     */
    public void showDistricts(List<DistrictInfo> list){
        if (null != addressSelector && null!=list){
            addressSelector.setDistrictList(list);
        }
    }

    public void showCities(List<DistrictInfo> list){
        if (null != addressSelector && null!=list){
            addressSelector.setCityList(list);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, so this runs here,
        // before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialogAnim;
        View view=inflater.inflate(R.layout.fragment_address_dialog,container,false);
        addressSelector=(AddressSelector)view.findViewById(R.id.address_selector);
        titleView=(TextView)view.findViewById(R.id.tv_title);
        
        view.findViewById(R.id.address_selector_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A missing or null title yields an empty title rather than null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString(TITLE_ARG, "");
            titleView.setText(title);
        }
        // reset is called on every view creation, before any selection callback can fire.
        if(null!=listener)listener.reset();
        addressSelector.setOnAddressSelectedListener(new AddressSelector.OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(String name, int type) {
                if(!TextUtils.isEmpty(name)){
                    // Only the CITY ordinal counts as a city; every other type value is reported
                    // as a province pick.
                    if(type== AddressSelector.DestricType.CITY.ordinal()){
                        if(null!=listener)listener.onCitySelected(name);
                    }else{
                        if(null!=listener)listener.onProvinceSelected(name);
                    }
                }
            }
        });
        addressSelector.setOnAddressCompleteListener(new AddressSelector.OnAddressCompleteListener() {
            @Override
            public void onAddressComplete(String province, String city) {
                // Reports the finished pair first, then closes the dialog.
                if (null != listener) listener.onAddressSelected(province, city);
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Anchors the window to the bottom edge at full width; the transparent ColorDrawable(0)
        // replaces the default window background, so only the inflated layout is visible.
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * The title goes into the arguments bundle rather than a field, so the framework restores it
     * with the fragment.
     */
    public static AddressDialog newInstance(String title) {
        AddressDialog fragment = new AddressDialog();
        Bundle args = new Bundle();
        args.putString(TITLE_ARG,title);
        fragment.setArguments(args);
        return fragment;
    }

    public void showProvinces(List<DistrictInfo> list){
        if (null != addressSelector && null!=list){
            addressSelector.setProviceList(list);
        }
    }

    public void setMaxTabs(int tabs){
        if (null != addressSelector){
            addressSelector.setMaxTab(tabs);
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Writes straight to titleView, so it must be called after onCreateView has run.
     */
    public void setTitle(CharSequence title){
        titleView.setText(title);
    }

    public interface SelectionListener{
        public void onAddressSelected(String province,String city);
        public void onProvinceSelected(String name);
        public void onCitySelected(String name);
        public void reset();
    }
}
