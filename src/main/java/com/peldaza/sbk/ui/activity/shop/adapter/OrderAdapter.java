/*
 * Renders shop orders in a RecyclerView list, one row per OrderDetailInfo taken from the base
 * adapter's items. onBindViewHolder fills the header and first-item fields, resets the
 * status-dependent views to defaults, then branches on the order status to decide which footer
 * views are shown and what the amount area reads. Row taps open the order detail screen and the
 * express-number button opens its own screen directly. Payment reminders and delivery confirmation
 * go to the OrderActionListener from setListener, which is only read when a button is clicked.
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
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.constant.OrderStatus;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.mvp.model.MyShopDetailInfo;
import com.peldaza.sbk.mvp.model.OrderDetailInfo;
import com.peldaza.sbk.mvp.model.SettleListData.OrderItemBean;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.ui.activity.shop.ExpressNumberActivity;
import com.peldaza.sbk.ui.activity.shop.ShopOrderDetailActivity;
import com.peldaza.sbk.ui.widget.others.DollarTextView;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.TextHelper;

import java.util.List;

public class OrderAdapter extends BaseRecyclerAdapter<OrderAdapter.OrderViewHolder, OrderDetailInfo> {


    /**
     * Receiver of reminder and confirm-delivery clicks; it may stay null, and each click checks
     * for that.
     */
    private OrderActionListener listener;

    public OrderAdapter(Context context) {
        super(context);
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_shop_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        final OrderDetailInfo order = getItem(position);
        holder.orderNumView.setText(context.getString(R.string.order_number, order.getOrder_no()));
        List<OrderItemBean> orderItems = order.getOrder_item();
        if (orderItems != null && !orderItems.isEmpty()) {
            OrderItemBean orderItemInfo = orderItems.get(0);
            // Only the first order item supplies the cover, title and category; the cover's corner
            // radius is the dim12 dimension converted to pixels.
            ImageLoader.INSTANCE.setRoundImage(holder.coverView, orderItemInfo.getCover(),
                    context.getResources().getDimensionPixelSize(R.dimen.dim12));
            holder.titleView.setText(orderItemInfo.getTitle());
            // The category line is the pattern text and the type text joined by
            // TextHelper.joinWithSeparator.
            holder.categoryView.setText(TextHelper.joinWithSeparator(orderItemInfo.getPattern_text(), orderItemInfo.getType_text()));
        }
        holder.statusView.setText(order.getStatus_text());
        // The lines down to the status color reset views that the status branches below may
        // overwrite. The finished branch can swap the amount title and value for the starting
        // price, and the waiting-payment branch turns the status red, so without this reset a
        // recycled row would keep those values.
        holder.numView.setText(R.string.multiply_symbol);
        holder.amountTitleView.setText(R.string.shop_order_amount);
        holder.amountView.setText(MoneyFormatter.formatCents(order.getAmount()));
        holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.dialog_validate_btn));

        // A tap anywhere on the row opens the order detail screen with this order's id; the
        // listener is set again on every bind so it always matches the order at this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShopOrderDetailActivity.start(context, order.getId());
            }
        });

        // Unpaid and balance-unpaid orders show only the payment reminder, and their status text
        // turns red.
        if (order.getStatus() == OrderStatus.STATUS_WAIT_PAY || order.getStatus() == OrderStatus.STATUS_WAIT_BALANCE_PAY) {
            holder.payReminderView.setVisibility(View.VISIBLE);
            holder.depositRefundedView.setVisibility(View.GONE);
            holder.confirmDeliverView.setVisibility(View.GONE);
            holder.bondGroup.setVisibility(View.GONE);
            holder.expressNumView.setVisibility(View.GONE);
            holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.red_e2));

            holder.payReminderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener field is read at click time, so a listener set after binding
                    // still receives the callback; with none set the click does nothing.
                    if (listener != null) {
                        listener.onRemindPayment(order);
                    }
                }
            });
        } else if (order.getStatus() == OrderStatus.STATUS_WAIT_DELIVER) {
            holder.payReminderView.setVisibility(View.GONE);
            holder.depositRefundedView.setVisibility(View.GONE);
            holder.bondGroup.setVisibility(View.GONE);
            // The shop's level and the required send level both come from the shop info held by
            // SpHelper.
            MyShopDetailInfo detailInfo = SpHelper.getMyShopInfo();
            // shipping actions are only offered to shops at or above the supplier send level
            if (detailInfo.getLevel() >= detailInfo.getSupplier_send_level()) {
                // Self-delivered orders get a confirm-delivery button routed to the listener; any
                // other express method opens the express number screen for this order instead. For
                // example, level 3 with a send level of 3 shows one of these buttons, while level
                // 2 hides both.
                if (OrderStatus.EXPRESS_METHOD_SELF.equals(order.getExpress_method())) {
                    holder.confirmDeliverView.setVisibility(View.VISIBLE);
                    holder.expressNumView.setVisibility(View.GONE);
                    holder.confirmDeliverView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onConfirmDeliver(order);
                            }
                        }
                    });
                } else {
                    holder.confirmDeliverView.setVisibility(View.GONE);
                    holder.expressNumView.setVisibility(View.VISIBLE);
                    holder.expressNumView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ExpressNumberActivity.start(context, order.getId());
                        }
                    });
                }
            } else {
                holder.confirmDeliverView.setVisibility(View.GONE);
                holder.expressNumView.setVisibility(View.GONE);
            }

        } else if (order.getStatus() == OrderStatus.STATUS_FINISHED) {
            // Finished orders hide every action button; whether the bond row and the deposit label
            // appear depends on the sale method of the first item.
            holder.payReminderView.setVisibility(View.GONE);
            holder.expressNumView.setVisibility(View.GONE);
            holder.confirmDeliverView.setVisibility(View.GONE);
            if (orderItems != null && !orderItems.isEmpty()) {
                OrderItemBean orderitem = order.getOrder_item().get(0);
                // Sale methods "2" and "3" show the earnest amount in the bond row and replace the
                // amount title and value with the item's starting price; other methods keep the
                // order amount set above.
                if (orderitem.getSale_method().equals("2")
                        || orderitem.getSale_method().equals("3")
                        ) {
                    holder.depositRefundedView.setVisibility(View.VISIBLE);
                    holder.bondGroup.setVisibility(View.VISIBLE);
                    holder.bondView.setText(MoneyFormatter.formatCents(orderitem.getGoods_earnest()));

                    holder.amountTitleView.setText(R.string.starting_price);
                    holder.amountView.setText(MoneyFormatter.formatCents(orderitem.getAuction_begin_price()));
                } else {
                    holder.depositRefundedView.setVisibility(View.GONE);
                    holder.bondGroup.setVisibility(View.GONE);
                }
            }
        } else {

            // Any other status shows no footer views and keeps the default status color and order
            // amount.
            holder.payReminderView.setVisibility(View.GONE);
            holder.depositRefundedView.setVisibility(View.GONE);
            holder.bondGroup.setVisibility(View.GONE);
            holder.expressNumView.setVisibility(View.GONE);
            holder.confirmDeliverView.setVisibility(View.GONE);
        }
    }

    /**
     * Host callbacks for the two row actions the adapter does not handle itself; both receive the
     * bound order.
     */
    public interface OrderActionListener {
        void onRemindPayment(OrderDetailInfo order);

        void onConfirmDeliver(OrderDetailInfo order);
    }

    /**
     * Holds the row's views, looked up once per inflated row so later binds do not search the view
     * hierarchy again.
     */
    static class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView orderNumView, statusView;
        ImageView coverView;
        TextView titleView;
        TextView categoryView;
        TextView numView;
        Group bondGroup;
        DollarTextView bondView;
        Group amountGroup;
        TextView amountTitleView;
        DollarTextView amountView;
        TextView payReminderView, depositRefundedView;
        TextView detailView, expressNumView, confirmDeliverView;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            orderNumView = (TextView) itemView.findViewById(R.id.order_num_tv);
            statusView = (TextView) itemView.findViewById(R.id.order_status_tv);
            coverView = (ImageView) itemView.findViewById(R.id.order_goods_cover_iv);
            titleView = (TextView) itemView.findViewById(R.id.order_title_tv);
            categoryView = (TextView) itemView.findViewById(R.id.order_goods_category_tv);
            numView = (TextView) itemView.findViewById(R.id.order_goods_num_tv);
            bondGroup = (Group) itemView.findViewById(R.id.order_bond_group);
            bondView = (DollarTextView) itemView.findViewById(R.id.order_bond_tv);
            amountGroup = (Group) itemView.findViewById(R.id.order_amount_group);
            amountTitleView = (TextView) itemView.findViewById(R.id.order_amount_title_tv);
            amountView = (DollarTextView) itemView.findViewById(R.id.order_amount_tv);
            payReminderView = (TextView) itemView.findViewById(R.id.shop_order_reminder_payment_tv);
            depositRefundedView = (TextView) itemView.findViewById(R.id.shop_order_deposit_refunded_tv);
            detailView = (TextView) itemView.findViewById(R.id.shop_order_detail_tv);
            expressNumView = (TextView) itemView.findViewById(R.id.shop_order_express_num_tv);
            confirmDeliverView = (TextView) itemView.findViewById(R.id.shop_order_confirm_deliver_tv);
        }
    }
}
