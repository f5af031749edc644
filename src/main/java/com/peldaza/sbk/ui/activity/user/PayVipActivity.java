/*
 * Lets the user buy a VIP level: it loads the level's details and the available pay channels, then
 * pays through the chosen channel. Channels "wx", "alipay" and "pingan" go through PayManager with
 * the level id as order number, while "ht" first checks the channel balance, then asks for the pay
 * password in PaymentPasswordActivity and sends PayModel.buyVip with it. The PayOrder field is the
 * shared state: loadVipDetail fills its amount and id, and onClick refuses to pay until both are
 * set. On a successful payment the stored user's level is updated and a sticky RefreshWebEvent is
 * posted before the screen closes.
 */
package com.peldaza.sbk.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.JsonObject;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.eventbus.RefreshWebEvent;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.PayInfo;
import com.peldaza.sbk.mvp.model.PayInfoBean;
import com.peldaza.sbk.mvp.model.UserInfo;
import com.peldaza.sbk.mvp.model.VipDetail;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.ui.widget.others.DollarTextView;
import com.peldaza.sbk.ui.widget.pay.PayManager;
import com.peldaza.sbk.ui.widget.pay.PayOrder;
import com.peldaza.sbk.ui.widget.pay.PayWay;
import com.peldaza.sbk.ui.widget.pay.PayWayView;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.ScreenUtils;
import com.peldaza.sbk.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedList;
import java.util.List;

/**
 * 该类是提交会员支付
 */

public class PayVipActivity extends TitleActivity implements View.OnClickListener {

    private static final String EXTRA_VIP_ID = "VIP_ID";

    /**
     * Request code that ties the password screen's result back to onActivityResult.
     */
    private static final int REQUEST_PAY_PASSWORD = 12;

    //现在的价格
    private DollarTextView moneyText;
    //会员等级名称
    private TextView nameText;
    //会员描述
    private TextView describeText;
    //会员图标
    private ImageView vipTagImage;
    //支付按钮
    private TextView payButton;
    //支付方式
    private PayWayView payWayView;
    private PayOrder payOrder = new PayOrder();
    private PayManager payManager = new PayManager();

    private PayModel payModel = new PayModel();
    private UserLevelApi vipDetailModel = new UserLevelApi();
    /**
     * Null until loadVipDetail succeeds; updateUserLevel reads its level, and onClick's guard
     * keeps payment from starting before the details have arrived.
     */
    private VipDetail vipDetail;

    private void finishWithRefresh() {
        // Posted sticky, so a subscriber that registers after this screen has closed still
        // receives the refresh.
        EventBus.getDefault().postSticky(new RefreshWebEvent());
        finish();
    }

    /**
     * Copies the purchased level into the locally saved user info so other screens see the new
     * level without reloading it from the server.
     */
    private void updateUserLevel() {
        UserInfo userInfo = SpHelper.getUserInfo();
        userInfo.setLevel(vipDetail.getLv());
        SpHelper.saveUserInfo(userInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK means the password screen was closed without a verified
        // password, so the pay button disabled in onClick is enabled again.
        if (REQUEST_PAY_PASSWORD == requestCode) {
            if (resultCode == RESULT_OK) {
                // The PayOrder id holds the VIP level id set in loadVipDetail, and payWithPassword
                // sends it on to buyVip as the level id.
                String tranNo = payOrder.getOrderId();
                String password = data.getStringExtra(PaymentPasswordActivity.EXTRA_PASSWORD);
                payWithPassword(payWayView.getPayType(), tranNo, password);
            } else {
                payButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        long amount = payOrder.getAmount();
        String orderId = payOrder.getOrderId();

        // The order id and amount are set only once the VIP details have loaded, so a tap before
        // then shows a loading message instead of paying.
        if (TextUtils.isEmpty(orderId) || amount <= 0) {
            ToastUtil.showLongToast("数据正在加载中，请稍后...");
            return;
        }
        //根据点击去做不同的处理
        int id = view.getId();
        if (id == R.id.pay_btn) {
            PayWay payWay = payWayView.getPayType();
            switch (payWay.getChannel()) {
                case "wx":
                case "alipay":
                case "pingan": {
                    startPay(payWay, orderId);
                    break;
                }
                // Balance-paid channel: the balance shown for it must cover the price, which is in
                // the same units as the amount in PayOrder, before the password prompt opens.
                case "ht": {
                    if (payWayView.getBalance() < amount) {
                        ToastUtil.showLongToast(getString(R.string.balance_not_enough));
                        break;
                    }
                    PaymentPasswordActivity.start(PayVipActivity.this, REQUEST_PAY_PASSWORD);
                    // Disabled so repeated taps cannot open a second password prompt;
                    // onActivityResult or a failed buyVip enables it again.
                    payButton.setEnabled(false);
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_vip);

        String vipId = getIntent().getStringExtra(EXTRA_VIP_ID);
        ImageView imageView = findViewById(R.id.img_bg);
        // Sizes the background image to 46% of the width left after padding on both sides; for
        // example a 1080 px screen with 60 px padding gives (1080 - 120) * 0.46 = 441.6, cut to
        // 441 px.
        int screenWidth = ScreenUtils.getDisplayMetrics(this).widthPixels;
        int padding = getResources().getDimensionPixelOffset(R.dimen.dim29);
        float ratio = 0.46f;
        int imageHeight = (int) ((screenWidth - (padding * 2)) * ratio);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        // The height is only set when the view already has layout params, and the cast assumes a
        // ConstraintLayout parent.
        if (layoutParams != null) {
            layoutParams.height = imageHeight;
            imageView.setLayoutParams(layoutParams);
        }

        nameText = findViewById(R.id.tv_vip_name);
        vipTagImage = findViewById(R.id.img_vip_tag);
        moneyText = findViewById(R.id.tv_money);
        describeText = findViewById(R.id.tv_describe);
        payWayView = findViewById(R.id.pay_way_layout);
        payButton = findViewById(R.id.pay_btn);
        payButton.setOnClickListener(this);
        payModel.getPayChannels(PayModel.PayType.VIP, new HttpLoadCallback<PayInfo>(getContentLayout()) {
            @Override
            public void onSuccess(PayInfo info) {
                // Each channel bean becomes a PayWay built from its url, title, id and balance, in
                // the order the server lists them.
                List<PayWay> list = new LinkedList<>();
                for (PayInfoBean bean : info.getList()) {
                    String icon = bean.getUrl();
                    String title = bean.getTitle();
                    String channel = bean.getId();
                    long balance = bean.getBalance();
                    list.add(new PayWay(icon, title, channel, balance));
                }
                payWayView.setPayTypes(0, list);
            }
        });

        loadVipDetail(vipId);
    }

    @Override
    protected void onDestroy() {
        // Releases the pay manager and cancels this screen's pending pay requests before the views
        // go away.
        payManager.release();
        payModel.cancelAll();
        super.onDestroy();
    }

    private void loadVipDetail(String vipId) {
        vipDetailModel.getVipDetail(vipId, new HttpLoadCallback<VipDetail>(getContentLayout()) {
            @Override
            public void onSuccess(VipDetail vipDetail) {
                PayVipActivity.this.vipDetail = vipDetail;
                // The price is shown via formatCents and also stored as the PayOrder amount, which
                // onClick compares with the channel balance.
                moneyText.setText(MoneyFormatter.formatCents(vipDetail.getPrice()));
                nameText.setText(vipDetail.getTitle());
                payOrder.setAmount(vipDetail.getPrice());
                payOrder.setOrderId(vipDetail.getId());
                describeText.setText(vipDetail.getIntro());
            }
        });
    }

    public static void start(Context context, String vipId) {
        Intent intent = new Intent(context, PayVipActivity.class);
        intent.putExtra(EXTRA_VIP_ID, vipId);
        context.startActivity(intent);
    }

    private void startPay(PayWay payWay, String orderId) {
        payManager.startPayWithOrderNo(this, payWay, orderId, new PayManager.PayResultCallback() {
            @Override
            public void onResult(boolean success) {
                // The result toast reflects success or failure; the stored level is updated either
                // way, and the screen closes only on success.
                ToastUtil.showLongToast(getString(success ? R.string.pay_success : R.string
                        .pay_failure));
                updateUserLevel();
                if (success) {
                    finishWithRefresh();
                }
            }
        });
    }

    /**
     * Sends the entered pay password with the level id; a failure lets the user try again by
     * enabling the button, and success updates the stored level and closes the screen.
     */
    private void payWithPassword(PayWay payWay, String orderId, String password) {
        String channel = payWay.getChannel();
        payModel.buyVip(orderId, channel, password,
                new HttpLoadCallback<JsonObject>(getContentLayout()) {
                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        payButton.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        updateUserLevel();
                        ToastUtil.showLongToast(getString(R.string.pay_success));
                        finishWithRefresh();
                    }
                });
    }
}
