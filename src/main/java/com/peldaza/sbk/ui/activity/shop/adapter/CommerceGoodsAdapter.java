/*
 * Binds commission goods rows: code, title, rounded cover, price, browse count and earning, plus a
 * status badge and buttons chosen per item. Two separate switches drive each row. getStatus picks
 * a sold-out badge, an off-shelf badge or the action button. getIs_take_goods picks between the
 * delete button and the in-progress group with its share and cancel buttons. Button taps are
 * passed, with the bound JewelryInfo, to the CommerceGoodsListener set by setListener. A tap on
 * the row itself opens GoodsDetailActivity directly.
 */
package com.peldaza.sbk.ui.activity.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.ui.activity.home.GoodsDetailActivity;
import com.peldaza.sbk.ui.widget.others.DollarTextView;
import com.peldaza.sbk.util.MoneyFormatter;

public class CommerceGoodsAdapter extends BaseRecyclerAdapter<CommerceGoodsAdapter.CommerceGoodsViewHolder, JewelryInfo> {

    /**
     * Can stay null. Every tap handler checks it before calling, so button taps do nothing until
     * setListener runs.
     */
    private CommerceGoodsAdapter.CommerceGoodsListener listener;

    public CommerceGoodsAdapter(Context context) {
        super(context);
    }

    public void setListener(CommerceGoodsListener listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    public CommerceGoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommerceGoodsViewHolder(
                LayoutInflater.from(context).inflate(R.layout.adapter_commerce_goods_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommerceGoodsViewHolder holder, int position) {
        final JewelryInfo jewelry = getItem(position);
        holder.numText.setText("商品编码:" + jewelry.getCommodity_code());
        holder.titleText.setText(jewelry.getTitle());
        ImageLoader.INSTANCE.setRoundImage(
                holder.coverImage,
                jewelry.getCover(),
                context.getResources().getDimensionPixelSize(R.dimen.dim12));
        // Price and earning both pass their raw value through MoneyFormatter.formatCents. Only the
        // price is then wrapped in a format string.
        holder.priceText.setText(
                context.getString(R.string.commerce_goods_price_format, MoneyFormatter.formatCents(jewelry.getPrice())));
        holder.browseText.setText(
                context.getString(R.string.commerce_goods_browse_format, jewelry.getScan_num()));
        holder.earnText.setText(MoneyFormatter.formatCents(jewelry.getCommission_amount()));
        // 30、35（已售罄）、40（已下架）
        if (30 == jewelry.getStatus() || 35 == jewelry.getStatus()) {
            holder.offShelfImage.setVisibility(View.VISIBLE);
            holder.offShelfImage.setBackgroundResource(R.drawable.icon_commerce_goods_sell_out);
            holder.actionText.setVisibility(View.GONE);
        } else if (40 == jewelry.getStatus()) {
            holder.offShelfImage.setVisibility(View.VISIBLE);
            holder.offShelfImage.setBackgroundResource(R.drawable.icon_commerce_goods_off_shelf);
            holder.actionText.setVisibility(View.GONE);
        } else {
            holder.offShelfImage.setVisibility(View.GONE);
            holder.actionText.setVisibility(View.VISIBLE);
            // Only rows that show the action button attach its listener, which reports the item
            // bound in this pass.
            holder.actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onActionClicked(jewelry);
                    }
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from the saved shop info on every tap. Items with is_take_goods 0 open
                // under their own s_store_id; every other value opens under the current user's
                // shop id.
                String userStoreId = SpHelper.getMyShopInfo().getId();
                if(jewelry.getIs_take_goods() == 0){
                    String s_store_id = jewelry.getS_store_id();
                    GoodsDetailActivity.start(context, jewelry.getId(), s_store_id);
                }else {
                    GoodsDetailActivity.start(context, jewelry.getId(), userStoreId);
                }

            }
        });

        // 是否是进行中的 0是否 1 是
        if(jewelry.getIs_take_goods() == 1){
            // 隐藏删除按钮 显示进行中标签
            holder.deleteText.setVisibility(View.GONE);
            // In-progress items show the group holding the share and cancel buttons. Both of those
            // buttons get listeners only in this branch.
            holder.doingGroup.setVisibility(View.VISIBLE);
            // 分享按钮添加监听
            holder.shareText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onShareClicked(jewelry);
                    }
                }
            });
            // 取消参与按钮
            holder.cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Cancel taps are reported through onItemClicked. No other handler in this
                        // adapter calls that method, so a listener can treat it as the cancel
                        // action.
                        listener.onItemClicked(jewelry);
                    }
                }
            });
        }else if(jewelry.getIs_take_goods() == 0){
            // 进行中隐藏
            holder.doingGroup.setVisibility(View.GONE);
            // Items that are not in progress show the delete button in place of the group. Values
            // of is_take_goods other than 0 and 1 change neither view during this bind.
            holder.deleteText.setVisibility(View.VISIBLE);
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClicked(jewelry);
                    }
                }
            });
        }
    }

    /**
     * Finds every view once per inflated row, so binding only sets content.
     */
    static class CommerceGoodsViewHolder extends RecyclerView.ViewHolder {

        TextView numText;
        ImageView coverImage;
        TextView titleText;
        TextView priceText;
        TextView browseText;
        DollarTextView earnText;
        ImageView offShelfImage;
        TextView actionText;
        TextView deleteText;
        Group doingGroup;
        TextView shareText;
        TextView cancelText;

        public CommerceGoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            numText = itemView.findViewById(R.id.goods_num_tv);
            coverImage = itemView.findViewById(R.id.goods_cover_iv);
            titleText = itemView.findViewById(R.id.goods_title_tv);
            priceText = itemView.findViewById(R.id.goods_price_tv);
            browseText = itemView.findViewById(R.id.goods_browse_tv);
            earnText = itemView.findViewById(R.id.goods_earn_amount_tv);
            offShelfImage = itemView.findViewById(R.id.commerce_goods_off_shelf);
            actionText = itemView.findViewById(R.id.commerce_goods_list_action_tv);
            deleteText = itemView.findViewById(R.id.commerce_goods_list_delete_tv);
            doingGroup = itemView.findViewById(R.id.commerce_goods_list_doing_group);
            shareText = itemView.findViewById(R.id.commerce_goods_list_share_tv);
            cancelText = itemView.findViewById(R.id.commerce_goods_list_cancel_tv);
        }
    }

    /**
     * Callbacks for the row buttons. Each one receives the item bound to the tapped row.
     */
    public interface CommerceGoodsListener{
        void onItemClicked(JewelryInfo jewelry);
        void onActionClicked(JewelryInfo jewelry);

        void onShareClicked(JewelryInfo jewelry);

        void onDeleteClicked(JewelryInfo jewelry);
    }
}
