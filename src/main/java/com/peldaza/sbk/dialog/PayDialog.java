/*
 * Lets the user pay a PayOrder through one of the channels the server offers for it.
 * show(activity, order, callback) stores the order and callback, fetches the channels, builds
 * PayWay entries and only then shows the fragment; onDialogCreated fills in the amount and channel
 * list. The wx, alipay and pingan channels pay through PayManager, while "ht" checks the balance,
 * opens PaymentPasswordActivity and continues when a PasswordEvent arrives on the EventBus, then
 * pays through the server. Success toasts, notifies the callback and dismisses; failure only
 * toasts and leaves the dialog open for another try.
 */
package com.peldaza.sbk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.peldaza.sbk.R;
import com.peldaza.sbk.eventbus.PasswordEvent;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.http.RequestFactory;
import com.peldaza.sbk.mvp.model.PayInfo;
import com.peldaza.sbk.mvp.model.PayInfoBean;
import com.peldaza.sbk.ui.activity.user.PayModel;
import com.peldaza.sbk.ui.activity.user.PaymentPasswordActivity;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.base.BaseDialogFragment;
import com.peldaza.sbk.ui.widget.others.DollarTextView;
import com.peldaza.sbk.ui.widget.pay.PayManager;
import com.peldaza.sbk.ui.widget.pay.PayOrder;
import com.peldaza.sbk.ui.widget.pay.PayWay;
import com.peldaza.sbk.ui.widget.pay.PayWayView;
import com.peldaza.sbk.ui.widget.LoadingContainer;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.ToastUtil;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Dialog for choosing a pay channel and paying a {@link PayOrder}.
 */
public class PayDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Passed to PaymentPasswordActivity.start; the password itself comes back to this dialog as a
     * PasswordEvent.
     */
    private static final int PASSWORD_REQUEST_CODE = 827;

    private PayManager paymentHelper = new PayManager();
    private PayCallback callback;
    private List<PayWay> payTypes;
    private PayWayView payWayView;
    private PayOrder order;

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_layout;
    }

    @Override
    public void onDialogCreated(Dialog dialog) {
        DollarTextView moneyView = dialog.findViewById(R.id.tv_money);
        payWayView = dialog.findViewById(R.id.pay_way_layout);

        TextView payButton = dialog.findViewById(R.id.pay_btn);

        // payTypes must already be set. Only show(BaseActivity, PayOrder, PayCallback) sets it
        // before the fragment is shown; a dialog the system recreates has no order and closes.
        if (order == null) {
            dismiss();
            return;
        }
        payWayView.setPayTypes(0, payTypes);
        moneyView.setText(MoneyFormatter.formatCents(order.getAmount()));
        payButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        long amount = order.getAmount();
        String orderId = order.getOrderId();
        PayWay payWay = payWayView.getPayType();
        // The selected channel's code chooses the flow; any code not listed here does nothing.
        switch (payWay.getCode()) {
            case "wx":
            case "alipay":
            case "pingan":
                payWithoutPassword(payWay, orderId, amount);
                break;
            case "ht":
                // The amount is checked against the balance reported by payWayView before a
                // password is asked for: with balance 1000 and amount 1500 only a toast appears,
                // while an equal balance is enough.
                if (payWayView.getBalance() < amount) {
                    ToastUtil
                            .showLongToast(getString(R.string.balance_not_enough));
                } else if(getContext() instanceof BaseActivity) {
                    // The password screen is started from the hosting BaseActivity; the entered
                    // password returns as a PasswordEvent handled by pwdScucceedEvent.
                    PaymentPasswordActivity.start((BaseActivity) getContext(), PASSWORD_REQUEST_CODE);
                } else {
                    ToastUtil.showToast(R.string.data_error);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hands the channel, order id and amount to PayManager, which reports a single success flag;
     * without a BaseActivity host it only shows a data error.
     */
    private void payWithoutPassword(PayWay payWay, String orderId, long amount) {
        Context context = getContext();
        if(context instanceof BaseActivity) {
            paymentHelper.startPayWithParams((BaseActivity) context, payWay, orderId, amount, new PayManager.PayResultCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        showSuccess();
                    } else {
                        showFailure();
                    }
                }
            });
        } else {
            ToastUtil.showToast(R.string.data_error);
        }
    }

    private void payWithPassword(PayWay payWay, String orderId, long amount, String pwd) {
        // The loading indicator goes into the activity's content layout when the host is a
        // BaseActivity; otherwise the request runs with a null container.
        LoadingContainer container = getContext() instanceof BaseActivity
                ? ((BaseActivity)getContext()).getContentLayout() : null;
        // The amount is sent as a decimal string, e.g. 1500 becomes "1500", while zero or negative
        // amounts are sent as an empty string; the server's failure and success map to the same
        // handlers as the PayManager path.
        RequestFactory.getRequest(PayModel.class)
                .payOrderByChannel(payWay.getCode(), orderId,  amount <= 0 ? "" : String.valueOf(amount), pwd,
                        new HttpLoadCallback<JsonObject>(container) {
                            @Override
                            public void onFailure(String error) {
                                showFailure();
                            }

                            @Override
                            public void onSuccess(JsonObject jsonObject) {
                                showSuccess();
                            }
                        });
    }

    @Override
    protected void adjustLayoutParams(FrameLayout.LayoutParams params) {
        params.gravity = Gravity.BOTTOM;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroy keeps the fragment subscribed to
        // PasswordEvent for as long as it exists, including while the password screen covers it.
        EventBus.getDefault().register(this);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pwdScucceedEvent(PasswordEvent event) {
        String pwd = event.getPwd();
        // Uses whichever channel is selected when the event arrives, together with the order
        // stored by show.
        long amount = order.getAmount();
        String orderId = order.getOrderId();
        payWithPassword(payWayView.getPayType(), orderId, amount, pwd);
    }

    /**
     * Loads the pay channels for the order, then shows the dialog
     */
    public void show(BaseActivity activity, PayOrder order, PayCallback callback) {
        this.callback = callback;
        this.order = order;
        // order.getPayType() selects which channels the server returns; the fragment is shown only
        // from onSuccess, so a failed request never shows the dialog.
        RequestFactory.getRequest(PayModel.class)
                .getPayChannels(order.getPayType(), new HttpLoadCallback<PayInfo>(activity.getContentLayout()) {
                    @Override
                    public void onSuccess(PayInfo data) {
                        List<PayWay> payTypes = new LinkedList<>();
                        for (PayInfoBean item : data.getList()) {
                            // The bean's url becomes the channel id, and its id becomes the code
                            // that onClick switches on.
                            String channelId = item.getUrl();
                            String title = item.getTitle();
                            String code = item.getId();
                            long balance = item.getBalance();
                            payTypes.add(new PayWay(channelId, title, code, balance));
                        }
                        PayDialog.this.payTypes = payTypes;
                        PayDialog.this
                                .show(activity.getSupportFragmentManager(), "PayDialog");
                    }
                });
    }

    private void showSuccess() {
        ToastUtil.showLongToast(getString(R.string
                .pay_success));
        if (callback != null) {
            callback.onPaySuccess();
        }
        // The callback runs before dismiss, so the caller is notified while the dialog is still
        // showing.
        dismiss();
    }

    private void showFailure() {
        ToastUtil.showLongToast(getString(R.string
                .pay_failure));
    }

    public interface PayCallback {

        /**
         * pay success callback
         */
        void onPaySuccess();
    }
}
