/*
 * Shows the details of one commerce order fetched by id. start stores the id under ORDER_ID, and
 * onCreate reads it and finds the views. loadData then requests the order and fills every view
 * inside the success callback. Views must be found before loadData, since the callback writes
 * straight into the fields. Only the first order item is displayed. Order-level amounts, time,
 * ratio and commission are shown whether or not items exist.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.http.IHttpCallback;
import com.peldaza.sbk.mvp.model.OrderDetailsInfo;
import com.peldaza.sbk.mvp.model.SettleListData.OrderItemBean;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.ui.widget.item.LeftRightLayout;
import com.peldaza.sbk.ui.widget.order.OrderDetailsItemLayout;
import com.peldaza.sbk.ui.widget.others.DollarTextView;
import com.peldaza.sbk.util.DateUtil;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.TextHelper;

import java.util.List;
import java.util.Locale;

public class CommerceOrderDetailActivity extends TitleActivity {

    /**
     * Shared by start and onCreate to pass the order id.
     */
    private static final String ORDER_ID_KEY = "ORDER_ID";

    private OrderDetailsItemLayout itemLayout;
    private LeftRightLayout moneyLayout;
    private LeftRightLayout brokerageLayout;
    private LeftRightLayout timeLayout;
    private DollarTextView getMoneyTv;
    private String orderId;
    private final ShopRepository shopApi = new ShopRepository();
    private LeftRightLayout paidInAmountLayout;// 获取实际付款金额

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commerce_order_detail);
        Intent intent = getIntent();
        // Null when started without the extra; it is passed to the request as is.
        orderId = intent.getStringExtra(ORDER_ID_KEY);
        itemLayout = (OrderDetailsItemLayout) findViewById(R.id.order_detail_item_layout);
        moneyLayout = (LeftRightLayout) findViewById(R.id.order_money);
        brokerageLayout = (LeftRightLayout) findViewById(R.id.order_brokerage);
        timeLayout = (LeftRightLayout) findViewById(R.id.order_time);
        getMoneyTv = (DollarTextView) findViewById(R.id.tv_get_money);
        paidInAmountLayout = (LeftRightLayout) findViewById(R.id.order_paid_in_amount_money);
        loadData();
    }

    private void loadData() {
        // The callback is built with the content layout, which is handed to HttpLoadCallback.
        shopApi.getShopOrderDetail(orderId, (IHttpCallback) new HttpLoadCallback<OrderDetailsInfo>(getContentLayout()) {
            @Override
            public void onSuccess(OrderDetailsInfo data) {
                itemLayout.setOrderNum(getString(R.string.order_number, data.getOrder_no()));
                itemLayout.setStutas(data.getStatus_text());
                List<OrderItemBean> orderItemList = data.getOrder_item();
                // A null or empty item list leaves the image, pattern, title and goods amount
                // unset.
                if (orderItemList != null && !orderItemList.isEmpty()) {
                    OrderItemBean orderItem = orderItemList.get(0);
                    itemLayout.setImage(orderItem.getCover());
                    // The item's pattern and type texts are combined into one line through
                    // TextHelper.
                    itemLayout.setPatternText(TextHelper.joinWithSeparator(orderItem.getPattern_text(), orderItem.getType_text()));
                    itemLayout.setAppendText(orderItem.getTitle(), orderItem.getLabel());
                    moneyLayout.setRightText(MoneyFormatter.formatCents(orderItem.getGoods_amount()));
                }
                // Set outside the item check because the paid amount belongs to the order, not to
                // an item.
                paidInAmountLayout.setRightText(MoneyFormatter.formatCents(data.getPay_amount()));
                itemLayout.setNumText(getResources().getString(R.string.multiply_symbol));
                // The same format is used for input and output, so the timestamp is shown at full
                // precision.
                timeLayout.setRightText(DateUtil.convertDateFormat(data.getAddtime(), DateUtil.FORMAT_DATE_TIME, DateUtil.FORMAT_DATE_TIME));
                // The fraction is scaled to a percentage: 0.1 × 100 gives "10.00%"; %% prints the
                // literal percent sign.
                String commissionRatio = String.format(Locale.CHINA, "%1$.2f%%", data.getCommission_percentage() * 100f);
                brokerageLayout.setRightText(commissionRatio);
                getMoneyTv.setText(MoneyFormatter.formatCents(data.getCommission_amount()));
            }
        });
    }

    /**
     * Plain launch with the order id as the only extra; no result is expected.
     */
    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, CommerceOrderDetailActivity.class);
        intent.putExtra(ORDER_ID_KEY, orderId);
        context.startActivity(intent);
    }

}
