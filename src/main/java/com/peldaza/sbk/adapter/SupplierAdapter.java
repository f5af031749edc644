/*
 * Shows SupplierInfo records as goods rows: each row gets a cover image loaded through
 * ImageLoader, a title with label, a date formatted from the up time, sale-method and status text
 * from the server, and a price passed through MoneyFormatter.formatCents. The view holder finds
 * its views once at creation, so binding only sets content.
 */
package com.peldaza.sbk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.mvp.model.SupplierInfo;
import com.peldaza.sbk.ui.widget.ImageAppendTextView;
import com.peldaza.sbk.ui.widget.others.DollarTextView;
import com.peldaza.sbk.util.DateUtil;
import com.peldaza.sbk.util.MoneyFormatter;

public class SupplierAdapter extends BaseRecyclerAdapter<SupplierAdapter.GoodsViewHolder, SupplierInfo> {
    private Drawable charityDrawable;

    public SupplierAdapter(Context context) {
        super(context);
        charityDrawable = context.getResources().getDrawable(R.drawable.center_charity_corner);
    }


    /**
     * Looks up its six views once when created, so each bind only writes text and images into
     * them.
     */
    final public class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        ImageAppendTextView titleView;
        DollarTextView priceView;
        TextView auctionView, saleMethodView, statusView;

        public GoodsViewHolder(View view) {
            super(view);
            coverImage = view.findViewById(R.id.my_goods_img);
            titleView = view.findViewById(R.id.my_goods_title);
            priceView = view.findViewById(R.id.my_goods_dollar_text_view);
            auctionView = view.findViewById(R.id.my_goods_auction_text_view);
            saleMethodView = view.findViewById(R.id.my_goods_sell_method_text_view);
            statusView = view.findViewById(R.id.my_goods_status_text_view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsViewHolder holder, int position) {
        SupplierInfo info = getItem(position);
        // Only non-null items are bound; for a null item no view is reset, so the row keeps what
        // it showed before.
        if (info != null) {
            ImageLoader.INSTANCE.setImage(holder.coverImage, info.getCover());
            holder.titleView.setTitleAndLabel(info.getTitle(), info.getLabel());
            holder.auctionView.setText(DateUtil.formatDate(info.getUptime()));
            holder.saleMethodView.setText(info.getSale_method_text());
            holder.statusView.setText(info.getStatus_text());
            holder.priceView.setText(MoneyFormatter.formatCents(info.getPrice()));
        }
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the parent's context with attachToRoot false, since RecyclerView attaches
        // the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_my_goods_adapter, parent, false);
        return new GoodsViewHolder(view);
    }
}
