/*
 * Shows profit detail rows as a label and a value. A value containing a date is passed through
 * DateUtil.convertDateFormat, and other values are shown as they are.
 */
package com.peldaza.sbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.mvp.model.ProfitDetailInfo;
import com.peldaza.sbk.util.DateUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: 收益明细的adapter
 */

public class ProfitDetailAdapter extends
        BaseRecyclerAdapter<ProfitDetailAdapter.ProfitDetailViewHolder, ProfitDetailInfo.Item> {

    /**
     * Matches four digits, a dash, one or two digits, a dash and one or two digits.
     */
    private Pattern mDatePattern;

    public ProfitDetailAdapter(Context context) {
        super(context);
        // Compiled once per adapter, so every bind reuses it.
        mDatePattern = Pattern.compile("(\\d{4}\\-\\d{1,2}\\-\\d{1,2})+");
    }

    @Override @NonNull
    public ProfitDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_profit_detail_item,
                parent,
                false
        );
        return new ProfitDetailViewHolder(itemView);
    }

    @Override public void onBindViewHolder(@NonNull ProfitDetailAdapter.ProfitDetailViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    public final class ProfitDetailViewHolder extends RecyclerView.ViewHolder {

        private final TextView tagView;
        private final TextView valueView;

        public ProfitDetailViewHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tag_txt);
            valueView = itemView.findViewById(R.id.value_txt);
        }

        private void bind(ProfitDetailInfo.Item item) {
            tagView.setText(item.getLbl());
            String text = item.getVal();
            Matcher matcher = mDatePattern.matcher(text);
            // find looks for the date anywhere in the value, not only as a full match, so text
            // around a date still sends the whole value to the conversion. The input and output
            // formats are both FORMAT_DATE_TIME.
            if (matcher.find()) {
                valueView.setText(DateUtil.convertDateFormat(text, DateUtil.FORMAT_DATE_TIME,
                        DateUtil.FORMAT_DATE_TIME));
            } else {
                valueView.setText(text);
            }
        }
    }
}
