/*
 * Lets the user apply and pay for an auction deposit on one item, or view a deposit already paid
 * for it, depending on whether the item passed in the launch intent carries a positive order id.
 * On every resume, loadData either shows the existing order's delivery address in read-only form
 * or fetches the user's address list so one can be picked. Submitting checks the protocol box and
 * the address, then creates an order; the result either closes the screen or opens the payment
 * screen. Any path that ends the flow calls finishWithRefresh, which posts a sticky refresh event
 * for the item before finishing.
 */
package com.peldaza.sbk.ui.activity.order;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.peldaza.sbk.BO.GenerateOrder;
import com.peldaza.sbk.BO.JewelryDetail;
import com.peldaza.sbk.BO.PlaceOrder;
import com.peldaza.sbk.R;
import com.peldaza.sbk.auction.CalendarReminder;
import com.peldaza.sbk.dialog.ConfirmMessageDialog;
import com.peldaza.sbk.eventbus.RefreshDetailEvent;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.OrderDetailsInfo;
import com.peldaza.sbk.mvp.model.UserAddressInfo;
import com.peldaza.sbk.ui.activity.user.PayActivity;
import com.peldaza.sbk.ui.activity.user.PayModel;
import com.peldaza.sbk.ui.activity.user.UserAddressApi;
import com.peldaza.sbk.ui.activity.user.WebViewActivity;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.ui.widget.order.ReceiverAddressLayout;
import com.peldaza.sbk.util.DateUtil;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.PermissionCallbacks;
import com.peldaza.sbk.util.PermissionHelper;
import com.peldaza.sbk.util.ServerClock;
import com.peldaza.sbk.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍卖保证金界面
 */
@Deprecated
public class CashDepositActivity extends TitleActivity implements View.OnClickListener {

    /**
     * Extra name written by start and read in onCreate; both sides must use this key for the item
     * to arrive.
     */
    private static final String DETAIL_EXTRA_KEY = "JEWELRY_DETAIL";

    /**
     * Each of the three request models is cancelled in onDestroy, so a callback from a pending
     * request does not reach this screen after it has been destroyed.
     */
    private UserAddressApi addressModel = new UserAddressApi();
    private OrderModel orderModel = new OrderModel();
    private PayModel payModel = new PayModel();

    private ReceiverAddressLayout receiverAddressLayout;
    private TextView payedCashDepositView;
    private FrameLayout auctionHintLayout;
    private CheckBox protocolCheckBox;
    private Button submitButton;

    private JewelryDetail jewelryDetail;

    /**
     * Request code for the payment screen; onActivityResult checks it to tell a payment result
     * apart from other results.
     */
    private static final int REQUEST_PAY = 507;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_deposit);

        jewelryDetail = getIntent().getParcelableExtra(DETAIL_EXTRA_KEY);
        // A positive order id means the deposit was already paid, and the title is chosen from
        // that; loadData uses the same test to switch the screen into read-only mode.
        if (jewelryDetail != null && jewelryDetail.getOrderId() > 0) {//已经交过保证金
            setTitle(R.string.pay_cash_deposit);
        } else {//未交过保证金
            setTitle(R.string.apply_cash_deposit);
        }

        receiverAddressLayout = findViewById(R.id.receiver_address);
        TextView tvCash = findViewById(R.id.tv_cash);
        TextView tvMustCash = findViewById(R.id.tv_must_cash);
        payedCashDepositView = findViewById(R.id.payed_cash_deposit);
        auctionHintLayout = findViewById(R.id.fl_auction_hint);
        auctionHintLayout.setOnClickListener(this);

        // The deposit amount is formatted once and reused in the amount view and in the
        // required-deposit sentence.
        String cash = MoneyFormatter.formatCentsInteger(jewelryDetail.getEarnest());
        tvCash.setText(cash);
        tvMustCash.setText(getString(R.string.must_cash_deposit, cash));

        TextView suggestPayView = findViewById(R.id.tv_suggest_pay);
        SpannableString builder = new SpannableString(getString(R.string.suggest_pay_card));
        int colorPrimary = getResources().getColor(R.color.home_primary_yellow);
        // 高亮提示文字中的两段内容
        builder.setSpan(new ForegroundColorSpan(colorPrimary), 5, 25, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The span offsets are fixed character positions in the resource text, so that text must
        // be at least 37 characters long and keep its layout in every translation, or the
        // highlighted parts shift or setSpan throws.
        builder.setSpan(new ForegroundColorSpan(colorPrimary), 37, builder.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        suggestPayView.setText(builder);
        suggestPayView.setOnClickListener(this);

        protocolCheckBox = findViewById(R.id.cb_protocol);
        TextView watchProtocolTextView = findViewById(R.id.tv_watch_protocol);
        watchProtocolTextView.setOnClickListener(this);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        addressModel.cancelAll();
        orderModel.cancelAll();
        payModel.cancelAll();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is reloaded on each resume rather than once in onCreate, so returning from the
        // address picker or the payment screen fetches fresh state.
        loadData();
    }

    private void loadData() {
        if (jewelryDetail != null) {
            if (jewelryDetail.getOrderId() > 0) {//缴纳了保证金，加载订单详情
                // In the paid state the address can't be changed, the protocol box is shown as
                // accepted and locked, and the submit button is hidden.
                receiverAddressLayout.setIconVisible(false);
                receiverAddressLayout.setEnabled(false);
                payedCashDepositView.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
                protocolCheckBox.setChecked(true);
                protocolCheckBox.setEnabled(false);
                orderModel.getOrderDetails(String.valueOf(jewelryDetail.getOrderId()),
                        new HttpLoadCallback<OrderDetailsInfo>(getLoadView()) {

                            @Override
                            public void onSuccess(OrderDetailsInfo order) {
                                // An order with no positive address id hides the whole address
                                // block rather than showing an empty one.
                                if (order.getAddr_id() > 0) {
                                    receiverAddressLayout.showAddress(order.getAccept_name(),
                                            order.getAccept_mobile(),
                                            order.getAccept_district() + order.getAccept_addr());
                                } else {
                                    receiverAddressLayout.setVisibility(View.GONE);
                                }
                                long serverTime = ServerClock.getInstance().getServerTime();
                                // The reminder hint only appears while server time is still before
                                // the auction start and the order's remind flag is not 1. This
                                // branch only ever makes the hint visible; it never hides it.
                                if (serverTime < DateUtil.parseDate(jewelryDetail.getStart_time()).getTime() &&
                                        order.getRemind() != 1) {
                                    //服务器时间小于开始时间并且没有点击过该按钮，也就是允许点击
                                    auctionHintLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            } else {
                //未缴纳保证金，开启生成收货地址的逻辑
                addressModel.getAddressList(new HttpLoadCallback<List<UserAddressInfo>>(getLoadView()) {
                    @Override
                    public void onSuccess(List<UserAddressInfo> list) {
                        // The chosen address stays while the list still holds it; else the first
                        // returned address becomes the default. An empty list shows the
                        // empty state, which leaves the key unset so submitOrder rejects it.
                        if (!list.isEmpty()) {
                            // Example: with a saved key of "12" and a list whose ids are "5" and
                            // "12", the loop picks "12". If "12" is no longer in the list, it
                            // falls back to "5", the first entry.
                            UserAddressInfo info = list.get(0);
                            for (UserAddressInfo address : list) {
                                if (TextUtils.equals(address.getId(), receiverAddressLayout.getKey())) {
                                    info = address;
                                }
                            }
                            receiverAddressLayout.showAddress(info.getName(),
                                    info.getMobile(), info.getDistrict() + info.getAddr());
                            receiverAddressLayout.setKey(info.getId());
                        } else {
                            receiverAddressLayout.showEmpty();
                        }
                    }

                });
            }
        }
    }

    /**
     * The server-side reminder is registered first. Only after that succeeds are calendar
     * permissions requested and the local calendar entries written.
     */
    private void addAuctionReminder() {
        if (jewelryDetail != null) {
            orderModel.remindAuction(String.valueOf(jewelryDetail.getOrderId()),
                    new HttpLoadCallback<Object>(getLoadView()) {
                        @Override
                        public void onSuccess(Object object) {
                            // The hint is hidden as soon as the server accepts the reminder,
                            // whether or not calendar permission is later granted.
                            auctionHintLayout.setVisibility(View.GONE);
                            final Context context = CashDepositActivity.this;
                            // Start and end times are parsed before the permission request, so the
                            // permission callback uses these final values.
                            final long startMillis = DateUtil.parseDate(jewelryDetail.getStart_time()).getTime();
                            final long endMillis = DateUtil.parseDate(jewelryDetail.getEnd_time()).getTime();
                            PermissionHelper.requestPermissions(CashDepositActivity.this, new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    CalendarReminder.getInstance()
                                            .scheduleGoodsReminders(context,
                                                    startMillis,
                                                    endMillis,
                                                    jewelryDetail.getTitle(),
                                                    jewelryDetail.getShorts(),
                                                    jewelryDetail.getLongId());
                                    new ConfirmMessageDialog().showContent(getSupportFragmentManager(),
                                            getString(R.string.auction_remind_succeed), "auction_remind");
                                }

                                @Override
                                public void onDenied(boolean necessary) {
                                }

                                @Override
                                public void onFinished() {
                                    PermissionCallbacks.ignore(this);
                                }
                            }, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
                        }
                    });
        }
    }

    private void finishWithRefresh() {
        if (jewelryDetail != null) {
            // The event is posted sticky, so a detail screen that registers after this one
            // finishes still receives it. Nothing is posted and the screen stays open when there
            // is no item.
            EventBus.getDefault().postSticky(new RefreshDetailEvent(jewelryDetail.getId()));
            finish();
        }
    }

    private void submitOrder() {
        String addressKey = receiverAddressLayout.getKey();
        if (!protocolCheckBox.isChecked()) {//未选中协议
            ToastUtil.showToast(getString(R.string.auction_protocol_hint));
        } else if (!TextUtils.isEmpty(addressKey) && !TextUtils.equals(addressKey, "-1")) {
            if (jewelryDetail != null) {
                ArrayList<PlaceOrder> goodsList = new ArrayList<>(1);
                // The order holds just one goods entry: this item's id with a quantity of 1.
                PlaceOrder placeOrder = new PlaceOrder(jewelryDetail.getId(), 1);
                goodsList.add(placeOrder);
                payModel.generateOrder(addressKey,"", goodsList, new HttpLoadCallback<GenerateOrder>(getLoadView()) {
                    @Override
                    public void onSuccess(GenerateOrder generateOrder) {
                        // A positive level means the server already counts the user as registered,
                        // so the screen closes without payment. Otherwise the payment screen opens
                        // with the order's amounts, and its result comes back through
                        // onActivityResult under REQUEST_PAY.
                        if (generateOrder.getLevel() > 0) {//已经成功报名
                            ToastUtil.showLongToast(R.string.apply_succeed);
                            finishWithRefresh();
                        } else {
                            PayActivity.startPay(CashDepositActivity.this, generateOrder.getId(), generateOrder.getAmount(),
                                    generateOrder.getSurplus_amount(), generateOrder.getOrder_per_pay_min_amount(),generateOrder.getOrder_no(),5,
                                    REQUEST_PAY);
                        }

                    }

                    @Override
                    protected boolean interceptResponseCode(int errorCode, String msg) {
                        // For codes 406, 407 and 408 the server message is shown and the screen
                        // closes with a refresh. Returning true marks the code as handled here,
                        // while returning false leaves any other code to the default handling.
                        if (errorCode == 407 || errorCode == 408 || errorCode==406) {
                            ToastUtil.showToast(msg);
                            finishWithRefresh();
                            return true;
                        }
                        return false;
                    }

                });
            }
        } else {//没有选择送货地址
            ToastUtil.showToast(getString(R.string.must_receive_address));
        }
    }

    private void openProtocol() {
        WebViewActivity.start(this, Api.H5_CASH_PROTOCOL_URL,
                getString(R.string.auction_protocol));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address layout gets the result first. Only when it returns null is the result
        // checked as a payment result, and only a successful payment closes the screen.
        if (receiverAddressLayout.onAddressResult(requestCode, resultCode, data) == null) {
            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_PAY) {//支付跳转过来的
                    finishWithRefresh();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the four views that registered this activity as their listener in
        // onCreate.
        switch (v.getId()) {
            case R.id.fl_auction_hint:
                addAuctionReminder();
                break;
            case R.id.tv_watch_protocol:
                openProtocol();
                break;
            case R.id.btn_submit:
                submitOrder();
                break;
            case R.id.tv_suggest_pay:
                WebViewActivity.start(this, Api.H5_BANK_LIMIT_URL, getString(R.string.bank_limit_money));
                break;
        }
    }

    /**
     * Entry point for callers: packs the item under the same key that onCreate reads.
     */
    public static void start(Context context, JewelryDetail detail) {
        Intent intent = new Intent(context, CashDepositActivity.class);
        intent.putExtra(DETAIL_EXTRA_KEY, detail);
        context.startActivity(intent);
    }
}
