/*
 * Renders one order as a card: a header with order id and status, product image and title, colour,
 * price, quantity, add time, a payment progress row, a total price row, an action button and a
 * notice link. Callers fill it through setters after construction; many string setters ignore
 * empty input, while visibility setters switch parts between VISIBLE and GONE so hidden parts take
 * no space. The action button's look comes from setDetailTextView and its click from
 * setDetailClickListener, each taking its own DetailStatus, and the button drawables must be set
 * before setDetailTextView. The notice link needs an order from setOrderDetailInfo; tapping it
 * sends a bank-pay tip request and, on success, records the tip and hides the link, matching the
 * rule in updateNoticeVisibility.
 */
package com.peldaza.sbk.ui.widget.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peldaza.sbk.R;
import com.peldaza.sbk.constant.Constants;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.http.RequestFactory;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.mvp.model.OrderDetailInfo;
import com.peldaza.sbk.ui.activity.order.OrderModel;
import com.peldaza.sbk.ui.widget.ImageAppendTextView;
import com.peldaza.sbk.ui.widget.others.DollarTextView;

public class OrderItemLayout extends LinearLayout {


    private LayoutInflater inflater;

    private RelativeLayout headerLayout;

    private TextView orderIdTextView;
    private TextView statusTextView;

    private ImageView orderImageView;
    private ImageAppendTextView titleTextView;

    private TextView colorTextView;
    private DollarTextView auctionPriceTextView;


    private TextView numTextView;

    private TextView addTimeTextView;
    private TextView detailButtonTextView;

    /**
     * Button backgrounds supplied by the caller; they are read only when setDetailTextView runs,
     * so setting one afterwards shows nothing until the next call.
     */
    private Drawable detailSeeDrawable;
    private Drawable payContinueDrawable;
    private Drawable charityDrawable;


    /**
     * Progress row: paid and total amounts beside a bar that setSeekBarProgress fills and locks.
     */
    private LinearLayout seekBarLayout;
    private DollarTextView seekBarPayedTextView;
    private DollarTextView seekBarSumTextView;

    private LinearLayout leftPriceLayout;
    private SeekBar seekBar;

    /**
     * Total row: a label, a coloured price and a right-hand text, all driven by setSumPrice.
     */
    private TextView sumPriceLeftTextView;
    private DollarTextView sumPriceCenterTextView;
    private TextView sumPriceRightTextView;

    private LinearLayout commentContainer;
    private TextView commentTextView;
    private TextView noticeTextView;
    /**
     * Order behind the notice link; the click handler reads it, so it must be set before the link
     * can be tapped.
     */
    private OrderDetailInfo orderDetailInfo;

    /**
     * All three constructors only inflate; none of them reads XML attributes.
     */
    public OrderItemLayout(Context context) {
        super(context);

        initViews(context);
    }

    /**
     * Does nothing when the title is empty, so a detail label cannot be shown without a title.
     */
    public void setAppendText(String title, String detail) {
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setTitleAndLabel(title, detail);
        }
    }

    /**
     * Empty or null text hides the price view entirely instead of leaving a blank gap.
     */
    public void setAuctionPriceText(String text) {
        if (!TextUtils.isEmpty(text)) {
            auctionPriceTextView.setVisibility(VISIBLE);
            auctionPriceTextView.setText(text);
        } else {
            auctionPriceTextView.setVisibility(GONE);
        }
    }

    public void setCharityDrawable(Drawable drawable) {
        this.charityDrawable = drawable;
    }

    /**
     * Only toggles the comment text view; setDetailTextView always hides it, so a call with true
     * has to come after that.
     */
    public void setComment(boolean hasComment) {
        if (hasComment) {
            commentTextView.setVisibility(VISIBLE);
        } else {
            commentTextView.setVisibility(GONE);
        }
    }

    public void setCommentListener(OnClickListener listener) {
        commentTextView.setOnClickListener(listener);
    }

    public void setDetailSeeDrawable(Drawable drawable) {
        this.detailSeeDrawable = drawable;
    }

    /**
     * Each case sets colour, background, label and visibility of the button and comment container;
     * FINAL_PAY and OFFER_PRICE reuse the continue-pay drawable, and CASH_REFUND uses a
     * transparent background so it reads as plain text. A null drawable keeps whatever background
     * the button already had.
     */
    public void setDetailTextView(DetailStatus status) {
        switch (status) {
            case DETAILS_SEE:
                detailButtonTextView.setTextColor(getResources().getColor(R.color.dialog_validate_btn));
                if (detailSeeDrawable != null) {
                    detailButtonTextView.setBackground(detailSeeDrawable);
                }
                detailButtonTextView.setText("查看详情");
                detailButtonTextView.setVisibility(VISIBLE);
                commentContainer.setVisibility(VISIBLE);
                break;
            case CONTINUE_PAY:
                setDetailTextWhite();
                if (payContinueDrawable != null) {
                    detailButtonTextView.setBackground(payContinueDrawable);
                }
                detailButtonTextView.setText("继续支付");
                detailButtonTextView.setVisibility(VISIBLE);
                commentContainer.setVisibility(VISIBLE);
                break;
            case FINAL_PAY:
                setDetailTextWhite();
                if (payContinueDrawable != null) {
                    detailButtonTextView.setBackground(payContinueDrawable);
                }
                detailButtonTextView.setText("付尾款");
                detailButtonTextView.setVisibility(VISIBLE);
                commentContainer.setVisibility(VISIBLE);
                break;
            case OFFER_PRICE:
                setDetailTextWhite();
                if (payContinueDrawable != null) {
                    detailButtonTextView.setBackground(payContinueDrawable);
                }
                detailButtonTextView.setText("出价");
                detailButtonTextView.setVisibility(VISIBLE);
                commentContainer.setVisibility(VISIBLE);
                break;
            case CASH_REFUND:
                detailButtonTextView.setTextColor(getResources().getColor(R.color.user_vip_lv_second_progress));
                detailButtonTextView.setBackgroundColor(Color.TRANSPARENT);
                detailButtonTextView.setText("保证金已退");
                detailButtonTextView.setVisibility(VISIBLE);
                commentContainer.setVisibility(VISIBLE);
                break;
            default:
                detailButtonTextView.setVisibility(GONE);
                commentContainer.setVisibility(GONE);
                break;
        }
        // Runs after every case, so the comment text is hidden whenever the button state changes.
        setComment(false);
    }

    /**
     * White has no case of its own and falls to the default white background.
     */
    public void setHeaderColor(HeaderStatusBg background) {
        switch (background) {
            case Pin:
                headerLayout.setBackgroundColor(getResources().getColor(R.color.user_order_header_item_bg));
                break;
            case Gray:
                headerLayout.setBackgroundColor(getResources().getColor(R.color.user_order_header_item_gray_bg));
                break;
            default:
                headerLayout.setBackgroundColor(getResources().getColor(R.color.default_color_white));
                break;
        }
    }

    /**
     * An empty URL leaves the previous image in place; loading is handed to the shared ImageLoader
     * instance.
     */
    public void setImg(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.INSTANCE.setImage(orderImageView, url);
        }
    }

    public void setLeftPriceVisibility(boolean visible) {
        if (visible) {
            leftPriceLayout.setVisibility(VISIBLE);
        } else {
            leftPriceLayout.setVisibility(GONE);
        }
    }

    /**
     * Prefixes a multiplication sign, so "2" is shown as "×2".
     */
    public void setNumText(String num) {
        numTextView.setText("×" + num);
    }

    /**
     * The time is formatted into a string resource, so the surrounding wording comes from
     * resources.
     */
    public void setOrderAddTime(String time) {
        addTimeTextView.setText(getContext().getString(R.string.order_add_time_format, time));
    }

    public void setOrderId(String id) {
        if (!TextUtils.isEmpty(id)) {
            orderIdTextView.setText(id);
        }
    }

    /**
     * Writes the same status text colour as setStatusColor; whichever of the two runs last decides
     * the colour.
     */
    public void setOrderTypeColor(OrderType orderType) {
        switch (orderType) {
            case Normal:
                statusTextView.setTextColor(getResources().getColor(R.color.dialog_validate_btn));
                break;
            case Bond:
                statusTextView.setTextColor(getResources().getColor(R.color.black));
                break;
            case Auction:
                statusTextView.setTextColor(getResources().getColor(R.color.user_order_header_item_text));
                break;
            default:
                break;
        }
    }

    public void setPayContinueDrawable(Drawable drawable) {
        this.payContinueDrawable = drawable;
    }

    public void setSeekBarVisibility(boolean visible) {
        if (visible) {
            seekBarLayout.setVisibility(VISIBLE);
        } else {
            seekBarLayout.setVisibility(GONE);
        }
    }

    /**
     * An empty status keeps the previous text.
     */
    public void setStatus(String status) {
        if (!TextUtils.isEmpty(status)) {
            statusTextView.setText(status);
        }
    }

    public void setStatusColor(StatusColor statusColor) {
        switch (statusColor) {
            case BLACK:
                statusTextView.setTextColor(getResources().getColor(R.color.black_333333));
                break;
            case PINK:
                statusTextView.setTextColor(getResources().getColor(R.color.user_order_header_item_text));
                break;
            case GOLDEN:
                statusTextView.setTextColor(getResources().getColor(R.color.user_order_sum));
                break;
            default:
                break;
        }
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setTitleAndLabel(title, null);
        }
    }

    /**
     * Every setter and the notice click handler rely on the views looked up here.
     */
    private void initViews(Context context) {
        inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.order_item_layout, this, true);

        headerLayout = findViewById(R.id.user_order_list_item_header_rl);

        orderIdTextView = findViewById(R.id.user_order_id_tv);
        statusTextView = findViewById(R.id.user_order_status_tv);

        orderImageView = findViewById(R.id.user_order_img);
        titleTextView = findViewById(R.id.user_order_img_append_text_tv);

        colorTextView = findViewById(R.id.user_order_color_tv);
        auctionPriceTextView = findViewById(R.id.user_order_auction_price_tv);

        numTextView = findViewById(R.id.user_order_num_tv);

        addTimeTextView = findViewById(R.id.order_add_time_tv);
        detailButtonTextView = findViewById(R.id.user_order_list_detail_btn_tv);

        seekBarLayout = findViewById(R.id.user_order_list_on_transaction_ll);
        seekBarPayedTextView = findViewById(R.id.user_order_list_seekbar_payed_tv);
        seekBarSumTextView = findViewById(R.id.user_order_list_seekbar_sum_tv);

        leftPriceLayout = findViewById(R.id.user_order_list_left_price_ll);
        seekBar = findViewById(R.id.user_order_list_seekbar);

        sumPriceLeftTextView = findViewById(R.id.user_order_list_sum_price_left_tv);
        sumPriceCenterTextView = findViewById(R.id.user_order_list_sum_price_center_tv);
        sumPriceRightTextView = findViewById(R.id.user_order_list_sum_price_right_tv);

        commentContainer = findViewById(R.id.comment_detail_container_ll);
        commentTextView = findViewById(R.id.user_order_list_detail_comment_tv);
        noticeTextView = findViewById(R.id.tv_notice);

        // 点击提醒
        noticeTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so it uses whichever order was set most recently.
                String orderId = orderDetailInfo.getId();

                // Only onSuccess is overridden, so this handler changes the flag and the link only
                // after a successful request.
                RequestFactory.getRequest(OrderModel.class).getBankPayTip(orderId, new HttpCallback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        // Marks the tip as sent on the order object, so a later
                        // updateNoticeVisibility call with this order's flag hides the link.
                        orderDetailInfo.setBank_pay_tip(1);

                        noticeTextView.setVisibility(GONE);
                    }
                });
            }
        });
    }

    public OrderItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    /**
     * Disabling stops the user from dragging the bar, so it only displays progress; for example
     * max 100 and progress 40 fills 40 percent.
     */
    public void setSeekBarProgress(int max, int progress) {
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        seekBar.setEnabled(false);
    }

    /**
     * Each text is skipped when empty, so one can be updated without touching the other.
     */
    public void setSeekBarText(String payedText, String sumText) {
        if (!TextUtils.isEmpty(payedText)) {
            seekBarPayedTextView.setText(payedText);
        }

        if (!TextUtils.isEmpty(sumText)) {
            seekBarSumTextView.setText(sumText);
        }
    }

    /**
     * Must be called before the notice link can be tapped, since its click handler reads this
     * order.
     */
    public void setOrderDetailInfo(OrderDetailInfo orderDetailInfo) {
        this.orderDetailInfo = orderDetailInfo;
    }

    /**
     * The notice shows only for the two bank-pay statuses and only while bankPayTip is 0; a
     * bank-pay order with bankPayTip 1, as set after a successful tip request, hides it, and every
     * other status hides it regardless of the flag.
     */
    public void updateNoticeVisibility(int orderStatus, int bankPayTip) {
        if ((orderStatus == Constants.ORDER_STATUS_BANK_PAY) || (orderStatus == Constants.ORDER_STATUS_BANK_PAY_PENDING)) {
            noticeTextView.setVisibility(bankPayTip == 0 ? VISIBLE : GONE);
        } else {
            noticeTextView.setVisibility(GONE);
        }
    }

    /**
     * An empty colour hides the colour view; the price then goes to setAuctionPriceText, which
     * shows or hides its own view the same way.
     */
    public void setColorAndAuctionPrice(String color, String auctionPrice) {
        if (!TextUtils.isEmpty(color)) {
            colorTextView.setVisibility(VISIBLE);
            colorTextView.setText(color);
        } else {
            colorTextView.setVisibility(GONE);
        }

        setAuctionPriceText(auctionPrice);
    }

    /**
     * 总价设置
     *
     * @param isInstallment true 灰色，false 金色
     */
    public void setSumPrice(String leftText, boolean isInstallment, String centerText, boolean hasComment) {
        // An empty leftText keeps the earlier text; the centre price and its symbol always take
        // the same colour, and an empty centre text hides the price. hasComment toggles the
        // right-hand text of this row, not the comment text in the button row.
        if (!TextUtils.isEmpty(leftText)) {
            sumPriceLeftTextView.setText(leftText);
        }

        if (isInstallment) {
            sumPriceCenterTextView.setSymblolColor(getResources().getColor(R.color.black_333333));
            sumPriceCenterTextView.setTextColor(getResources().getColor(R.color.black_333333));
        } else {
            sumPriceCenterTextView.setSymblolColor(getResources().getColor(R.color.user_order_sum));
            sumPriceCenterTextView.setTextColor(getResources().getColor(R.color.user_order_sum));
        }

        if (!TextUtils.isEmpty(centerText)) {
            sumPriceCenterTextView.setVisibility(VISIBLE);
            sumPriceCenterTextView.setText(centerText);
        } else {
            sumPriceCenterTextView.setVisibility(GONE);
        }


        if (hasComment) {
            sumPriceRightTextView.setVisibility(VISIBLE);
        } else {
            sumPriceRightTextView.setVisibility(GONE);
        }
    }

    /**
     * Shared by the three payment-style button states.
     */
    private void setDetailTextWhite() {
        detailButtonTextView.setTextColor(getResources().getColor(R.color.default_color_white));
    }

    /**
     * The status is captured when the listener is set, independently of the one given to
     * setDetailTextView; only DETAILS_SEE, CONTINUE_PAY and OFFER_PRICE reach the listener, other
     * statuses do nothing on click, and a null listener makes every click a no-op. Any earlier
     * click listener on the button is replaced.
     */
    public void setDetailClickListener(final DetailStatus status, final OrderActionListener listener) {
        detailButtonTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (status) {
                    case DETAILS_SEE:
                        if (listener != null) {
                            listener.onDetailsSee();
                        }
                        break;
                    case CONTINUE_PAY:
                        if (listener != null) {
                            listener.onContinuePay();
                        }
                        break;
                    case OFFER_PRICE:
                        if (listener != null) {
                            listener.onOfferPrice();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Each constant carries its string code, from "0" for ALL to "2" for COMPLETED.
     */
    public enum OrderStatus {
        ALL("0"),
        ON_TRANSACTION("1"),
        COMPLETED("2");

        private String status;

        OrderStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Header backgrounds chosen by setHeaderColor.
     */
    public enum HeaderStatusBg {
        White, Pin, Gray
    }

    public enum StatusColor {
        GOLDEN, PINK, BLACK
    }

    /**
     * Used by setDetailTextView for the button's look and by setDetailClickListener for which
     * callback runs.
     */
    public enum DetailStatus {
        CONTINUE_PAY, FINAL_PAY, DETAILS_SEE, OFFER_PRICE, CASH_REFUND
    }

    public enum OrderType {
        Normal, Bond, Auction
    }

    /**
     * Callbacks for the action button; which one runs depends on the status passed to
     * setDetailClickListener.
     */
    public interface OrderActionListener {
        void onContinuePay();

        void onDetailsSee();

        void onOfferPrice();
    }
}
