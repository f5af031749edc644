/*
 * Lists special-show entries in a paged list. A date header is shown above a row only where
 * SectionRecyclerView's callback says a new section begins. Each row shows the title with its tag
 * label, a goods count and an end-time text. The required click listener also acts as the
 * load-more listener. The load-more footer is restyled here with a larger text size and extra top
 * padding after the base class binds it.
 */
package com.peldaza.sbk.adapter;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peldaza.sbk.R;
import com.peldaza.sbk.mvp.model.SpecialShowInfo;
import com.peldaza.sbk.ui.widget.ImageAppendTextView;
import com.peldaza.sbk.ui.widget.sectionlist.SectionRecyclerView;
import com.peldaza.sbk.util.DateUtil;
import com.peldaza.sbk.util.ViewUtils;

public class SpecialShowAdapter2 extends LoadMoreAdapter<SpecialShowAdapter2.SpecialShowViewHolder, SpecialShowInfo.Item> {

    private final SpecialShowItemClickListener itemClickListener;
    private final SectionRecyclerView.SectionCallback sectionCallback;

    /**
     * Both arguments are required, which is why clicks and header checks below call them without
     * null checks.
     */
    public SpecialShowAdapter2(@NonNull SectionRecyclerView.SectionCallback sectionCallback,
                               @NonNull SpecialShowItemClickListener itemClickListener) {
        super(itemClickListener);
        this.sectionCallback = sectionCallback;
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected SpecialShowViewHolder createItemViewHolder(@NonNull View itemView) {
        return new SpecialShowViewHolder(itemView);
    }

    @Override
    protected void bindItemViewHolder(@NonNull final SpecialShowViewHolder holder, final int position) {
        final SpecialShowInfo.Item item = getItem(position);
        // The bind-time position is passed so the section callback decides about the header for
        // this exact index.
        holder.bindData(item, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is the one captured at bind time, while the position is read at tap
                // time.
                itemClickListener.onItemClick(v, item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    protected void onBindLoadMore(LoadMoreViewHolder holder) {
        // The base binding runs first so these size and padding settings are not overwritten by
        // it.
        super.onBindLoadMore(holder);
        Resources resources = holder.itemView.getContext().getResources();
        int loadMoreTextSize = resources.getDimensionPixelSize(R.dimen.dim43);
        int loadMorePaddingTop = resources.getDimensionPixelSize(R.dimen.dim107);
        // COMPLEX_UNIT_PX is needed because getDimensionPixelSize has already converted the value
        // to pixels; using the default sp unit would scale it a second time.
        holder.loadMoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, loadMoreTextSize);
        ViewUtils.setPaddingTop(holder.itemView, loadMorePaddingTop);
    }

    @Override
    protected int getItemType() {
        return R.layout.layout_special_show_item;
    }

    public final class SpecialShowViewHolder extends LoadMoreViewHolder {

        private final View titleLayout;
        private final TextView headerTitleText;
        private final ImageAppendTextView titleText;
        private final TextView countText;
        private final TextView timeText;

        public SpecialShowViewHolder(View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(R.id.title_layout);
            headerTitleText = itemView.findViewById(R.id.header_title_txt);
            titleText = itemView.findViewById(R.id.title_txt);
            countText = itemView.findViewById(R.id.count_txt);
            timeText = itemView.findViewById(R.id.time_txt);
        }

        private void bindData(SpecialShowInfo.Item data, int position) {
            // The header text is set on every bind, but the header layout is visible only when the
            // callback reports that this position starts a section; otherwise it is GONE and takes
            // no space.
            boolean shouldShowTitleLayout = sectionCallback.shouldShowHeader(position);
            headerTitleText.setText(DateUtil.formatDayLabel(data.getAddtime()));
            titleLayout.setVisibility(shouldShowTitleLayout ? View.VISIBLE : View.GONE);

            String tag = data.getTag();
            // The title and the optional tag go to ImageAppendTextView, which draws them together.
            titleText.setTitleAndLabel(data.getTitle(), tag);
            countText.setText(data.getGoods_num());
            timeText.setText(data.getEnd_text());
        }
    }

    public interface SpecialShowItemClickListener extends OnLoadMoreListener {

        void onItemClick(View v, SpecialShowInfo.Item data, int adapterPosition);
    }
}
