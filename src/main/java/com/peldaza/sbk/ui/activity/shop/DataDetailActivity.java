/*
 * Fills a read-only detail page from a SettleListData object passed in the intent; no request is
 * made. The first order item supplies the cover, title and goods code. Each money field goes
 * through MoneyFormatter.formatCents and each time through formatTime before it is set as the
 * right-hand text of its LeftRightLayout row.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.mvp.model.SettleListData;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.ui.widget.item.LeftRightLayout;
import com.peldaza.sbk.util.DateUtil;
import com.peldaza.sbk.util.MoneyFormatter;

/**
 * One settlement of the shop's own sales, passed in through start: the goods, the order amount, the
 * platform's service amount, the commission paid to a selling shop and what the store receives, with
 * order, pay and settlement times.
 */
public class DataDetailActivity extends TitleActivity {

    private static final String DATA_KEY = "DATA";

    public static void start(Context context, SettleListData data) {
        Intent intent = new Intent(context, DataDetailActivity.class);
        intent.putExtra(DATA_KEY, data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_detail);
        setTitleText("明细详情");
        // getParcelableExtra gives null when the activity was started without this extra.
        SettleListData data = getIntent().getParcelableExtra(DATA_KEY);
        // Without data the screen keeps only its title and the views as they were laid out.
        if (data == null) {
            return;
        }
        // Only the first order item is shown. A null or empty list leaves the goods header
        // unfilled but still fills the rows below.
        if (data.getOrder_item() != null && !data.getOrder_item().isEmpty()) {
            SettleListData.OrderItemBean orderItem = data.getOrder_item().get(0);
            // The corner radius is the dim12 resource, converted to whole pixels for the current
            // screen density.
            ImageLoader.INSTANCE.setRoundImage((ImageView) findViewById(R.id.data_detail_cover_iv), orderItem.getCover(),
                    getResources().getDimensionPixelSize(R.dimen.dim12));
            ((TextView) findViewById(R.id.data_detail_title_tv)).setText(orderItem.getTitle());
            ((TextView) findViewById(R.id.data_detail_goods_no_tv)).setText(orderItem.getCommodity_code());
        }
        ((LeftRightLayout) findViewById(R.id.data_detail_order_no)).setRightText(data.getOrder_no());
        ((LeftRightLayout) findViewById(R.id.data_detail_status)).setRightText(data.getStatus_text());
        ((LeftRightLayout) findViewById(R.id.data_detail_amount)).setRightText(MoneyFormatter.formatCents(data.getAmount()));
        ((LeftRightLayout) findViewById(R.id.data_detail_service_amount)).setRightText(MoneyFormatter.formatCents(data.getPlat_service_amount()));
        ((LeftRightLayout) findViewById(R.id.data_detail_commission_amount)).setRightText(MoneyFormatter.formatCents(data.getCommission_amount()));
        ((LeftRightLayout) findViewById(R.id.data_detail_store_amount)).setRightText(MoneyFormatter.formatCents(data.getFrom_store_amount()));
        ((LeftRightLayout) findViewById(R.id.data_detail_add_time)).setRightText(formatTime(data.getAddtime()));
        ((LeftRightLayout) findViewById(R.id.data_detail_pay_time)).setRightText(formatTime(data.getPay_time()));
        ((LeftRightLayout) findViewById(R.id.data_detail_settled_time)).setRightText(formatTime(data.getSettled_time()));
    }

    /**
     * Converts a time string from DateUtil.FORMAT_DATE_TIME to FORMAT_DATE_MINUTE. The order, pay
     * and settlement times all use it.
     */
    private String formatTime(String time) {
        return DateUtil.convertDateFormat(time, DateUtil.FORMAT_DATE_TIME, DateUtil.FORMAT_DATE_MINUTE);
    }
}
