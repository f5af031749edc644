/*
 * Lists income and expense records in a paged list built on LoadMoreAdapter. Each row shows the
 * record type, its time and a signed amount whose colour depends on the direction of the money.
 * One ProfitItemClickListener does two jobs: it handles row taps, and it serves as the load-more
 * listener for the base class. clearData empties the list and resets the all-loaded flag so that
 * paging can begin again.
 */
package com.peldaza.sbk.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peldaza.sbk.R;
import com.peldaza.sbk.mvp.model.ProfitInfo;
import com.peldaza.sbk.util.DateUtil;
import com.peldaza.sbk.util.MoneyFormatter;

public class ProfitInfoAdapter
        extends LoadMoreAdapter<ProfitInfoAdapter.ProfitViewHolder, ProfitInfo> {

    private ProfitItemClickListener listener;

    /**
     * The same object is passed to the base class as its OnLoadMoreListener and kept here for row
     * clicks.
     */
    public ProfitInfoAdapter(ProfitItemClickListener listener) {
        super(listener);
        this.listener = listener;
    }

    @Override
    protected ProfitViewHolder createItemViewHolder(@NonNull View itemView) {
        return new ProfitViewHolder(itemView);
    }

    @Override
    protected void bindItemViewHolder(@NonNull ProfitViewHolder holder, final int position) {
        holder.bindData(getItem(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, so the reported item matches the
                // current list even if rows have moved since binding.
                int adapterPosition = holder.getAdapterPosition();
                if (listener != null) {
                    listener.onItemClick(getItem(adapterPosition), adapterPosition);
                }
            }
        });
    }

    @Override
    protected int getItemType() {
        // Layout resource used for ordinary item rows, handed to the base class.
        return R.layout.layout_pocket_item;
    }

    // Resets the load state and removes all items.
    public void clearData() {
        // The flag is reset first so a cleared list is not still treated as fully loaded.
        setLoadAll(false);
        getItems().clear();
        notifyDataSetChanged();
    }

    static final class ProfitViewHolder extends LoadMoreViewHolder {

        private final TextView subTitleText;
        private final TextView upTimeText;
        private final TextView numText;

        ProfitViewHolder(View itemView) {
            super(itemView);
            subTitleText = itemView.findViewById(R.id.sub_title);
            upTimeText = itemView.findViewById(R.id.up_time);
            numText = itemView.findViewById(R.id.num_txt);
        }

        private void bindData(ProfitInfo data) {
            Resources resources = itemView.getContext().getResources();

            boolean isIncome = data.isIncome();
            // Only one amount is shown per row: getIncome when the record is income, otherwise
            // getExpenditure, both given in cents to MoneyFormatter.
            String price = MoneyFormatter.formatCents(isIncome ? data.getIncome() : data.getExpenditure());

            // The input and output patterns are the same, so the time text is only re-parsed and
            // re-printed in FORMAT_DATE_TIME.
            upTimeText.setText(DateUtil.convertDateFormat(data.getUptime(), DateUtil.FORMAT_DATE_TIME, DateUtil.FORMAT_DATE_TIME));
            subTitleText.setText(data.getFtypeText());
            // Income and cost use different format strings and colours, so a record with isIncome
            // true shows its amount with the income format in money_add_color.
            numText.setText(isIncome ? resources.getString(R.string.income_format, price) : resources.getString(R.string.costs_format, price));
            numText.setTextColor(resources.getColor(isIncome ? R.color.money_add_color : R.color.text_tag_color));
        }
    }

    public interface ProfitItemClickListener extends OnLoadMoreListener {

        void onItemClick(ProfitInfo data, int position);
    }
}
