/*
 * Shows the chosen delivery address, or an empty placeholder, inside a container. It keeps the
 * selected address id in key, with "-1" meaning none. A click anywhere opens the address picker
 * with the current key. The hosting Activity passes the picker's result to onAddressResult, which
 * shows the address and stores its id. Both showEmpty and showAddress replace the container's
 * content.
 */
package com.peldaza.sbk.ui.widget.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.util.TextHelper;
import com.peldaza.sbk.mvp.model.UserAddressInfo;
import com.peldaza.sbk.ui.activity.user.AddressActivity;

public class ReceiverAddressLayout extends FrameLayout implements View.OnClickListener {

    /**
     * "-1" marks that no address is chosen, and showEmpty resets the key to it.
     */
    private String key = "-1";
    private ImageView icon;
    private FrameLayout container;

    public ReceiverAddressLayout(@NonNull Context context) {
        this(context, null);
    }

    public void showEmpty() {
        container.removeAllViews();
        // Inflated against this view for layout params but not attached, so it can be added to the
        // container instead.
        View empty = LayoutInflater.from(getContext()).inflate(R.layout.receiver_adddress_empty, this, false);
        container.addView(empty);
        setKey("-1");
    }

    public String getKey() {
        return key;
    }

    @Override
    public void onClick(View v) {
        // The cast requires the view to have been created with an Activity context.
        AddressActivity.startForSelection((Activity) getContext(), key);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ReceiverAddressLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReceiverAddressLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.receiver_address_layout, this, true);
        container = findViewById(R.id.fl_layout);
        icon = findViewById(R.id.fl_img);
        setOnClickListener(this);
        // Needs container assigned first, and starts in the empty state with key "-1".
        showEmpty();
    }

    public void showAddress(String name, String phone, String adress) {
        container.removeAllViews();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.receiver_address_choice, this, false);

        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvPhone = view.findViewById(R.id.tv_phone);
        TextView tvAdress = view.findViewById(R.id.tv_address);
        tvName.setText(name);
        tvAdress.setText(adress);
        tvPhone.setText(TextHelper.formatMobileNumber(phone));
        container.addView(view);

    }

    public void setIconVisible(boolean isVisible) {
        if (isVisible) {
            icon.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so the layout does not shift.
            icon.setVisibility(INVISIBLE);
        }
    }

    public UserAddressInfo onAddressResult(int requestCode, int resultCode, Intent data) {
        if (data == null)
            return null;
        // The extra name must match the one the address screen puts into its result.
        UserAddressInfo info = data.getParcelableExtra("address_result_key");
        // 544: 选择收货地址的请求码
        if (info != null && requestCode == 544) {
            // District and street text are joined with no separator.
            showAddress(info.getName(), info.getMobile(), info.getDistrict() + info.getAddr());
            setKey(info.getId());
            return info;
        }
        // Any other request code, or a result without an address, leaves the view and key
        // unchanged and returns null.
        return null;
    }

}
