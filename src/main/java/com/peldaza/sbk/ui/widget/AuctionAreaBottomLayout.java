/*
 * Bottom input bar of the auction screen with three modes: BID, where the field holds a whole-unit
 * price and the add button raises it by a fixed step; MESSAGE, where the field holds chat text;
 * and STAFF, where the state icon asks for staff. Every click first passes checkNetwork, which
 * reads the canSendMessage flag set by the host and offers a retry dialog when it is false. Prices
 * come from setData in hundredths and are shown divided by 100. The robot and banned flags, set
 * through enableRobot and setBanState, block some mode switches and bids, and all results leave
 * through OnBottomListener.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.peldaza.sbk.BO.JewelryDetail;
import com.peldaza.sbk.R;
import com.peldaza.sbk.dialog.ConfirmMessageDialog;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.ScreenUtils;
import com.peldaza.sbk.util.ToastUtil;

/**
 * 竞拍页面竞拍区域视图
 * <p>
 */
public class AuctionAreaBottomLayout extends RelativeLayout implements View.OnClickListener {

    //展示、点击状态切换
    private ImageView stateIcon;
    //消息、出价输入框
    private EditText messageInput;
    //+按钮区
    private FrameLayout addLayout;
    //确认按钮
    private Button confirmButton;
    /**
     * Current mode. Only the three set*State methods change it, and each one also rewrites the
     * icon, hint, input type, button text and field content.
     */
    private State state = State.BID;
    private OnBottomListener listener;
    /**
     * Gate checked by checkNetwork on every click. It starts false, so every click is rejected
     * until the host calls setCanSendMessage(true).
     */
    private boolean canSendMessage = false;
    //起拍价、最高价、基础加价价格
    private long beginPrice, maxPrice, basePrice;

    //上次加价点击时间
    private long lastClickTime = 0;
    /**
     * When true, the icon cannot switch into MESSAGE mode, and setBanState forces BID mode.
     */
    private boolean banned = false;
    /**
     * Together with banned, blocks both bid paths. On its own, it stops the icon from switching
     * from MESSAGE to BID.
     */
    private boolean robot;

    /**
     * Adds basePrice to the price in the field, working in hundredths, and writes the result back
     * in whole units. Example: the field is empty, getStartPrice returns 0, beginPrice is 50000
     * and basePrice is 10000. Then 50000 / 100 = 500, and 500 * 100 + 10000 = 60000, which is
     * shown as "600". Until setData runs, maxPrice is 0, so every increment is rejected.
     */
    private void increasePrice() {
        if (state == State.BID) {
            long currentClickTime = System.currentTimeMillis();
            //两次点击间隔少于500ms不做处理
            if (currentClickTime - lastClickTime > 500) {
                String priceStr = messageInput.getText().toString();
                try {
                    long currentPrice;
                    if (TextUtils.isEmpty(priceStr)) {
                        if (null != listener) {
                            currentPrice = listener.getStartPrice();
                            if (currentPrice <= 0) {
                                currentPrice = beginPrice;
                            }
                            // Integer division drops any remainder below one whole unit before the
                            // step is added.
                            currentPrice = currentPrice / 100;
                        } else {
                            currentPrice = 0;
                        }
                    } else {
                        currentPrice = Long.parseLong(priceStr);
                    }
                    // The field value is in whole units, so it is scaled back to hundredths before
                    // the step is added and before the comparison with maxPrice.
                    currentPrice = currentPrice * 100 + basePrice;
                    //加价超过最高值不处理
                    if (currentPrice > maxPrice) {
                        ToastUtil.showToast(R.string.height_money);
                        // Returning here skips the lastClickTime update, so a click rejected at
                        // the maximum does not restart the 500 ms window.
                        return;
                    }
                    priceStr = String.valueOf(currentPrice / 100);
                    messageInput.setText(priceStr);
                    messageInput.setSelection(priceStr.length());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Also reached after a parse failure, so every handled click except a
                // maximum-price rejection restarts the debounce window.
                lastClickTime = currentClickTime;
            }
        }
    }

    //最终出价
    private void submitBid() {
        String priceStr = messageInput.getText().toString();
        if (TextUtils.isEmpty(priceStr)) {
            ToastUtil.showLongToast(getContext().getString(R.string.must_price));
            return;
        }
        // The finally block clears the field in every case: whether the bid was sent, the text
        // failed to parse or no listener was set.
        try {
            // Converts the whole-unit entry to hundredths. Text too long for a long throws
            // NumberFormatException, and then no bid is sent.
            final long price = Long.parseLong(priceStr) * 100;
            if (null != listener) {
                listener.submitBid(price);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            //置空
            messageInput.setText("");
        }
    }

    //竞价点击事件
    private void onConfirmClick() {
        // Both MESSAGE and STAFF go to sendMessage, so in staff mode typed text is sent the same
        // way as chat.
        if (state == State.BID) {
            //是机器人不能出价
            if (robot && banned) {
                ToastUtil.showLongToast(R.string.robot_price);
            } else {
                submitBid();
            }
        } else {
            sendMessage();
        }
    }

    private void sendMessage() {
        // Without a listener the click is ignored completely, including the empty-text toast.
        if (null != listener) {
            final CharSequence message = messageInput.getText();
            if (TextUtils.isEmpty(message)) {
                ToastUtil.showLongToast(getContext().getString(R.string.must_msg));
            } else {
                // On failure the field keeps its text, so it can be sent again.
                boolean sendSuccess = listener.sendMessage(message);
                //若发送成功，清空输入框
                if (sendSuccess) {
                    messageInput.setText("");
                }
            }
        }
    }

    private void notifyStaff() {
        if (null != listener) {
            listener.notifyStaff();
        }
    }

    /**
     * Runs at construction and whenever a ban is applied. The hint is built from the basePrice at
     * that moment, so it is not updated by a later setData unless the mode is set again.
     */
    private void setBidState() {
        state = State.BID;
        hideKeyboard();
        stateIcon.setImageResource(R.drawable.icon_im_msg);
        addLayout.setVisibility(VISIBLE);
        confirmButton.setText(R.string.bid);
        messageInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        messageInput.setHint(getContext().getString(R.string.auction_hint, MoneyFormatter.formatCentsInteger(basePrice)));
        messageInput.setText("");
    }

    private void setMessageState() {
        state = State.MESSAGE;
        hideKeyboard();
        stateIcon.setImageResource(R.drawable.icon_im_auction);
        addLayout.setVisibility(GONE);
        confirmButton.setText(R.string.send);
        messageInput.setInputType(InputType.TYPE_CLASS_TEXT);
        messageInput.setHint(R.string.send_msg_hint);
        messageInput.setText("");
        messageInput.setFocusable(true);
        // Robots do not get the soft keyboard opened automatically.
        if (!robot) {
            ScreenUtils.showSoftInput(messageInput, getContext());
        }
    }

    /**
     * Unlike setMessageState, this neither makes the field focusable nor opens the keyboard.
     */
    private void setStaffState() {
        state = State.STAFF;
        hideKeyboard();
        stateIcon.setImageResource(R.drawable.icon_im_img);
        addLayout.setVisibility(GONE);
        confirmButton.setText(R.string.send);
        messageInput.setInputType(InputType.TYPE_CLASS_TEXT);
        messageInput.setHint(R.string.send_msg_hint);
        messageInput.setText("");
    }

    /**
     * The icon toggles between BID and MESSAGE. In STAFF mode it does not switch mode but asks the
     * listener to call staff. STAFF is entered only through setState.
     */
    private void onStateClick() {
        if (state == State.MESSAGE) {
            if (robot) {
                //是机器人不能出价
                ToastUtil.showLongToast(R.string.robot_price);
            } else {
                setBidState();
            }
        } else if (state == State.STAFF) {
            notifyStaff();
        } else {
            //禁言状态下不能切换到消息
            if (banned) {
                ToastUtil.showToast(R.string.you_ban_msg);
            } else {
                setMessageState();
            }
        }
    }

    @Override
    public void onClick(View v) {
        //处理网络问题
        if (!checkNetwork()) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_state:
                onStateClick();
                break;
            case R.id.fl_add:
                //前后都有拦截，确保不能点击
                if (banned && robot) {
                    //是机器人不能出价
                    ToastUtil.showLongToast(R.string.robot_price);
                } else {
                    increasePrice();
                }
                break;
            case R.id.ib_add:
                // Forwards to the add area. That click re-enters onClick with fl_add and runs
                // checkNetwork again before the price is increased.
                addLayout.performClick();
                break;
            case R.id.btn_confirm:
                onConfirmClick();
                break;
        }
    }

    private boolean checkNetwork() {
        // This local variable shadows the field and holds the same value.
        boolean canSendMessage = isCanSendMessage();
        if (!canSendMessage) {
            Context context = getContext();
            // The retry dialog needs a FragmentActivity's fragment manager. With any other
            // context, the click is rejected without any feedback.
            if (context instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) getContext();
                if (activity != null) {
                    String text = context.getString(R.string.auction_network_error);
                    //如果当前状态不能够发送消息
                    ConfirmMessageDialog dialog = new ConfirmMessageDialog();
                    dialog.setListener(new ConfirmMessageDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            if (listener != null) {
                                listener.onRetry();
                            }
                        }
                    });
                    dialog.showContent(
                            activity.getSupportFragmentManager(),
                            text, text);
                }
            }
        }
        return canSendMessage;
    }

    public boolean isCanSendMessage() {
        return canSendMessage;
    }

    /**
     * A null state matches no branch and leaves the bar unchanged.
     */
    public void setState(State state) {
        if (state == State.MESSAGE) {
            setMessageState();
        } else if (state == State.BID) {
            setBidState();
        } else if (state == State.STAFF) {
            setStaffState();
        }
    }

    public AuctionAreaBottomLayout(Context context) {
        this(context, null);
    }

    public AuctionAreaBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuctionAreaBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.auction_area_bottom, this, true);

        stateIcon = (ImageView) findViewById(R.id.img_state);
        stateIcon.setOnClickListener(this);
        messageInput = (EditText) findViewById(R.id.et_message);
        addLayout = (FrameLayout) findViewById(R.id.fl_add);
        ImageButton addButton = (ImageButton) findViewById(R.id.ib_add);
        addButton.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        // Must come after all the view lookups, because setBidState uses the icon, the add area,
        // the button and the field.
        setState(State.BID);
    }

    /**
     * Only the button background changes. The button stays clickable, and the flag is enforced in
     * checkNetwork instead.
     */
    public void setCanSendMessage(boolean canSendMessage) {
        this.canSendMessage = canSendMessage;
        //发送可点击
        int confirmId = canSendMessage ? R.drawable.selector_login_btn_bg : R.drawable.shape_gray_bg;
        confirmButton.setBackgroundResource(confirmId);
    }

    /**
     * Prices are stored in hundredths. An end price of 0 means no cap and is stored as
     * Long.MAX_VALUE, so increasePrice never rejects an increment on that ground. A null detail
     * resets all three prices to zero with no cap.
     */
    public void setData(JewelryDetail jewelryDetail) {
        if (null != jewelryDetail) {
            beginPrice = jewelryDetail.getAuction_begin_price();
            maxPrice = jewelryDetail.getAuction_end_price();
            maxPrice = 0 == maxPrice ? Long.MAX_VALUE : maxPrice;
            basePrice = jewelryDetail.getAuction_price();
        } else {
            beginPrice = 0;
            maxPrice = Long.MAX_VALUE;
            basePrice = 0;
        }
    }

    public void hideKeyboard() {
        ScreenUtils.hideSoftInput(messageInput, getContext());
    }

    public void setOnBottomListener(OnBottomListener listener) {
        this.listener = listener;
    }

    /**
     * Turning robot mode on moves the bar to MESSAGE unless the user is banned. A banned robot
     * stays in its current mode, where both bid paths refuse it. disableRobot leaves the mode as
     * it is.
     */
    public void enableRobot() {
        robot = true;
        if (!banned) {
            setMessageState();
        }
    }

    public void disableRobot() {
        robot = false;
    }

    /**
     * Setting a ban forces BID mode; lifting a ban leaves the mode unchanged.
     */
    public void setBanState(boolean banState) {
        banned = banState;
        if (banState) {
            //即使处于禁言状态，用户也可以进行出价
            setBidState();
        }
    }

    public enum State {
        //消息发送
        MESSAGE,
        //出价
        BID,
        //提醒店员服务
        STAFF
    }

    public interface OnBottomListener {
        /**
         * Receives the price in hundredths, which is the entered whole units times 100.
         */
        void submitBid(long price);

        /**
         * 发送消息
         *
         * @param message 内容
         * @return 是否发送成功
         */
        boolean sendMessage(CharSequence message);

        void notifyStaff();

        /**
         * 网络错误后重试
         */
        void onRetry();

        /**
         * Expected in hundredths. A value of 0 or less makes increasePrice fall back to
         * beginPrice.
         */
        long getStartPrice();
    }
}
