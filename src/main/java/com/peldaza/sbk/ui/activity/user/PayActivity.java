/*
 * Collects payment for an order passed in as a PayOrder, online through a chosen channel or
 * offline, and returns the order to the caller with RESULT_SUCCESS when done. startPay packs the
 * order into the intent; onCreate reads it, shows the totals and loads the channels for the
 * order's pay type. The title bar's left and right tabs switch between online and offline mode
 * through setLightStatusBar, which also resets the amount field. The pay button checks the amount
 * and routes by channel id to the wallet manager, a password-protected balance payment, a bank
 * transfer confirmation or, offline, a plain order request.
 */
package com.peldaza.sbk.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peldaza.sbk.BaoKuApplication;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.dialog.ConfirmMessageDialog;
import com.peldaza.sbk.dialog.InfoBoxDialog;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.PayInfo;
import com.peldaza.sbk.mvp.model.PayInfoBean;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.widget.OneOrBothTitleBarLayout;
import com.peldaza.sbk.ui.widget.pay.PayManager;
import com.peldaza.sbk.ui.widget.pay.PayOrder;
import com.peldaza.sbk.ui.widget.pay.PayWay;
import com.peldaza.sbk.ui.widget.pay.PayWayView;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.ScreenUtils;
import com.peldaza.sbk.util.ToastUtil;
import com.peldaza.sbk.util.ViewUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PayActivity extends BaseActivity implements View.OnClickListener, OneOrBothTitleBarLayout.TitleBarListener {
    /**
     * Links the password screen started by verifyBalance to the branch in onActivityResult that
     * submits the payment.
     */
    private static final int REQUEST_PAYMENT_PASSWORD = 12;
    /**
     * RESULT_OK and RESULT_SUCCESS are the same value, so callers may test against either.
     */
    public static final int RESULT_SUCCESS = RESULT_OK;
    /**
     * The same key carries the order into this activity and carries it back in the result intent.
     */
    public static final String EXTRA_PAY_ORDER = "KEY_PAY_ORDER";
    /**
     * startPay maps this type to the earnest pay type; every other type value becomes a normal
     * payment.
     */
    public static final int TYPE_EARNEST_CODE = 5;
    private OneOrBothTitleBarLayout titleBar;
    private TextView sumPayNumText;
    private TextView surplusPayNumText;
    private EditText payNumEdit;
    private TextView offlinePayInfoText;
    private TextView onlinePayInfoText;
    private TextView onlinePayWayText;
    private PayWayView payWayView;
    private TextView payButton;
    private PayOrder payOrder = new PayOrder();
    private PayManager payHelper = new PayManager();
    private PayModel payModel = new PayModel();
    private PayInfo payInfo = new PayInfo();
    /**
     * True means online mode; loadPayInfo sets it to true at start, and the title bar tabs toggle
     * it.
     */
    private boolean onlineMode = true;

    /**
     * 最少在线支付金额
     */
    private long minAmount = 0L;

    private void initView() {
        titleBar = (OneOrBothTitleBarLayout) findViewById(R.id.pay_title);
        titleBar.setOnHomeTitleBarListener(this);
        // The measured height only exists after layout, so the resize is posted. It adds the
        // status bar height and pads the top by the same amount: a 48 px bar under a 24 px status
        // bar becomes 72 px with 24 px of padding.
        titleBar.post(new Runnable() {
            @Override
            public void run() {
                int statusBarHeight = ScreenUtils.getStatusBarHeight(BaoKuApplication.getInstance());
                int titleHeight = titleBar.getMeasuredHeight();
                int height = titleHeight + statusBarHeight;
                ViewUtils.setViewHeight(titleBar, height);
                titleBar.setPadding(0, statusBarHeight, 0, 0);
            }
        });
        sumPayNumText = findViewById(R.id.sum_pay_num_txt);
        surplusPayNumText = findViewById(R.id.surplus_pay_num_txt);
        payNumEdit = findViewById(R.id.pay_num_et);
        offlinePayInfoText = findViewById(R.id.offline_pay_info_txt);
        onlinePayInfoText = findViewById(R.id.online_pay_info_txt);
        onlinePayInfoText.setOnClickListener(this::onClick);
        onlinePayWayText = findViewById(R.id.online_pay_way);
        payWayView = (PayWayView) findViewById(R.id.pay_way_layout);

        payButton = findViewById(R.id.pay_btn);
        payButton.setOnClickListener(this::onClick);
    }

    private void createContentLayout() {
        // An empty field shows a toast and stops; text that is not empty is parsed to cents by
        // MoneyFormatter.
        String payNum = payNumEdit.getText().toString().trim();
        if (TextUtils.isEmpty(payNum)) {
            ToastUtil.showLongToast(getString(R.string.input_pay_num_tip));
            return;
        }
        long amount = MoneyFormatter.parseCents(payNum);
        String orderId = payOrder.getOrderId();
        if (onlineMode) {
            PayWay payWay = payWayView.getPayType();
            // Any channel id not listed below does nothing when the button is tapped.
            switch (payWay.getId()) {
                case "wx":
                case "alipay":
                case "pingan":
                    if (checkMinAmount(amount)) {
                        payWithWallet(payWay, orderId, amount);
                    }
                    break;

                case "ht":
                    if (checkMinAmount(amount)) {
                        verifyBalance(amount);
                    }
                    break;
                case "bank":
                    // The bank branch skips checkMinAmount and ignores the entered amount; the
                    // dialog uses the full order amount.
                    showBankConfirmDialog(payWay, payOrder.getOrderId());
                    break;
            }
        } else {
            // Offline payment sends only the order id. The server's info text is shown and the
            // activity finishes in onSuccessInfo, while onSuccess does nothing.
            payModel.payOrder(orderId, new HttpLoadCallback<JsonObject>(getContentLayout()) {
                @Override
                public void onSuccess(JsonObject info) {
                    // do nothing
                }

                @Override
                protected void onSuccessInfo(JsonObject result, String info) {
                    ToastUtil.showLongToast(info);
                    finishWithResult();
                }
            });
        }
    }

    private void loadPayInfo() {
        // Precondition: the intent must carry EXTRA_PAY_ORDER as startPay sets it, because the
        // next lines read from this object at once.
        payOrder = getIntent().getParcelableExtra(EXTRA_PAY_ORDER);
        // 最低线上支付多少
        minAmount = payOrder.getExtra();
        onlinePayInfoText.setText(getString(R.string.pay_online_info,
                MoneyFormatter.formatCents(minAmount)));
        sumPayNumText.setText(MoneyFormatter.formatCents(payOrder.getBalance()));
        surplusPayNumText.setText(MoneyFormatter.formatCents(payOrder.getAmount()));
        // Starts in online mode, which also fills the amount field from the order amount.
        setLightStatusBar(true);
        payModel.getPayChannels(payOrder.getPayType(), new HttpLoadCallback<PayInfo>(getContentLayout()) {
            @Override
            public void onSuccess(PayInfo info) {
                payInfo = info;
                List<PayWay> payWays = new LinkedList<>();
                // Channels keep the server's order; each bean becomes a PayWay with its icon url,
                // title, id and balance.
                for (PayInfoBean bean : payInfo.getList()) {
                    PayWay payWay = new PayWay(bean.getUrl(), bean.getTitle(),
                            bean.getId(), bean.getBalance());
                    payWays.add(payWay);
                }
                payWayView.setPayTypes(0, payWays);
                // This must run after payInfo is set, because it reads the server's minimum from
                // payInfo.
                updateTitleBarVisibility();
            }
        });
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // The result carries the order object as it was received; nothing in this activity changes
        // its fields.
        data.putExtra(EXTRA_PAY_ORDER, payOrder);
        setResult(RESULT_SUCCESS, data);
        finish();
    }

    private void showMinPayDialog() {
        new ConfirmMessageDialog()
                .showWithTitle(getSupportFragmentManager(),
                        getString(R.string.online_min_pay_info, MoneyFormatter.formatCents(minAmount), MoneyFormatter.formatCents(minAmount), MoneyFormatter.formatCents(minAmount)),
                        getString(R.string.online_min_pay_title),
                        "online_min_pay_info_dialog");
    }

    private void updateTitleBarVisibility() {
        // This local variable shadows the field: it compares against the server's minimum, not the
        // one passed in through the intent.
        long minAmount = payInfo.getPayMinAmount();
        if (payOrder.getAmount() <= minAmount) {
            // If the order amount is at or below the server's minimum, the right tab that switches
            // to offline mode is hidden, leaving only online payment.
            titleBar.setBothRightVisibility(View.GONE);
        }
    }

    private void openBankTransfer() {
        PayInfoBean transPayinfoBean = null;
        // Returns without any message if channels never loaded or the list is empty; a list
        // without a bank entry shows the data_fail toast below.
        if (payInfo == null || null == payInfo.getList() || payInfo.getList().isEmpty()) {
            return;
        }

        for (PayInfoBean payInfoBean : payInfo.getList()) {
            if (TextUtils.equals(payInfoBean.getId(), "bank")) {

                transPayinfoBean = payInfoBean;
                break;
            }
        }

        if (transPayinfoBean != null) {
            // The chosen bank entry gets the order id, and the order description as its order
            // number, before it is handed to the transfer screen.
            transPayinfoBean.setOrder_id(payOrder.getOrderId());
            transPayinfoBean.setOrder_no(payOrder.getDescription());
            TransferAccountActivity.start(this, transPayinfoBean);
        } else {
            ToastUtil.showToast(R.string.data_fail);
        }
    }

    @Override
    public void onLeftTabClicked() {
        // The left tab selects online mode and the right tab offline mode; both reset the amount
        // field.
        setLightStatusBar(true);
    }

    @Override
    public boolean onRightTabClicked() {
        setLightStatusBar(false);
        return true;
    }

    @Override
    public void onBackClicked() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_PAYMENT_PASSWORD == requestCode) {
            // Any other result, including cancelling the password screen, only re-enables the pay
            // button that verifyBalance disabled.
            if (resultCode == RESULT_OK) {
                // Parses the amount to cents as in createContentLayout. The
                // password is returned under "KEY_PASSWORD".
                long amount = MoneyFormatter.parseCents(payNumEdit.getText().toString().trim());
                String orderId = payOrder.getOrderId();
                String password = data.getStringExtra("KEY_PASSWORD");
                submitPaymentRequest(payWayView.getPayType(), orderId, amount, password);
            } else {
                payButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_btn:
                createContentLayout();
                break;
            case R.id.online_pay_info_txt:
                showMinPayDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initView();
        loadPayInfo();
    }

    @Override
    protected void onDestroy() {
        payHelper.release();
        payModel.cancel();
        super.onDestroy();
    }

    private boolean checkMinAmount(long amount) {
        // The minimum is enforced only when the order exceeds it. With minAmount 5000 and an order
        // of 20000, entering 3000 fails with a toast; an order of 4000 lets any amount through.
        if (payOrder.getAmount() > minAmount) {
            if (amount < minAmount) {
                ToastUtil.showLongToast(getString(R.string.online_min_pay_num, MoneyFormatter.formatCents(minAmount)));
                return false;
            }
        }
        return true;
    }

    public static void startPay(Activity activity, String orderId, long sum,
                                long pay, long min, String desc, int type, int code) {
        PayOrder payOrder = new PayOrder();
        payOrder.setOrderId(orderId);
        payOrder.setDescription(desc);
        payOrder.setBalance(sum);
        payOrder.setAmount(pay);
        payOrder.setExtra(min);
        switch (type) {
            case TYPE_EARNEST_CODE:
                payOrder.setPayType(PayModel.PayType.EARNEST);
                break;
            default:
                payOrder.setPayType(PayModel.PayType.PAY);
        }
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra(EXTRA_PAY_ORDER, payOrder);
        activity.startActivityForResult(intent, code);
    }

    /**
     * Switches between online and offline mode and resets the field to the order amount in whole
     * units: 12345 cents shows as "123", or as "123.45" when the field is locked online. The field
     * is editable only online when the amount exceeds minAmount.
     */
    private void setLightStatusBar(boolean onlineMode) {
        this.onlineMode = onlineMode;
        payNumEdit.setText(String.format(Locale.CHINA, "%d", payOrder.getAmount() / 100L));
        if (onlineMode) {
            onlinePayInfoText.setVisibility(View.VISIBLE);
            onlinePayWayText.setVisibility(View.VISIBLE);
            payWayView.setVisibility(View.VISIBLE);
            offlinePayInfoText.setVisibility(View.GONE);
            if (payOrder.getAmount() <= minAmount) {
                payNumEdit.setText(String.format(Locale.CHINA, "%d.%02d",
                        payOrder.getAmount() / 100L, payOrder.getAmount() % 100L));
                payNumEdit.setEnabled(false);
            } else {
                payNumEdit.setEnabled(true);
                // The cursor goes to the end of the reset text so the user can edit the amount
                // right away.
                payNumEdit.setSelection(payNumEdit.getText().length());
            }
        } else {
            onlinePayInfoText.setVisibility(View.GONE);
            onlinePayWayText.setVisibility(View.GONE);
            payWayView.setVisibility(View.GONE);
            offlinePayInfoText.setVisibility(View.VISIBLE);
            // The field stays locked offline; the offline request sends only the order id.
            payNumEdit.setEnabled(false);
        }
    }

    private void verifyBalance(long pay) {
        long longBalance = payWayView.getBalance();
        // The balance comes from the pay-way view; if it covers the amount, the password screen
        // opens and the button stays disabled until a result or a failed request.
        if (longBalance < pay) {
            ToastUtil.showLongToast(getString(R.string.balance_not_enough));
        } else {
            PaymentPasswordActivity.start(PayActivity.this, REQUEST_PAYMENT_PASSWORD);
            payButton.setEnabled(false);
        }
    }

    private void showBankConfirmDialog(final PayWay payWay, final String orderId) {
        final long balance = payOrder.getAmount();
        // The field is reset to whole units (12345 cents shows "123"), but the dialog and the
        // request use the full amount in cents.
        payNumEdit.setText(String.format(Locale.CHINA, "%d", balance / 100L));
        payNumEdit.setSelection(payNumEdit.getText().length());

        String content = getString(R.string.bank_info, MoneyFormatter.formatCurrency(balance),
                SpHelper.getUserInfo().getNickname());
        new InfoBoxDialog.InfoBoxBuilder().setContent(content)
                .setListener(new InfoBoxDialog.InfoBoxListener() {
                    @Override
                    public void onCancel() {
                        // Do Nothing
                    }

                    @Override
                    public void onConfirm() {
                        // Bank payment is sent with an empty password, unlike the balance payment,
                        // which sends the password returned from its screen.
                        submitPaymentRequest(payWay, orderId, balance, "");
                    }
                }).build().showInfoBox(getSupportFragmentManager());
    }

    private void payWithWallet(PayWay payWay, String orderId, long pay) {
        // PayManager reports the outcome through the callback; only a successful result finishes
        // the activity with the order.
        payHelper.startPayWithParams(this, payWay, orderId, pay,
                new PayManager.PayResultCallback() {
                    @Override
                    public void onResult(boolean state) {
                        ToastUtil.showLongToast(getString(
                                state ? R.string.pay_success : R.string.pay_failure));
                        if (state) {
                            finishWithResult();
                        }
                    }
                });
    }

    private void submitPaymentRequest(PayWay payWay, String orderId, long pay, String password) {
        final String payType = payWay.getId();
        // An amount of zero or less is sent as an empty string; 12345 cents is sent as "12345".
        String payCents = pay <= 0L ? "" : String.valueOf(pay);
        payModel.payOrderByChannel(payType, orderId, payCents, password,
                new HttpLoadCallback<JsonObject>(getContentLayout()) {
                    @Override
                    public void onSuccess(JsonObject info) {
                        // For bank payment, the transfer screen opens first, and this activity
                        // still finishes with the result in the same callback.
                        if (TextUtils.equals(payType, "bank")) {
                            openBankTransfer();
                        } else {
                            ToastUtil.showLongToast(getString(R.string.pay_success));
                        }
                        finishWithResult();
                    }

                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                        // Re-enables the button disabled by verifyBalance so the user can try
                        // again after a failed request.
                        payButton.setEnabled(true);
                    }
                });
    }
}
