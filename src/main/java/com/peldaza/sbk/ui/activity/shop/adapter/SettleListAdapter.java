package com.peldaza.sbk.ui.activity.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.mvp.model.SettleListData;
import com.peldaza.sbk.ui.activity.shop.DataDetailActivity;
import com.peldaza.sbk.ui.widget.others.DollarTextView;
import com.peldaza.sbk.util.DateUtil;
import com.peldaza.sbk.util.MoneyFormatter;

/**
 * Settlement rows of one day in the data center lists. incomeType "1" is the shop's own sales
 * (order amount, or the store's share once settled), any other type its commission. settleStatus
 * "5" (settled) shows the settlement time, otherwise the order time. A row opens DataDetailActivity.
 */
public class SettleListAdapter extends BaseRecyclerAdapter<SettleListAdapter.SettleViewHolder, SettleListData> {

    private String incomeType;
    private String settleStatus;

    public SettleListAdapter(Context context, String type, String status) {
        super(context);
        this.incomeType = type;
        this.settleStatus = status;
    }

    @NonNull
    @Override
    public SettleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SettleViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_income_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SettleViewHolder holder, int position) {
        final SettleListData item = getItem(position);
        if (item.getOrder_item() != null && !item.getOrder_item().isEmpty()) {
            SettleListData.OrderItemBean orderItem = item.getOrder_item().get(0);
            ImageLoader.INSTANCE.setRoundImage(holder.coverView, orderItem.getCover(),
                    context.getResources().getDimensionPixelSize(R.dimen.dim12));
            holder.titleView.setText(orderItem.getTitle());
        }
        boolean settled = "5".equals(settleStatus);
        long amount;
        if ("1".equals(incomeType)) {
            amount = settled ? item.getFrom_store_amount() : item.getAmount();
        } else {
            amount = item.getCommission_amount();
        }
        holder.amountView.setText(MoneyFormatter.formatCents(amount));
        String time = settled ? item.getSettled_time() : item.getAddtime();
        holder.dateView.setText(DateUtil.convertDateFormat(time, DateUtil.FORMAT_DATE_TIME, DateUtil.FORMAT_TIME));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataDetailActivity.start(context, item);
            }
        });
    }

    static class SettleViewHolder extends RecyclerView.ViewHolder {

        ImageView coverView;
        TextView titleView;
        TextView dateView;
        DollarTextView amountView;

        public SettleViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.data_detail_cover_iv);
            titleView = itemView.findViewById(R.id.data_detail_title_tv);
            dateView = itemView.findViewById(R.id.data_detail_date_tv);
            amountView = itemView.findViewById(R.id.data_detail_amount_tv);
        }
    }
}
