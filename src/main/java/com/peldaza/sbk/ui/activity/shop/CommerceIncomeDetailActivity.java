/*
 * Shows one commission settlement record passed in through the intent. The record supplies the
 * amount, the first order item, the order number, the add time, the ratio and the platform. The
 * canWithdrawal flag sets the status text, whether the pay and settlement time rows appear, and
 * whether the withdrawal bar is visible. Its action opens MinePocketActivity. initViews must run
 * before bindData because it reads the extras into fields and finds every view that bindData
 * fills. The back button returns RESULT_OK under REQUEST_CODE, which CommerceIncomeListActivity
 * treats as a signal to finish as well.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peldaza.sbk.R;
import com.peldaza.sbk.mvp.model.SettleListData;
import com.peldaza.sbk.ui.activity.user.MinePocketActivity;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.ui.widget.others.DollarTextView;
import com.peldaza.sbk.util.DateUtil;
import com.peldaza.sbk.util.MoneyFormatter;

import java.util.List;
import java.util.Locale;

public class CommerceIncomeDetailActivity extends TitleActivity implements View.OnClickListener {

    private static final String DATA_KEY = "DATA";
    private static final String CAN_WITHDRAWAL_KEY = "CAN_WITHDRAWAL";
    /**
     * Public so the opening screen can match this request code in onActivityResult.
     */
    public static final int REQUEST_CODE = 0x01;

    private TextView amountTv;

    private TextView titleTv;
    private TextView goodsNoTv;
    private DollarTextView priceTv;

    private TextView orderNoTv;
    private TextView timeTv;
    private TextView commissionStatusTv;

    private TextView commissionRatioTv;
    private TextView platformTv;
    private TextView payTimeTv;

    private TextView settlementTimeTv;
    private LinearLayout payTimeLayout;
    private LinearLayout settlementTimeLayout;
    /**
     * Stays false when the intent has no extras, which selects the pending layout.
     */
    private boolean canWithdrawal;

    /**
     * Read from the DATA extra with getParcelable, matching the SettleListData put in by start.
     */
    private SettleListData settleData;

    private void bindData() {
        amountTv.setText(MoneyFormatter.formatCents(settleData.getCommission_amount()));
        List<SettleListData.OrderItemBean> itemBeanList = settleData.getOrder_item();
        // Only the first order item is shown. With an empty list, the title, code and price views
        // keep their layout defaults.
        if (itemBeanList.size() > 0) {
            SettleListData.OrderItemBean orderItemBean = itemBeanList.get(0);
            titleTv.setText(orderItemBean.getTitle());
            goodsNoTv.setText(orderItemBean.getCommodity_code());
            priceTv.setText(MoneyFormatter.formatCents(orderItemBean.getGoods_amount()));
        }
        orderNoTv.setText(settleData.getOrder_no());
        // Reparses the stored timestamp from FORMAT_DATE_TIME into minute precision for display.
        timeTv.setText(DateUtil.convertDateFormat(settleData.getAddtime(), DateUtil.FORMAT_DATE_TIME, "yyyy-MM-dd HH:mm"));
        // The status text comes only from the caller's flag, not from any field of the record.
        commissionStatusTv.setText(canWithdrawal ? "已结算" : "待结算");
        // The ratio is stored as a fraction. For example 0.15 × 100 gives "15.00%", where %%
        // prints the literal percent sign.
        commissionRatioTv.setText(String.format(Locale.CHINA, "%1$.2f%%", settleData.getCommission_percentage() * 100d));
        platformTv.setText(settleData.getFrom_store());
        // The time rows are filled only when settled; otherwise they are hidden and their text is
        // left unset.
        if (canWithdrawal) {
            payTimeTv.setText(DateUtil.convertDateFormat(settleData.getPay_time(), DateUtil.FORMAT_DATE_TIME, "yyyy-MM-dd HH:mm"));
            settlementTimeTv.setText(DateUtil.convertDateFormat(settleData.getSettled_time(), DateUtil.FORMAT_DATE_TIME, "yyyy-MM-dd HH:mm"));
        } else {
            payTimeLayout.setVisibility(View.GONE);
            settlementTimeLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            settleData = bundle.getParcelable(DATA_KEY);
            canWithdrawal = bundle.getBoolean(CAN_WITHDRAWAL_KEY, false);
            // Withdrawal bar visibility is set only when extras exist; otherwise it keeps the
            // layout's default.
            findViewById(R.id.withdrawal_ll).setVisibility(canWithdrawal ? View.VISIBLE : View.GONE);
        }
        amountTv = (TextView) findViewById(R.id.settlement_detail_amount_tv);

        titleTv = (TextView) findViewById(R.id.title_tv);
        goodsNoTv = (TextView) findViewById(R.id.goods_no_tv);
        priceTv = (DollarTextView) findViewById(R.id.price_tv);

        orderNoTv = (TextView) findViewById(R.id.order_no_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        commissionStatusTv = (TextView) findViewById(R.id.commission_status_tv);

        commissionRatioTv = (TextView) findViewById(R.id.commission_ratio_tv);
        platformTv = (TextView) findViewById(R.id.platform_tv);
        payTimeTv = (TextView) findViewById(R.id.pay_time_tv);
        payTimeLayout = (LinearLayout) findViewById(R.id.pay_time_ll);
        settlementTimeLayout = (LinearLayout) findViewById(R.id.settlement_time_ll);
        settlementTimeTv = (TextView) findViewById(R.id.settlement_time_tv);

        findViewById(R.id.settlement_detail_withdrawal_action).setOnClickListener(this);
        findViewById(R.id.settlement_detail_back).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commerce_income_detail);
        setTitleBackgroundColor(ContextCompat.getColor(this, R.color.user_background));
        setTitleLineVisibility(View.GONE);
        initViews();
        bindData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settlement_detail_withdrawal_action:
                MinePocketActivity.start(this);
                break;
            case R.id.settlement_detail_back:
                // RESULT_OK tells the caller to close too, so back from here also leaves the list
                // behind.
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * Starts for a result under REQUEST_CODE so the caller can react to the back button.
     */
    public static void start(Activity activity, SettleListData data, boolean canWithdrawal) {
        Intent intent = new Intent(activity, CommerceIncomeDetailActivity.class);
        intent.putExtra(CAN_WITHDRAWAL_KEY, canWithdrawal);
        intent.putExtra(DATA_KEY, data);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.user_background;
    }

}
