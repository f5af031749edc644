/*
 * Shows an auction's bid records, one auction_record_item row per AuctionRecord with price, bidder
 * nickname, state badge and time. The row at position 0 is labelled as leading with a red badge,
 * and every other row as outbid with a yellow one, so the list must arrive with the leading record
 * first.
 */
package com.peldaza.sbk.ui.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.AuctionRecord;
import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.util.DateUtil;
import com.peldaza.sbk.util.MoneyFormatter;

public class AuctionRecordAdapter extends BaseRecyclerAdapter<AuctionRecordAdapter.RecordViewHolder, AuctionRecord> {
    public AuctionRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        AuctionRecord record = getItem(position);
        // The price is formatted by MoneyFormatter.formatCentsInteger, and the add time by
        // DateUtil.formatDotDateTime.
        holder.priceText.setText(MoneyFormatter.formatCentsInteger(record.getPrice()));
        holder.nameText.setText(record.getNickname());
        // Label and background are both set on every bind because a recycled holder can move
        // between position 0 and the rest. Bound at 0 it shows lead_auction on red; bound at 3,
        // the same holder shows out_auction on yellow.
        boolean top = position == 0;
        holder.stateText.setText(context.getString(top ? R.string.lead_auction : R.string.out_auction));
        holder.stateText.setBackgroundResource(top ? R.drawable.rectangle_10_red : R.drawable.rectangle_10_yellow);
        holder.timeText.setText(DateUtil.formatDotDateTime(record.getAddtime()));
    }

    @Override
    @NonNull
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(context).inflate(R.layout.auction_record_item, parent, false));
    }

    static class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView priceText;
        TextView nameText;
        TextView stateText;
        TextView timeText;

        public RecordViewHolder(View itemView) {
            super(itemView);
            priceText = itemView.findViewById(R.id.tv_money);
            nameText = itemView.findViewById(R.id.tv_name);
            stateText = itemView.findViewById(R.id.tv_state);
            timeText = itemView.findViewById(R.id.tv_time);
        }
    }
}
