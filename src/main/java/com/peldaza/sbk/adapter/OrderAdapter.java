/*
 * Binds a list of OrderDetailInfo records into OrderItemLayout rows, one row per order, reading
 * only the first entry of each order's item list. onBindViewHolder fills the fields every row
 * shares, starts or skips a payment countdown, then picks one of six bind methods by order status;
 * each method sets colors, price labels, the action button and, for most, its click handler.
 * Countdown timers are kept on the view holder, so a rebind can cancel the row's old timer, and in
 * a SparseArray keyed by layout hash, so cancelAllTimers can stop them together. When a countdown
 * ends, a registered CountdownListener is told the row's position.
 */
package com.peldaza.sbk.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.R;
import com.peldaza.sbk.constant.OrderStatus;
import com.peldaza.sbk.mvp.model.CommentInfo;
import com.peldaza.sbk.mvp.model.OrderDetailInfo;
import com.peldaza.sbk.mvp.model.SettleListData.OrderItemBean;
import com.peldaza.sbk.ui.activity.home.GoodsDetailActivity;
import com.peldaza.sbk.ui.activity.order.ConfirmOrderActivity;
import com.peldaza.sbk.ui.activity.order.OrderDetailActivity;
import com.peldaza.sbk.ui.activity.user.CommentActivity;
import com.peldaza.sbk.ui.activity.user.PayActivity;
import com.peldaza.sbk.ui.widget.item.OrderItemLayout;
import com.peldaza.sbk.util.DateUtil;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.TextHelper;

public class OrderAdapter extends BaseRecyclerAdapter<OrderAdapter.OrderViewHolder, OrderDetailInfo> {
    private Drawable continuePayDrawable;
    private Drawable detailSeeDrawable;
    private Drawable labelDrawable;
    /**
     * Kept as the caller's Context and cast to Activity by several click handlers, so those clicks
     * throw ClassCastException unless the adapter was built with an Activity.
     */
    private Context context2;
    /**
     * Timers keyed by the row layout's hashCode; put replaces the entry for a layout that gets
     * rebound, so only that layout's latest timer stays reachable here.
     */
    private SparseArray<CountDownTimer> timers;
    /**
     * Null until setStatusListener is called; onFinish checks for null before calling it.
     */
    private CountdownListener statusListener;

    public OrderAdapter(Context context) {
        super(context);
        context2 = context;
        // The three drawables are loaded once here and handed to every row on each bind instead of
        // being reloaded per row.
        labelDrawable = context.getResources().getDrawable(R.drawable.shape_rect_treasure_transpent_label_radius);
        continuePayDrawable = context.getResources().getDrawable(R.drawable.user_order_list_continue_pay_shape);
        detailSeeDrawable = context.getResources().getDrawable(R.drawable.user_order_list_shape);
        timers = new SparseArray<>();
    }


    /**
     * 查看详情
     */
    private void bindSeeDetailsLayout(OrderItemLayout orderItemLayout, OrderDetailInfo orderDetailInfo) {
        // Same guard as onBindViewHolder; everything below reads only item 0 of the order.
        if (orderDetailInfo == null || orderDetailInfo.getOrder_item().isEmpty()) {
            return;
        }
        OrderItemBean itemInfo = orderDetailInfo.getOrder_item().get(0);
        orderItemLayout.setSeekBarVisibility(false);
        orderItemLayout.setHeaderColor(OrderItemLayout.HeaderStatusBg.White);
        orderItemLayout.setStatusColor(OrderItemLayout.StatusColor.GOLDEN);
        orderItemLayout.setColorAndAuctionPrice(TextHelper.joinWithSeparator(itemInfo.getPattern_text(), itemInfo.getType_text()), "");
        orderItemLayout.setNumText(itemInfo.getGoods_num());
        orderItemLayout.setLeftPriceVisibility(true);
        // These six statuses are treated as settled: the row shows the full order amount, labelled
        // as a transaction price for sale method "2" or "3" and as a total otherwise.
        if (orderDetailInfo.getStatus() == OrderStatus.COMMENTED || orderDetailInfo.getStatus() == OrderStatus.SHIPPED
                || orderDetailInfo.getStatus() == OrderStatus.CLOSED || orderDetailInfo.getStatus() == OrderStatus.RECEIVED
                || orderDetailInfo.getStatus() == OrderStatus.COMPLETED || orderDetailInfo.getStatus() == OrderStatus.WAIT_SHIP) {
            if (itemInfo.getSale_method().equals("2") || itemInfo.getSale_method().equals("3")) {
                orderItemLayout.setSumPrice(context2.getString(R.string.transaction_price), false, MoneyFormatter.formatCents(orderDetailInfo.getAmount()), false);
            } else {
                orderItemLayout.setSumPrice(context2.getString(R.string.total_sum), false, MoneyFormatter.formatCents(orderDetailInfo.getAmount()), false);

            }
        } else {
            // Unsettled orders with sale method "2" or "3" show a deposit instead: with level
            // above zero the amount is null and the last flag true, otherwise goods_earnest is
            // formatted. Example: level 1 gives (deposit label, true, null, true); level 0 with
            // earnest 5000 gives (deposit label, true, formatCents(5000), false).
            if (itemInfo.getSale_method().equals("2") || itemInfo.getSale_method().equals("3")) {
                if (orderDetailInfo.getLevel() > 0) {
                    orderItemLayout.setSumPrice(context2.getResources().getString(R.string.cash_deposit_2), true, null, true);
                } else {
                    orderItemLayout.setSumPrice(context2.getResources().getString(R.string.cash_deposit_2), true, MoneyFormatter.formatCents(itemInfo.getGoods_earnest()), false);
                }
            } else {
                orderItemLayout.setSumPrice(context2.getString(R.string.total_sum), false, MoneyFormatter.formatCents(orderDetailInfo.getAmount()), false);
            }
        }
        orderItemLayout.setDetailSeeDrawable(detailSeeDrawable);
        orderItemLayout.setDetailTextView(OrderItemLayout.DetailStatus.DETAILS_SEE);
        // Only onDetailsSee does anything: it opens the order detail screen for this order id with
        // false as the third argument.
        orderItemLayout.setDetailClickListener(OrderItemLayout.DetailStatus.DETAILS_SEE, new OrderItemLayout.OrderActionListener() {
            @Override
            public void onDetailsSee() {
                OrderDetailActivity.start((Activity) context2, orderDetailInfo.getId(), false);
            }

            @Override
            public void onContinuePay() {

            }

            @Override
            public void onOfferPrice() {

            }

        });
    }

    /**
     * 默认
     */
    private void bindDefaultLayout(OrderItemLayout orderItemLayout, OrderDetailInfo orderDetailInfo) {
        // Same steps and outputs as bindSeeDetailsLayout; onBindViewHolder uses this one for
        // COMMENTED, SHIPPED, IN_AUCTION and every status without its own branch.
        if (orderDetailInfo == null || orderDetailInfo.getOrder_item().isEmpty()) {
            return;
        }
        OrderItemBean itemInfo = orderDetailInfo.getOrder_item().get(0);
        orderItemLayout.setSeekBarVisibility(false);
        orderItemLayout.setHeaderColor(OrderItemLayout.HeaderStatusBg.White);
        orderItemLayout.setStatusColor(OrderItemLayout.StatusColor.GOLDEN);
        orderItemLayout.setColorAndAuctionPrice(TextHelper.joinWithSeparator(itemInfo.getPattern_text(), itemInfo.getType_text()), "");
        orderItemLayout.setNumText(itemInfo.getGoods_num());
        orderItemLayout.setLeftPriceVisibility(true);
        if (orderDetailInfo.getStatus() == OrderStatus.COMMENTED || orderDetailInfo.getStatus() == OrderStatus.SHIPPED
                || orderDetailInfo.getStatus() == OrderStatus.CLOSED || orderDetailInfo.getStatus() == OrderStatus.RECEIVED
                || orderDetailInfo.getStatus() == OrderStatus.COMPLETED || orderDetailInfo.getStatus() == OrderStatus.WAIT_SHIP) {
            if (itemInfo.getSale_method().equals("2") || itemInfo.getSale_method().equals("3")) {
                orderItemLayout.setSumPrice(context2.getString(R.string.transaction_price), false, MoneyFormatter.formatCents(orderDetailInfo.getAmount()), false);
            } else {
                orderItemLayout.setSumPrice(context2.getString(R.string.total_sum), false, MoneyFormatter.formatCents(orderDetailInfo.getAmount()), false);

            }
        } else {
            if (itemInfo.getSale_method().equals("2") || itemInfo.getSale_method().equals("3")) {
                if (orderDetailInfo.getLevel() > 0) {
                    orderItemLayout.setSumPrice(context2.getResources().getString(R.string.cash_deposit_2), true, null, true);
                } else {
                    orderItemLayout.setSumPrice(context2.getResources().getString(R.string.cash_deposit_2), true, MoneyFormatter.formatCents(itemInfo.getGoods_earnest()), false);
                }
            } else {
                orderItemLayout.setSumPrice(context2.getString(R.string.total_sum), false, MoneyFormatter.formatCents(orderDetailInfo.getAmount()), false);
            }
        }
        orderItemLayout.setDetailSeeDrawable(detailSeeDrawable);
        orderItemLayout.setDetailTextView(OrderItemLayout.DetailStatus.DETAILS_SEE);
        orderItemLayout.setDetailClickListener(OrderItemLayout.DetailStatus.DETAILS_SEE, new OrderItemLayout.OrderActionListener() {

            @Override
            public void onContinuePay() {

            }

            @Override
            public void onDetailsSee() {
                OrderDetailActivity.start((Activity) context2, orderDetailInfo.getId(), false);
            }

            @Override
            public void onOfferPrice() {

            }

        });
    }

    /**
     * 待拍卖
     */
    private void bindAuctionLayout(OrderItemLayout orderItemLayout, OrderDetailInfo orderDetailInfo) {
        if (orderDetailInfo == null || orderDetailInfo.getOrder_item().isEmpty()) {
            return;
        }
        OrderItemBean itemInfo = orderDetailInfo.getOrder_item().get(0);

        //拍卖商品隐藏
        orderItemLayout.setSeekBarVisibility(false);
        // Pink header and status color mark rows waiting for auction; the status line shows the
        // item's start time formatted by DateUtil followed by a fixed suffix.
        orderItemLayout.setHeaderColor(OrderItemLayout.HeaderStatusBg.Pin);
        orderItemLayout.setStatusColor(OrderItemLayout.StatusColor.PINK);
        orderItemLayout.setColorAndAuctionPrice(context2.getResources().getString(R.string.starting_price), MoneyFormatter.formatCents(itemInfo.getAuction_begin_price()));
        orderItemLayout.setStatus(DateUtil.formatMonthDayTime(itemInfo.getStart_time()) + " " + "开始");
        orderItemLayout.setSumPrice(context2.getResources().getString(R.string.cash_deposit_2), true, MoneyFormatter.formatCents(itemInfo.getGoods_earnest()), false);
        orderItemLayout.setPayContinueDrawable(continuePayDrawable);
        orderItemLayout.setDetailTextView(OrderItemLayout.DetailStatus.OFFER_PRICE);
        // For sale method "2" or "3" the same fields are set again, now with the deposit depending
        // on level as in the other bind methods, and only this branch attaches a click handler;
        // other sale methods get none from this method.
        if (itemInfo.getSale_method().equals("2") || itemInfo.getSale_method().equals("3")) {
            orderItemLayout.setSeekBarVisibility(false);
            orderItemLayout.setHeaderColor(OrderItemLayout.HeaderStatusBg.Pin);
            orderItemLayout.setStatusColor(OrderItemLayout.StatusColor.PINK);
            orderItemLayout.setColorAndAuctionPrice(context2.getResources().getString(R.string.starting_price), MoneyFormatter.formatCents(itemInfo.getAuction_begin_price()));
            orderItemLayout.setStatus(DateUtil.formatMonthDayTime(itemInfo.getStart_time()) + " " + "开始");
            if (orderDetailInfo.getLevel() > 0) {
                orderItemLayout.setSumPrice(context2.getResources().getString(R.string.cash_deposit_2), true, null, true);
            } else {
                orderItemLayout.setSumPrice(context2.getResources().getString(R.string.cash_deposit_2), true, MoneyFormatter.formatCents(itemInfo.getGoods_earnest()), false);
            }
            orderItemLayout.setPayContinueDrawable(continuePayDrawable);
            orderItemLayout.setDetailTextView(OrderItemLayout.DetailStatus.OFFER_PRICE);
            // onDetailsSee builds a JewelryInfo holding the sale method and goods id, then starts
            // GoodsDetailActivity from its id and store id.
            orderItemLayout.setDetailClickListener(OrderItemLayout.DetailStatus.DETAILS_SEE, new OrderItemLayout.OrderActionListener() {
                @Override
                public void onDetailsSee() {
                    JewelryInfo data = new JewelryInfo();
                    data.setSale_method(itemInfo.getSale_method());
                    data.setId(itemInfo.getGoods_id());
                    GoodsDetailActivity.start(context2, data.getId(), data.getS_store_id());
                }

                @Override
                public void onContinuePay() {

                }

                @Override
                public void onOfferPrice() {

                }

            });
        }
    }

    /**
     * 退款已退款
     */
    private void bindRefundLayout(OrderItemLayout orderItemLayout, OrderDetailInfo orderDetailInfo) {
        if (orderDetailInfo == null || orderDetailInfo.getOrder_item().isEmpty()) {
            return;
        }
        OrderItemBean itemInfo = orderDetailInfo.getOrder_item().get(0);
        // Both branches set a gray header, black status, transaction price from tran_price and the
        // server status text; they differ only in the deposit line, which for sale method "2" or
        // "3" is blank (null, last flag true) when level is above zero. No click handler is
        // attached here.
        if (itemInfo.getSale_method().equals("2") || itemInfo.getSale_method().equals("3")) {
            orderItemLayout.setSeekBarVisibility(false);
            orderItemLayout.setHeaderColor(OrderItemLayout.HeaderStatusBg.Gray);
            orderItemLayout.setStatusColor(OrderItemLayout.StatusColor.BLACK);
            orderItemLayout.setColorAndAuctionPrice(context2.getResources().getString(R.string.transaction_price), MoneyFormatter.formatCents(itemInfo.getTran_price()));
            orderItemLayout.setStatus(orderDetailInfo.getStatus_text());
            orderItemLayout.setPayContinueDrawable(continuePayDrawable);
            orderItemLayout.setDetailTextView(OrderItemLayout.DetailStatus.CASH_REFUND);

            if (orderDetailInfo.getLevel() > 0) {
                orderItemLayout.setSumPrice(context2.getResources().getString(R.string.cash_deposit_2), true, null, true);
            } else {
                orderItemLayout.setSumPrice(context2.getResources().getString(R.string.cash_deposit_2), true, MoneyFormatter.formatCents(itemInfo.getGoods_earnest()), false);

            }
        } else {
            orderItemLayout.setSeekBarVisibility(false);
            orderItemLayout.setHeaderColor(OrderItemLayout.HeaderStatusBg.Gray);
            orderItemLayout.setStatusColor(OrderItemLayout.StatusColor.BLACK);
            orderItemLayout.setColorAndAuctionPrice(context2.getResources().getString(R.string.transaction_price), MoneyFormatter.formatCents(itemInfo.getTran_price()));
            orderItemLayout.setStatus(orderDetailInfo.getStatus_text());
            orderItemLayout.setSumPrice(context2.getResources().getString(R.string.cash_deposit_2), true, MoneyFormatter.formatCents(itemInfo.getGoods_earnest()), false);
            orderItemLayout.setPayContinueDrawable(continuePayDrawable);
            orderItemLayout.setDetailTextView(OrderItemLayout.DetailStatus.CASH_REFUND);
        }
    }

    /**
     * 待付尾款
     */
    private void bindFinalPayLayout(OrderItemLayout orderItemLayout, OrderDetailInfo orderDetailInfo) {
        if (orderDetailInfo == null || orderDetailInfo.getOrder_item().isEmpty()) {
            return;
        }
        OrderItemBean itemInfo = orderDetailInfo.getOrder_item().get(0);
        // The seek bar is shown at the balance stage; its text pairs the amount already paid with
        // the surplus amount.
        orderItemLayout.setSeekBarVisibility(true);
        orderItemLayout.setHeaderColor(OrderItemLayout.HeaderStatusBg.White);
        orderItemLayout.setSeekBarText(MoneyFormatter.formatCents(orderDetailInfo.getPay_amount()), MoneyFormatter.formatCents(orderDetailInfo.getSurplus_amount()));
        orderItemLayout.setLeftPriceVisibility(true);
        // The actual-pay figure is amount minus pay_amount; for example amount 50000 and
        // pay_amount 20000 pass 30000 to formatCents.
        orderItemLayout.setSumPrice(context2.getString(R.string.actual_pay), false, MoneyFormatter.formatCents(orderDetailInfo.getAmount() - orderDetailInfo.getPay_amount()), false);
        orderItemLayout.setPayContinueDrawable(continuePayDrawable);
        orderItemLayout.setDetailTextView(OrderItemLayout.DetailStatus.FINAL_PAY);
        orderItemLayout.setColorAndAuctionPrice(TextHelper.joinWithSeparator(itemInfo.getPattern_text(), itemInfo.getType_text()), null);
        orderItemLayout.setNumText(itemInfo.getGoods_num());
        // Progress receives the order amount and the paid amount; the int casts narrow both, so
        // they must fit in an int to be shown correctly.
        orderItemLayout.setSeekBarProgress((int) orderDetailInfo.getAmount(), (int) orderDetailInfo.getPay_amount());
        // Continue pay opens ConfirmOrderActivity with true, the same target a tap on the whole
        // row uses for WAIT_PAY_BALANCE.
        orderItemLayout.setDetailClickListener(OrderItemLayout.DetailStatus.CONTINUE_PAY, new OrderItemLayout.OrderActionListener() {
            @Override
            public void onDetailsSee() {

            }

            @Override
            public void onContinuePay() {
                ConfirmOrderActivity.start(context2, orderDetailInfo.getId(), true);
            }

            @Override
            public void onOfferPrice() {

            }
        });
    }

    /**
     * 待支付保证金
     */
    private void bindContinuePayLayout(OrderItemLayout orderItemLayout, OrderDetailInfo orderDetailInfo) {
        if (orderDetailInfo == null || orderDetailInfo.getOrder_item().isEmpty()) {
            return;
        }
        OrderItemBean itemInfo = orderDetailInfo.getOrder_item().get(0);
        // Same seek bar setup as the balance stage; the sum line shows the deposit for sale method
        // "2" or "3" (blank when level is above zero) and the total amount otherwise.
        orderItemLayout.setSeekBarVisibility(true);
        orderItemLayout.setHeaderColor(OrderItemLayout.HeaderStatusBg.White);
        orderItemLayout.setSeekBarText(MoneyFormatter.formatCents(orderDetailInfo.getPay_amount()), MoneyFormatter.formatCents(orderDetailInfo.getSurplus_amount()));
        orderItemLayout.setLeftPriceVisibility(true);
        if (itemInfo.getSale_method().equals("2") || itemInfo.getSale_method().equals("3")) {
            if (orderDetailInfo.getLevel() > 0) {
                orderItemLayout.setSumPrice(context2.getResources().getString(R.string.cash_deposit_2), true, null, true);
            } else {
                orderItemLayout.setSumPrice(context2.getResources().getString(R.string.cash_deposit_2), true, MoneyFormatter.formatCents(itemInfo.getGoods_earnest()), false);
            }
        } else {

            orderItemLayout.setSumPrice(context2.getString(R.string.total_sum), false, MoneyFormatter.formatCents(orderDetailInfo.getAmount()), false);

        }
        orderItemLayout.setPayContinueDrawable(continuePayDrawable);
        orderItemLayout.setDetailTextView(OrderItemLayout.DetailStatus.CONTINUE_PAY);
        orderItemLayout.setColorAndAuctionPrice(TextHelper.joinWithSeparator(itemInfo.getPattern_text(), itemInfo.getType_text()), null);
        orderItemLayout.setNumText(itemInfo.getGoods_num());
        orderItemLayout.setSeekBarProgress((int) orderDetailInfo.getAmount(), (int) orderDetailInfo.getPay_amount());
        orderItemLayout.setDetailClickListener(OrderItemLayout.DetailStatus.CONTINUE_PAY, new OrderItemLayout.OrderActionListener() {
            @Override
            public void onDetailsSee() {

            }

            @Override
            public void onContinuePay() {
                // Hands the payment screen the order id, total amount, surplus, minimum
                // per-payment amount, order number and type, with a trailing 0.
                PayActivity.startPay((Activity) context2, orderDetailInfo.getId(), orderDetailInfo.getAmount(),
                        orderDetailInfo.getSurplus_amount(), orderDetailInfo.getOrderPerPayMinAmount(),
                        orderDetailInfo.getOrder_no(), orderDetailInfo.getType(), 0);
            }

            @Override
            public void onOfferPrice() {

            }
        });
    }

    /**
     * Binding runs in a fixed order: shared header fields, timer reset and countdown, status text,
     * row click, title and add time, the status-specific layout, then the notice and comment
     * controls. Later steps can overwrite earlier status text, as bindAuctionLayout and
     * bindRefundLayout set their own.
     */
    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        final OrderDetailInfo orderDetailInfo = getItem(position);
        // Rows for a null order or an order with no items are left as they were, since every step
        // below reads item 0.
        if (orderDetailInfo == null || getItem(position).getOrder_item().isEmpty()) {
            return;
        }
        final OrderItemBean orderItemInfo = orderDetailInfo.getOrder_item().get(0);
        holder.layout.setOrderDetailInfo(orderDetailInfo);
        String orderNo = String.format("%s %s", "订单号:", orderDetailInfo.getOrder_no());
        holder.layout.setOrderId(orderNo);
        holder.layout.setImg(orderItemInfo.getCover_s());
        // 取消之前的 CountDownTimer，避免对用的 view 设置错误
        if (holder.timer != null) {
            holder.timer.cancel();
        }

        // bindCountdown can change the model: an unpaid deposit order whose deadline has passed
        // becomes CANCELLED, so every status check below sees the new status and the row falls
        // through to bindDefaultLayout with the cancel text.
        bindCountdown(holder, orderDetailInfo, position);
        // A running deposit countdown owns the status line, so the server text is written here
        // only for other statuses; a deposit order with pay_amount above zero already got its
        // status text inside bindCountdown.
        if (orderDetailInfo.getStatus() != OrderStatus.WAIT_PAY_DEPOSIT) {
            holder.layout.setStatus(orderDetailInfo.getStatus_text());
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is read when the row is tapped, not when it was bound, so a later change
                // to the same model object decides the target screen.
                if (orderDetailInfo.getStatus() == OrderStatus.WAIT_PAY_BALANCE) {
                    ConfirmOrderActivity.start(context2, orderDetailInfo.getId(), true);
                } else {
                    OrderDetailActivity.start((Activity) context2, orderDetailInfo.getId(), orderDetailInfo.getStatus() == OrderStatus.WAIT_PAY_DEPOSIT);
                }
            }
        });
        holder.layout.setCharityDrawable(labelDrawable);
        holder.layout.setAppendText(orderItemInfo.getTitle(), orderItemInfo.getLabel());
        holder.layout.setOrderAddTime(orderDetailInfo.getAddtime());
        // Each status maps to one bind method; COMMENTED, SHIPPED and IN_AUCTION share
        // bindDefaultLayout with the fallback, and COMPLETED uses bindSeeDetailsLayout.
        if (orderDetailInfo.getStatus() == OrderStatus.REFUNDED) {
            bindRefundLayout(holder.layout, orderDetailInfo);
        } else if (orderDetailInfo.getStatus() == OrderStatus.WAIT_AUCTION) {
            bindAuctionLayout(holder.layout, orderDetailInfo);
        } else if (orderDetailInfo.getStatus() == OrderStatus.COMMENTED || orderDetailInfo.getStatus() == OrderStatus.SHIPPED) {
            bindDefaultLayout(holder.layout, orderDetailInfo);
        } else if (orderDetailInfo.getStatus() == OrderStatus.WAIT_PAY_DEPOSIT) {
            bindContinuePayLayout(holder.layout, orderDetailInfo);
        } else if (orderDetailInfo.getStatus() == OrderStatus.WAIT_PAY_BALANCE) {
            bindFinalPayLayout(holder.layout, orderDetailInfo);
        } else if (orderDetailInfo.getStatus() == OrderStatus.IN_AUCTION) {
            bindDefaultLayout(holder.layout, orderDetailInfo);
        } else if (orderDetailInfo.getStatus() == OrderStatus.COMPLETED) {
            bindSeeDetailsLayout(holder.layout, orderDetailInfo);
        } else {
            bindDefaultLayout(holder.layout, orderDetailInfo);
        }
        holder.layout.updateNoticeVisibility(orderDetailInfo.getStatus(), orderDetailInfo.getBank_pay_tip());
        // The range test relies on the numeric order of the OrderStatus constants: every status
        // from COMPLETED through COMMENTED inclusive gets the comment controls.
        if (orderDetailInfo.getStatus() >= OrderStatus.COMPLETED && orderDetailInfo.getStatus() <= OrderStatus.COMMENTED) {
            holder.layout.setComment(orderDetailInfo.isCanComment());
            holder.layout.setCommentListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comment screen receives the order id plus goods id, cover, label and
                    // title of the first item, in COMMENT mode.
                    CommentInfo info = new CommentInfo(orderDetailInfo.getId(), orderItemInfo.getGoods_id(),
                            orderItemInfo.getCover(), orderItemInfo.getLabel(), orderItemInfo.getTitle(),
                            CommentActivity.Type.COMMENT);
                    CommentActivity.start(context2, info);
                }
            });
        }
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the base class's context field and attachToRoot false, leaving attachment
        // to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.user_order_detail_adapter, parent, false);
        return new OrderViewHolder(view);
    }

    /**
     * Marks the order at position as cancelled in memory only, replacing its status text with the
     * local cancel string; it does not notify the adapter, so the change shows through the rest of
     * the current bind or a later one.
     */
    private void cancelOrder(int position) {
        OrderDetailInfo orderDetailInfo = getItem(position);
        if (orderDetailInfo != null) {
            orderDetailInfo.setStatus(OrderStatus.CANCELLED);
            orderDetailInfo.setStatus_text(context2.getString(R.string.order_cancel));
        }
    }

    /**
     * Holds the row layout and the countdown currently driving it; timer is overwritten whenever a
     * new countdown starts and cancelled at the next bind of this holder.
     */
    static class OrderViewHolder extends RecyclerView.ViewHolder {
        OrderItemLayout layout;
        CountDownTimer timer;

        OrderViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.order_item_layout);
        }
    }

    /**
     * Starts a per-second countdown only for WAIT_PAY_DEPOSIT orders with nothing paid and a
     * deadline still ahead; an expired unpaid deposit order is cancelled instead, and every other
     * order gets the server status text.
     */
    private void bindCountdown(OrderViewHolder holder, OrderDetailInfo orderDetailInfo, final int position) {
        if (orderDetailInfo == null) {
            return;
        }
        // The difference is handed to CountDownTimer as milliseconds, so predict_cancel_sec is
        // treated as a millisecond timestamp compared against currentTimeMillis.
        long seconds = orderDetailInfo.getPredict_cancel_sec() - System.currentTimeMillis();
        if (orderDetailInfo.getStatus() == OrderStatus.WAIT_PAY_DEPOSIT) {
            if (orderDetailInfo.getPay_amount() == 0) {
                if (seconds > 0) {
                    holder.timer = new CountDownTimer(seconds, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Splits the remaining time into whole minutes and leftover seconds;
                            // 125000 ms left gives minute 2 and second 5, and minutes are not
                            // capped at 59.
                            long second = (millisUntilFinished / 1000) % 60;
                            long minute = (millisUntilFinished / 1000) / 60;
                            String status = String.format("%s %s", TextHelper.formatMinutesSeconds(minute, second), context2.getResources().getString(R.string.minuter_second));
                            holder.layout.setStatus(status);
                        }

                        @Override
                        public void onFinish() {
                            if (statusListener != null) {
                                // Passes the position captured when the row was bound, not a
                                // freshly looked-up adapter position.
                                statusListener.onCountdownFinished(position);
                            }
                        }
                    };

                    holder.timer.start();
                    // Also recorded by layout hash so cancelAllTimers can reach it; a rebound
                    // layout's new timer replaces its old entry.
                    timers.put(holder.layout.hashCode(), holder.timer);
                } else {
                    // Deadline reached or passed (the test is strictly greater than zero): no
                    // timer starts and the order is marked cancelled.
                    cancelOrder(position);
                }
            } else {
                holder.layout.setStatus(orderDetailInfo.getStatus_text());
            }
        } else {
            holder.layout.setStatus(orderDetailInfo.getStatus_text());
        }
    }

    /**
     * Cancels every timer still referenced in the array; entries are not removed and nothing is
     * restarted, so only a later bind creates new timers.
     */
    public void cancelAllTimers() {
        if (timers == null) {
            return;
        }
        int size = timers.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer timer = timers.get(timers.keyAt(i));
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * 设置倒计时完成的监听，以便调用相关操作
     */
    public void setStatusListener(CountdownListener countdownListener) {
        // Replaces any earlier listener; passing null stops finish callbacks.
        this.statusListener = countdownListener;
    }

    /**
     * 倒计时完成的监听
     */
    public interface CountdownListener {
        /**
         * Receives the position the row had when its countdown was bound.
         */
        public void onCountdownFinished(int position);
    }
}
