/*
 * Renders order rows: order number, the first ordered item's cover, title and style, an entry
 * count, the amount and a colored status label. A row tap opens CommerceOrderDetailActivity for
 * that order's id. The holder also finds bond, amount-group and detail views. Binding hides the
 * bond group and sets a fixed amount title.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.constant.OrderStatus;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.mvp.model.OrderDetailInfo;
import com.peldaza.sbk.mvp.model.SettleListData.OrderItemBean;
import com.peldaza.sbk.ui.activity.shop.CommerceOrderDetailActivity;
import com.peldaza.sbk.ui.widget.others.DollarTextView;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.TextHelper;

import java.util.List;

public class CommerceOrderAdapter extends BaseRecyclerAdapter<CommerceOrderAdapter.CommerceOrderViewHolder, OrderDetailInfo> {
    public CommerceOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull CommerceOrderViewHolder holder, int position) {
        final OrderDetailInfo order = getItem(position);
        holder.numText.setText(context.getString(R.string.order_number, order.getOrder_no()));
        List<OrderItemBean> orderItemList = order.getOrder_item();
        // Only the first order item supplies the cover, title and style. With a null or empty list
        // these three views are not set during this bind.
        if (orderItemList != null && !orderItemList.isEmpty()) {
            OrderItemBean itemInfo = orderItemList.get(0);
            ImageLoader.INSTANCE.setRoundImage(
                    holder.coverImage,
                    itemInfo.getCover(),
                    context.getResources().getDimensionPixelSize(R.dimen.dim12));
            holder.titleText.setText(itemInfo.getTitle());
            // The style line joins the pattern and type texts through TextHelper's separator.
            String style = TextHelper.joinWithSeparator(itemInfo.getPattern_text(), itemInfo.getType_text());
            holder.categoryText.setText(style);
        }
        // Counts item entries, not quantities. An order with three entries shows "x3", and a null
        // list shows "x0".
        holder.countText.setText("x" + (orderItemList != null ? orderItemList.size() : 0));
        // Always hidden here, so bondText and bondTitleText get no content from this adapter.
        holder.bondGroup.setVisibility(View.GONE);
        holder.amountTitleText.setText(R.string.shop_order_amount);
        // Two statuses from OrderStatus color the label red_e2, and every other status uses
        // dialog_validate_btn. Both the text and the color are set on every bind, so a recycled
        // row never keeps an old color.
        if (order.getStatus() == OrderStatus.STATUS_RED_FIRST || order.getStatus() == OrderStatus.STATUS_RED_SECOND) {
            holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.red_e2));
        } else {
            holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.dialog_validate_btn));
        }
        // The order amount passes through MoneyFormatter.formatCents into a DollarTextView.
        holder.amountText.setText(MoneyFormatter.formatCents(order.getAmount()));
        holder.statusText.setText(order.getStatus_text());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is final and captured per bind, so each tap opens the order shown in
                // that row at that moment.
                CommerceOrderDetailActivity.start(context, order.getId());
            }
        });
    }

    @NonNull
    @Override
    public CommerceOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommerceOrderViewHolder(
                LayoutInflater.from(context).inflate(R.layout.adapter_commerce_order, parent, false));
    }

    /**
     * Holds each row's views, found once when the row is inflated.
     */
    static class CommerceOrderViewHolder extends RecyclerView.ViewHolder {

        TextView numText;
        TextView statusText;
        ImageView coverImage;
        TextView titleText;
        TextView categoryText;
        TextView countText;
        Group bondGroup;
        DollarTextView bondText;
        TextView amountTitleText;
        Group amountGroup;
        DollarTextView amountText;
        TextView detailText;
        TextView bondTitleText;

        public CommerceOrderViewHolder(@NonNull View itemView) {
            super(itemView);
            numText = itemView.findViewById(R.id.order_num_tv);
            statusText = itemView.findViewById(R.id.order_status_tv);
            coverImage = itemView.findViewById(R.id.order_goods_cover_iv);
            titleText = itemView.findViewById(R.id.order_title_tv);
            categoryText = itemView.findViewById(R.id.order_goods_category_tv);
            countText = itemView.findViewById(R.id.order_goods_num_tv);
            bondGroup = itemView.findViewById(R.id.order_bond_group);
            bondText = itemView.findViewById(R.id.order_bond_tv);
            amountTitleText = itemView.findViewById(R.id.order_amount_title_tv);
            amountGroup = itemView.findViewById(R.id.order_amount_group);
            amountText = itemView.findViewById(R.id.order_amount_tv);
            detailText = itemView.findViewById(R.id.order_detail_tv);
            bondTitleText = itemView.findViewById(R.id.order_bond_title_tv);
        }
    }
}
