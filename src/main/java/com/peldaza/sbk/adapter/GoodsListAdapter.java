/*
 * Binds goods into cards showing a cover, a title, a price formatted by formatCentsInteger, the
 * auction state text and the collect count, and opens GoodsDetailActivity on tap. It also shifts
 * rows upward. From position 2 onward each row gets a negative top margin of dim15. Positions 0
 * and 1 keep the top margin the holder first had, which the holder remembers so a recycled view
 * can be restored.
 */
package com.peldaza.sbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.R;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.ui.activity.home.GoodsDetailActivity;
import com.peldaza.sbk.ui.widget.others.DollarTextView;
import com.peldaza.sbk.util.MoneyFormatter;

public class GoodsListAdapter extends
        BaseRecyclerAdapter<GoodsListAdapter.GoodsListViewHolder, JewelryInfo> {

    /**
     * Pixel size of dim15, read once and used as the upward shift.
     */
    private int itemOffset;

    public GoodsListAdapter(Context context) {
        super(context);
        itemOffset = context.getResources().getDimensionPixelOffset(R.dimen.dim15);
    }

    @Override @NonNull
    public GoodsListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoodsListViewHolder(LayoutInflater.from(context).inflate(
                R.layout.goods_list_adapter_layout,
                parent, false
        ));
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsListViewHolder holder, int position) {
        final JewelryInfo endInfo = getItem(position);
        // A null row leaves a recycled holder's old content in place but still gets its margin
        // handled below.
        if (endInfo != null) {
            ImageLoader.INSTANCE.setImage(holder.coverView, endInfo.getCover_c(),
                    R.drawable.img_url_error);
            holder.titleView.setText(endInfo.getTitle());
            holder.priceView.setText(MoneyFormatter.formatCentsInteger(endInfo.getPrice()));
            holder.dateView.setText(endInfo.getAuctionState().getDescribe());
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.start(context, endInfo.getId(),
                            endInfo.getS_store_id());
                }
            });
            holder.descView.setText(endInfo.getCollect_num());
        }

        ViewGroup.MarginLayoutParams boundParams =
                (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // Records the margin only on this holder's first bind, so a later negative value isn't
        // mistaken for the original.
        if (boundParams != null && holder.layoutTopMargin == null) {
            holder.layoutTopMargin = boundParams.topMargin;
        }
        // Integer division: positions 0 and 1 give 0 and take the else branch, while 2, 3 and
        // higher give 1 or more and get -itemOffset.
        if (position / 2 != 0) {
            ViewGroup.MarginLayoutParams itemParams =
                    (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            if (itemParams != null) {
                itemParams.topMargin = -itemOffset;
            }
        } else if (boundParams != null) {
            boundParams.topMargin = holder.layoutTopMargin;
        }
    }

    class GoodsListViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        ImageView coverView;
        TextView titleView;
        TextView dateView;
        DollarTextView priceView;
        TextView descView;
        /**
         * Null until the holder's first bind, then the layout's own top margin.
         */
        Integer layoutTopMargin;

        public GoodsListViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.collect_grid_container_rl);
            coverView = (ImageView) itemView.findViewById(R.id.user_collect_adapter_img);
            titleView = (TextView) itemView.findViewById(R.id.goods_list_adapter_title_tv);
            dateView = (TextView) itemView.findViewById(R.id.goods_lists_date_tv);
            priceView = (DollarTextView) itemView.findViewById(R.id.user_collect_adapter_dollar_tv);
            descView = (TextView) itemView.findViewById(R.id.user_goods_lists_collect_desc_tv);
        }
    }
}
