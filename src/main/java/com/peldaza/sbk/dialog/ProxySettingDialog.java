/*
 * Collects a price from an on-screen number pad instead of the soft keyboard and hands it, with
 * the default switch, to a PriceConfirmListener. The typed digits live in a StringBuilder: onDigit
 * and onDelete edit it and copy it back into the EditText. The field starts from the stored proxy
 * price divided by 100, and confirm multiplies the typed whole number by 100 before calling
 * onConfirm2, whose result decides whether the dialog closes.
 */
package com.peldaza.sbk.dialog;

import android.app.Dialog;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;

import androidx.fragment.app.FragmentManager;

import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.ui.base.BaseDialogFragment;
import com.peldaza.sbk.ui.widget.pay.NumberLayout;
import com.peldaza.sbk.util.ToastUtil;

import java.lang.reflect.Method;

public class ProxySettingDialog extends BaseDialogFragment
        implements NumberLayout.OnNumberInputCallback, View.OnClickListener
{

    private PriceConfirmListener callback;
    private EditText priceInput;
    private Switch defaultSwitch;
    /**
     * Holds the field's content; every edit changes this first and is then copied to the view.
     */
    StringBuilder digits = new StringBuilder();


    public interface PriceConfirmListener {
        /**
         * @return true to close the dialog
         */
        boolean onConfirm2(long price, boolean isDefault);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_proxy_setting;
    }

    private void buildDialog() {
        String priceStr = priceInput.getText().toString();
        if (TextUtils.isEmpty(priceStr)) {
            ToastUtil
                    .showLongToast(getString(R.string.input_price));
            return;
        }
        try {
            long price = Long.parseLong(priceStr);
            // Typing 25 reports 2500; the dialog is cancelled only when a listener is set and
            // returns true.
            if (callback != null && callback.onConfirm2(price * 100, defaultSwitch.isChecked())) {
                getDialog().cancel();
            }
        } catch (NumberFormatException e) {
            // Too many digits for a long end up here and are only logged, so the dialog stays open
            // with no message.
            e.printStackTrace();
        }
    }

    @Override
    protected void adjustLayoutParams(FrameLayout.LayoutParams params) {
        params.gravity = Gravity.BOTTOM;
    }

    @Override
    public void onDigit(int digit) {
        // Each digit is added at the end of the buffer whatever the cursor position, and the
        // cursor then moves to the end.
        digits.append(digit);
        priceInput.setText(digits);
        priceInput.setSelection(digits.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                buildDialog();
                break;
            case R.id.btn_close:
                getDialog().cancel();
                break;
            case R.id.btn_hint:
                String proxyRuleUrl = Api.H5_PROXY_RULE;
                new WebViewDialog().showWebPage(getChildFragmentManager(),
                        proxyRuleUrl, getString(R.string.proxy_rule), "proxy_rule");
                break;
        }
    }

    @Override
    public void onDialogCreated(Dialog dialog) {
        dialog.findViewById(R.id.btn_close).setOnClickListener(this);
        priceInput = dialog.findViewById(R.id.et_price);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Keeps the soft keyboard hidden when the field gets focus, leaving the number pad as
            // the only input; below Lollipop the same method is looked up by reflection and any
            // failure is ignored.
            priceInput.setShowSoftInputOnFocus(false);
            priceInput.setLetterSpacing(0.2f);
        } else {
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus",
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(priceInput, false);
            } catch (Exception e) {
            }
        }
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(this);
        dialog.findViewById(R.id.btn_hint).setOnClickListener(this);
        defaultSwitch = dialog.findViewById(R.id.cb_default);
        NumberLayout numberLayout = dialog.findViewById(R.id.number_layout);
        numberLayout.setOnNumberInputCallback(this);
        // Integer division drops any remainder, e.g. a stored 2599 shows as 25, and a stored value
        // under 100 leaves the field empty.
        long localPrice = SpHelper.getProxyPrice() / 100;
        if (localPrice != 0) {
            digits.append(localPrice);
            priceInput.setText(digits);
            priceInput.setSelection(digits.length());
        }
    }

    @Override
    public void onDelete() {
        if (digits.length() == 0) {
            return;
        }
        // Deletes the digit before the cursor: with "125" and the cursor at 2, index 1 goes,
        // leaving "15" with the cursor at 1; an empty buffer or a cursor at 0 does nothing.
        int pos = priceInput.getSelectionStart();
        if (pos == 0) {
            return;
        }
        digits.delete(pos - 1, pos);
        priceInput.setText(digits);
        priceInput.setSelection(pos - 1);
    }

    public void setCallback(PriceConfirmListener callback) {
        this.callback = callback;
    }

    /**
     * The callback is set after show() returns and is only read when confirm is pressed.
     */
    public void showWithCallback(FragmentManager manager, String tag, PriceConfirmListener callback) {
        super.show(manager, tag);
        setCallback(callback);
    }

    @Override
    protected int getDialogStyle() {
        return R.style.PayDialogStyle;
    }
}
