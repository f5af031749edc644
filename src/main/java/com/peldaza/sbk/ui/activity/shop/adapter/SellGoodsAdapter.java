/*
 * Lists goods that can be carried for sale, showing cover, title, price and commission earnings
 * for each JewelryInfo. Each row's is_take_goods flag drives three things: the store id used when
 * opening the detail screen, the action button's label, and which SellGoodsListener callback the
 * button triggers. The label and the callback are both read from the flag at bind or click time,
 * so they change together once the flag and the row are refreshed.
 */
package com.peldaza.sbk.ui.activity.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.ui.activity.home.GoodsDetailActivity;
import com.peldaza.sbk.ui.widget.others.DollarTextView;
import com.peldaza.sbk.util.MoneyFormatter;

public class SellGoodsAdapter extends BaseRecyclerAdapter<SellGoodsAdapter.SellGoodsViewHolder, JewelryInfo> {

    /**
     * Optional; with no listener set, button taps do nothing.
     */
    private SellGoodsListener sellListener;

    public SellGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull SellGoodsViewHolder holder, int position) {
        final JewelryInfo jewelry = getItem(position);
        // Uses getCover and a pixel offset radius, unlike GoodsListAdapter's getCover_url and
        // pixel size.
        ImageLoader.INSTANCE.setRoundImage(holder.coverView, jewelry.getCover(), context.getResources().getDimensionPixelOffset(R.dimen.dim12));
        holder.titleView.setText(jewelry.getTitle());
        // Price and earnings both go through formatCents.
        holder.priceView.setText(MoneyFormatter.formatCents(jewelry.getPrice()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goods this shop is selling open under the own shop, others under their source store
                String store_id = SpHelper.getMyShopInfo().getId();
                if (jewelry.getIs_take_goods() != 1) {
                    store_id = jewelry.getS_store_id();
                }
                GoodsDetailActivity.start(context, jewelry.getId(), store_id);
            }
        });
        // Earnings shown are the item's commission_amount.
        holder.earnView.setText(MoneyFormatter.formatCents(jewelry.getCommission_amount()));
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sellListener != null) {
                    // Flag 1 calls onSellClick and any other value calls onCancelSellClick.
                    if (jewelry.getIs_take_goods() == 1) {
                        sellListener.onSellClick(position, jewelry);
                    } else {
                        sellListener.onCancelSellClick(position, jewelry);
                    }
                }
            }
        });

        // Flag 1 gets the cancel carrying label, any other value the carry label, matching the
        // callback branch above.
        holder.actionButton.setText(jewelry.getIs_take_goods() == 1 ? "取消带货" : "带货");
    }

    @Override
    public @NonNull SellGoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SellGoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.sell_goods_item, parent, false));
    }

    public void setSellListener(SellGoodsListener l) {
        sellListener = l;
    }


    /**
     * Caches the row's child views for binding.
     */
    public static class SellGoodsViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverView;
        private TextView titleView;
        private DollarTextView priceView;
        private DollarTextView earnView;
        private Button actionButton;

        public SellGoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_goods);
            titleView = itemView.findViewById(R.id.tv_goods);
            priceView = itemView.findViewById(R.id.tv_money);
            earnView = itemView.findViewById(R.id.tv_get_money);
            actionButton = itemView.findViewById(R.id.btn_sell_goods);
        }
    }

    /**
     * Both callbacks get the bound position and item so the caller can update that row.
     */
    public interface SellGoodsListener {
        void onSellClick(int position, JewelryInfo jewelry);

        void onCancelSellClick(int position, JewelryInfo jewelry);
    }
}
