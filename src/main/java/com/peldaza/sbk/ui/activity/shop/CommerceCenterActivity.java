/*
 * Commission dashboard that shows today's income and the total commission, and opens related
 * screens from its tiles. onCreate pads the toolbar by the status-bar height, binds the views and
 * click listeners, and then requests the settled counts. The views must be found before the
 * request, because the success callback writes into todayAmountTv and amountTv. Taps are routed in
 * onClick to ShopSellGoodsActivity, CommerceGoodsListActivity, CommerceOrderListActivity and
 * CommerceIncomeListActivity, or close the screen.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.SettleCountData;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.widget.others.DollarTextView;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.ScreenUtils;
import com.peldaza.sbk.util.ViewUtils;

import java.util.Locale;

public class CommerceCenterActivity extends BaseActivity implements View.OnClickListener {

    private TextView todayAmountTv;
    private DollarTextView amountTv;
    private ShopRepository shopApi = new ShopRepository();

    private void createContentLayout() {
        // The two fixed string arguments are passed through as given. The callback is built with
        // the content layout, which is handed to HttpLoadCallback.
        shopApi.getSettledCount("2", "5", new HttpLoadCallback<SettleCountData>(getContentLayout()) {
            @Override
            public void onSuccess(SettleCountData data) {
                // Today's figure goes through formatCurrency inside a localized label. The total
                // uses formatCents, so the two amounts are formatted by different helpers.
                todayAmountTv.setText(String.format(Locale.CHINA, "今日收入 %1$s", MoneyFormatter.formatCurrency(data.getToday_commission_amount())));
                amountTv.setText(MoneyFormatter.formatCents(data.getCommission_amount()));
            }
        });
    }

    private void initViews() {
        findViewById(R.id.back_rl).setOnClickListener(this);
        findViewById(R.id.commerce_center_goods_view).setOnClickListener(this);
        findViewById(R.id.commerce_center_today_amount_view).setOnClickListener(this);
        findViewById(R.id.commerce_center_good_goods_view).setOnClickListener(this);
        findViewById(R.id.commerce_center_order_view).setOnClickListener(this);
        todayAmountTv = (TextView) findViewById(R.id.commerce_center_today_amount_tv);
        amountTv = (DollarTextView) findViewById(R.id.commerce_center_amount_tv);
    }

    @Override
    public void onClick(View v) {
        // The view id picks the target screen; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.commerce_center_good_goods_view:
                ShopSellGoodsActivity.start(this);
                break;
            case R.id.commerce_center_goods_view:
                CommerceGoodsListActivity.start(this);
                break;
            case R.id.commerce_center_order_view:
                CommerceOrderListActivity.start(this);
                break;
            case R.id.commerce_center_today_amount_view:
                CommerceIncomeListActivity.start(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commerce_center);
        // Pushes the toolbar below the status bar, which pairs with isTranslucentStatusBar
        // returning true.
        ViewUtils.setTopPadding(findViewById(R.id.toolbar_rl), ScreenUtils.getStatusBarHeight(this));
        initViews();
        createContentLayout();
    }

    @Override
    protected boolean isTranslucentStatusBar() {
        return true;
    }

    /**
     * Plain launch with no extras and no result expected.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CommerceCenterActivity.class);
        context.startActivity(intent);
    }

}
