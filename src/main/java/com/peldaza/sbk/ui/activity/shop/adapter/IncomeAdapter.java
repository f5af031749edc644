/*
 * Lists settlement records as rows with the first order item's cover and title, an amount and a
 * date. The amount and date fields depend on two strings fixed at construction: incomeType chooses
 * between plain and commission amounts and settleStatus chooses between pending and settled
 * fields. A row tap opens a detail screen chosen by the same two values.
 */
package com.peldaza.sbk.ui.activity.shop.adapter;

import android.app.Activity;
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
import com.peldaza.sbk.ui.activity.shop.CommerceIncomeDetailActivity;
import com.peldaza.sbk.ui.activity.shop.DataDetailActivity;
import com.peldaza.sbk.ui.widget.others.DollarTextView;
import com.peldaza.sbk.util.DateUtil;
import com.peldaza.sbk.util.MoneyFormatter;

public class IncomeAdapter extends BaseRecyclerAdapter<IncomeAdapter.IncomeViewHolder, SettleListData> {

    /**
     * Compared with equals on itself, so it must be non-null; "1" and "2" are the handled values.
     */
    public String incomeType;

    /**
     * Compared with "0".equals(...), so null is tolerated and matches neither branch.
     */
    private String settleStatus;

    public IncomeAdapter(Context context, String type, String status) {
        super(context);
        this.incomeType = type;
        this.settleStatus = status;
    }

    @Override
    public void onBindViewHolder(@NonNull IncomeViewHolder holder, int position) {
        final SettleListData item = getItem(position);
        // Cover and title come from the first order item, so each record needs at least one.
        ImageLoader.INSTANCE.setRoundImage(holder.coverView, item.getOrder_item().get(0).getCover(), context.getResources().getDimensionPixelSize(R.dimen.dim12));
        holder.titleView.setText(item.getOrder_item().get(0).getTitle());
        // Status "0" shows amount (type 1) or commission_amount (type 2) and addtime; status "5"
        // shows from_store_amount or commission_amount and settled_time.
        if ("0".equals(settleStatus)) {
            if (incomeType.equals("1")) {
                holder.amountView.setText(MoneyFormatter.formatCents(item.getAmount()));
            } else if (incomeType.equals("2")) {
                holder.amountView.setText(MoneyFormatter.formatCents(item.getCommission_amount()));
            }
            // Timestamp is parsed with FORMAT_DATE_TIME and shown as month.day hour:minute.
            holder.dateView.setText(DateUtil.convertDateFormat(item.getAddtime(), DateUtil.FORMAT_DATE_TIME, "MM.dd HH:mm"));
        } else if ("5".equals(settleStatus)) {
            if (incomeType.equals("1")) {
                holder.amountView.setText(MoneyFormatter.formatCents(item.getFrom_store_amount()));
            } else if (incomeType.equals("2")) {
                holder.amountView.setText(MoneyFormatter.formatCents(item.getCommission_amount()));
            }
            holder.dateView.setText(DateUtil.convertDateFormat(item.getSettled_time(), DateUtil.FORMAT_DATE_TIME, "MM.dd HH:mm"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "1" always opens DataDetailActivity; type "2" opens
                // CommerceIncomeDetailActivity with true for status "5" and false for "0".
                if (incomeType.equals("1")) {
                    DataDetailActivity.start(context, item);
                } else if (incomeType.equals("2")) {
                    if ("5".equals(settleStatus)) {
                        // The cast requires the adapter to have been built with an Activity
                        // context.
                        CommerceIncomeDetailActivity.start((Activity) context, item, true);
                    } else if ("0".equals(settleStatus)) {
                        CommerceIncomeDetailActivity.start((Activity) context, item, false);
                    }
                }
            }
        });
    }

    @Override
    public @NonNull IncomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates adapter_income_list for every view type.
        return new IncomeViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_income_list, parent, false));
    }


    static class IncomeViewHolder extends RecyclerView.ViewHolder {

        ImageView coverView;
        TextView titleView;
        DollarTextView amountView;
        TextView dateView;

        public IncomeViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.data_detail_cover_iv);
            titleView = itemView.findViewById(R.id.data_detail_title_tv);
            dateView = itemView.findViewById(R.id.data_detail_date_tv);
            amountView = itemView.findViewById(R.id.data_detail_amount_tv);
        }
    }
}
