/*
 * Shows the offline bank transfer details for an order passed in as a PayInfoBean: the channel
 * icon and title, and the order number. Tapping the transferred button sends confirmBankTransfer
 * for the order id. On success the server's info text is shown, an OrderNotifyEvent with that id
 * is posted on the default EventBus, and the screen closes. Without the extra, the screen closes
 * at once.
 */
package com.peldaza.sbk.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.peldaza.sbk.R;
import com.peldaza.sbk.eventbus.OrderNotifyEvent;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.mvp.model.PayInfoBean;
import com.peldaza.sbk.ui.activity.order.OrderModel;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 线下转账: after an order is set to bank payment, shows the transfer channel and the order number
 * to quote in the transfer; "I have transferred" tells the server so it can confirm the arrival.
 */
public class TransferAccountActivity extends TitleActivity {

    private static final String EXTRA_PAY_INFO = "KEY_PAY_INFO";

    private OrderModel orderModel = new OrderModel();

    public static void start(Activity activity, PayInfoBean payInfo) {
        Intent intent = new Intent(activity, TransferAccountActivity.class);
        intent.putExtra(EXTRA_PAY_INFO, payInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_account);
        setTitleText("线下转账");
        PayInfoBean payInfo = getIntent().getParcelableExtra(EXTRA_PAY_INFO);
        // Without pay info nothing can be shown or confirmed, so the screen ends before any view
        // is filled.
        if (payInfo == null) {
            finish();
            return;
        }
        ImageView channelIcon = findViewById(R.id.channel_icon);
        TextView channelTitle = findViewById(R.id.channel_title);
        TextView orderNoText = findViewById(R.id.order_no_txt);
        ImageLoader.INSTANCE.setImage(channelIcon, payInfo.getUrl());
        channelTitle.setText(payInfo.getTitle());
        orderNoText.setText(payInfo.getOrder_no());
        // The order id, not the displayed order number, identifies the order in the confirm
        // request and in the event.
        String orderId = payInfo.getOrder_id();
        findViewById(R.id.transferred_btn).setOnClickListener(v ->
                orderModel.confirmBankTransfer(orderId, new HttpLoadCallback<JsonObject>(getContentLayout()) {
                    // All the success work is in onSuccessInfo, which also carries the server's
                    // message text, so onSuccess stays empty.
                    @Override
                    public void onSuccess(JsonObject data) {
                    }

                    @Override
                    protected void onSuccessInfo(JsonObject data, String info) {
                        // The base handling runs first, before this screen's toast, event and
                        // finish.
                        super.onSuccessInfo(data, info);
                        ToastUtil.showLongToast(info);
                        OrderNotifyEvent event = new OrderNotifyEvent();
                        event.setId(orderId);
                        // Subscribers receive only the order id in the event.
                        EventBus.getDefault().post(event);
                        finish();
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        orderModel.cancel();
        super.onDestroy();
    }
}
