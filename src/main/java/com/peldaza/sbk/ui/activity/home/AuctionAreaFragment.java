/*
 * Runs the live-auction screen for one item: a chat and bid list, a lead-bid banner, bid and
 * online counters, manual bids, proxy (robot) bidding and staff moderation. setJewelryDetail must
 * run first, after the views exist, because loadResource does nothing without a detail. On the
 * first visible pass after creation or release, it fetches the auction log, sorts and converts it
 * on a background thread, shows it, and only then opens the auction WebSocket. Socket callbacks
 * update currentPrice, the lead banner and the counters, and feed addMessage; messages that arrive
 * while isVisibleToUser() is false wait in pendingMessages until the next setVisible. An
 * auction-finish message posts a sticky AuctionFinishEvent, which is handled between onStart and
 * onStop to show the result dialog and finish the activity.
 */
package com.peldaza.sbk.ui.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureMimeType;
import com.peldaza.sbk.BO.AuctionRecord;
import com.peldaza.sbk.BO.JewelryDetail;
import com.peldaza.sbk.BO.Pagination;
import com.peldaza.sbk.BO.websocket.AuctionFinishData;
import com.peldaza.sbk.BO.websocket.AutoPrice;
import com.peldaza.sbk.BO.websocket.BaseMsg;
import com.peldaza.sbk.BO.websocket.DeleteData;
import com.peldaza.sbk.BO.websocket.MessageFactory;
import com.peldaza.sbk.BO.websocket.PriceFailData;
import com.peldaza.sbk.BO.websocket.SetPrice;
import com.peldaza.sbk.BO.websocket.SetPriceData;
import com.peldaza.sbk.BO.websocket.TextData;
import com.peldaza.sbk.BO.websocket.UserMsg;
import com.peldaza.sbk.BaoKuApplication;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.dialog.ConfirmMessageDialog;
import com.peldaza.sbk.dialog.ImageTitleDialog;
import com.peldaza.sbk.dialog.MediaUploader;
import com.peldaza.sbk.dialog.MessageActionPopup;
import com.peldaza.sbk.dialog.WebViewDialog;
import com.peldaza.sbk.dialog.WinBiddingDialog;
import com.peldaza.sbk.eventbus.AuctionFinishEvent;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.http.websocket.IAuctionSocketListener;
import com.peldaza.sbk.http.websocket.IWebSocket;
import com.peldaza.sbk.http.websocket.WebSocketFactory;
import com.peldaza.sbk.mvp.model.UserInfo;
import com.peldaza.sbk.ui.activity.home.adapter.AuctionMsgAdapter;
import com.peldaza.sbk.ui.activity.user.UserModel;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.base.BaseFragment;
import com.peldaza.sbk.ui.widget.AuctionAreaBottomLayout;
import com.peldaza.sbk.ui.widget.AuctionHeadLayout;
import com.peldaza.sbk.ui.widget.AuctionLeadLayout;
import com.peldaza.sbk.ui.widget.DrawableTextView;
import com.peldaza.sbk.ui.widget.ProxySettingLayout;
import com.peldaza.sbk.ui.widget.ShadowLayout;
import com.peldaza.sbk.ui.widget.banner.MediaInfo;
import com.peldaza.sbk.ui.widget.others.DollarTextView;
import com.peldaza.sbk.util.DateUtil;
import com.peldaza.sbk.util.JsonUtil;
import com.peldaza.sbk.util.Logger;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the socket listener, the bottom-bar callback, the proxy-switch listener, the message
 * long-press menu listener and the media-upload listener, so all user actions and server pushes
 * meet in this one instance and share its fields.
 */
public class AuctionAreaFragment extends BaseFragment<GoodsDetailActivity>
        implements View.OnClickListener, IAuctionSocketListener, AuctionAreaBottomLayout.OnBottomListener,
        ProxySettingLayout.ProxyStateListener, MessageActionPopup.ActionListener, MediaUploader.OnMediaUploadListener {
    private static final String TAG = "AuctionAreaFragment";
    /**
     * Bundle keys used by onSaveInstanceState and read back in onViewCreated.
     */
    private static final String KEY_AUCTION_FINISH = "IS_AUCTION_FINISH";
    private static final String KEY_DETAIL = "DETAIL";

    private RecyclerView messageList;
    private AuctionAreaBottomLayout bottomLayout;
    private RelativeLayout rootLayout;
    private RelativeLayout realParentLayout;
    private DrawableTextView bidNumText;
    private DrawableTextView onlineNumText;
    private ProxySettingLayout proxyLayout;
    private AuctionLeadLayout leadLayout;
    private AuctionHeadLayout headLayout;
    private AuctionMsgAdapter messageAdapter;
    private LinearLayoutManager layoutManager;
    private ShadowLayout bidOnlineShadow;
    private ShadowLayout bidLeadShadow;
    private TextView enterAuctionText;
    private UserMsgPopup onlineUsersPopup;
    private AuctionRecordPopup bidRecordPopup;
    private MediaUploader imagePicker;

    /**
     * Latest now_price reported by the server. Zero means no bid yet, so submitBid then checks
     * against the begin price instead of adding the increment. It is in the same unit that
     * MoneyFormatter.formatCentsInteger formats.
     */
    private long currentPrice;
    private JewelryDetail jewelryDetail;

    /**
     * Messages received while the fragment is not visible to the user; loadResource appends them
     * in arrival order and clears the list on the next visible pass.
     */
    private List<UserMsg<Object>> pendingMessages;

    private UserModel userModel;
    private HomeRequest auctionRepository;
    private IWebSocket socket;

    /**
     * Remembers the last detected keyboard state so layoutListener resizes only on a show or hide
     * transition, not on every layout pass.
     */
    private boolean keyboardShown;
    /**
     * True until the history request has been issued; releaseResource sets it again, so the next
     * visible pass refetches history and reconnects instead of only flushing pendingMessages.
     */
    private boolean needsLoad;
    /**
     * Created lazily by updateRobotPrice and started once; later calls only swap its message until
     * it is cancelled or stopped and set back to null.
     */
    private PriceMsgSender robotPriceTask;

    /**
     * 拍卖是否已经结束
     */
    private boolean auctionFinished = false;

    /**
     * Reused buffer for getLocationOnScreen, so the layout listener does not allocate an array on
     * each keyboard change.
     */
    private int[] location = new int[2];

    public static AuctionAreaFragment newInstance() {
        return new AuctionAreaFragment();
    }

    /**
     * State created here belongs to the fragment instance rather than to its view, so the
     * repositories and the pending list outlive a view rebuild.
     */
    public AuctionAreaFragment() {
        needsLoad = true;
        userModel = new UserModel();
        auctionRepository = new HomeRequest();
        pendingMessages = new ArrayList<>();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imagePicker = new MediaUploader((BaseActivity) getActivity());
        imagePicker.setMediaListener(this);
        // An empty click listener makes the root clickable, so taps on blank areas are consumed
        // here instead of reaching views behind the fragment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The view is new, so history must be loaded into the new adapter even if this fragment
        // instance loaded it before.
        needsLoad = true;
        leadLayout = view.findViewById(R.id.ll_lead);
        messageList = view.findViewById(R.id.rv_message);
        headLayout = view.findViewById(R.id.auction_head);
        onlineUsersPopup = new UserMsgPopup(getContext());
        bottomLayout = view.findViewById(R.id.bottom_layout);
        rootLayout = view.findViewById(R.id.rl_parent);
        proxyLayout = view.findViewById(R.id.proxy_layout);
        enterAuctionText = view.findViewById(R.id.tv_enter_auction);
        realParentLayout = view.findViewById(R.id.rl_real_parent);
        bidLeadShadow = view.findViewById(R.id.cv_lead);
        bidOnlineShadow = view.findViewById(R.id.cd_bid_online);
        // The negative top margin pulls the bid/online card up by dim20, so it overlaps the view
        // above it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bidOnlineShadow.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.topMargin = -getResources().getDimensionPixelOffset(R.dimen.dim20);
            bidOnlineShadow.setLayoutParams(layoutParams);
        }
        bidNumText = view.findViewById(R.id.tv_bid_num_2);
        bidNumText.setOnClickListener(this);
        // The bid count shows zero until the first price message supplies getTimes().
        bidNumText.setText(BaoKuApplication.getInstance().getString(R.string.bid_num_2, 0));
        onlineNumText = view.findViewById(R.id.tv_online_num_2);
        onlineNumText.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        messageList.setLayoutManager(layoutManager);
        messageAdapter = new AuctionMsgAdapter(this);
        messageAdapter.setMenuListener(this);
        messageList.setAdapter(messageAdapter);
        // Turning off change animations stops rebound rows from cross-fading when the adapter
        // updates an item in place.
        androidx.recyclerview.widget.SimpleItemAnimator itemAnimator = (androidx.recyclerview.widget.SimpleItemAnimator) messageList.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        // Returning false hides the keyboard but leaves the touch to the list, so scrolling still
        // works.
        messageList.setOnTouchListener((v, event) -> {
            hideSoftKeyboard();
            return false;
        });

        leadLayout.setOnClickListener(this);
        bottomLayout.setOnBottomListener(this);
        proxyLayout.setOnProxyStateChangeListener(this);
        view.findViewById(R.id.rule_guarantee_layout).setOnClickListener(this);
        // Only created here; connectSocket opens it after the history has been shown, so live
        // messages land after the restored ones.
        socket = WebSocketFactory.createAuctionWebSocket();

        // A restored auction that had already ended asks the activity to finish, but execution
        // continues into the next block.
        if (savedInstanceState != null) {
            auctionFinished = savedInstanceState.getBoolean(KEY_AUCTION_FINISH, false);
            if (auctionFinished) {
                closeActivity();
            }
        }

        if (savedInstanceState != null) {
            Logger.error(TAG, "savedInstanceState: ");
            auctionFinished = savedInstanceState.getBoolean(KEY_AUCTION_FINISH, false);
            // The restored detail goes through setJewelryDetail; a missing parcel is null and
            // takes its reset path.
            setJewelryDetail(savedInstanceState.getParcelable(KEY_DETAIL));
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_AUCTION_FINISH, auctionFinished);
        outState.putParcelable(KEY_DETAIL, jewelryDetail);
    }

    /**
     * User type "0" is the staff type, as isBanAllowed also shows: staff get the staff bottom bar
     * and no proxy switch. Without stored user info, the bar state is left unchanged.
     */
    private void applyUserRole() {
        UserInfo info = SpHelper.getUserInfo();
        if (info != null) {
            String type = info.getType();
            if (TextUtils.equals(type, "0")) {
                bottomLayout.setState(AuctionAreaBottomLayout.State.STAFF);
                proxyLayout.setVisibility(View.INVISIBLE);
            } else {
                bottomLayout.setState(AuctionAreaBottomLayout.State.BID);
            }
        }
    }

    /**
     * Requires jewelryDetail to be non-null; loadHistory, its only caller here, runs only after
     * loadResource has checked that. A finished auction never reconnects.
     */
    private void connectSocket() {
        if (socket != null && !auctionFinished) {
            socket.connect(jewelryDetail.getId(), this);
        }
    }

    @Override
    public void onOpen() {
        Logger.logError("onOpen");
        // The proxy switch stays disabled for 2 seconds after opening, so the user cannot toggle
        // it before the robot-status request has gone out. The reply arrives through
        // getRobotStatus.
        if (proxyLayout != null) {
            proxyLayout.setEnabled(false);
        }
        // 获取机器人出价状态
        bottomLayout.postDelayed(() -> {
            socket.sendMsg(MessageFactory.getRobotStatusMsg());
            if (proxyLayout != null) {
                proxyLayout.setEnabled(true);
            }
        }, 2000);
    }

    @Override
    public void onClosing() {
        // Closing, closed and failed connections all block the input. onCurrentMaxPrice re-enables
        // it once the server pushes the price again.
        setCanSendMessage2(false);
    }

    @Override
    public void onChatMsg(UserMsg<TextData> msg) {
        // A message is marked as the user's own when the sender uid equals the stored user id; the
        // adapter and addMessage rely on isMine().
        if (isSelfUser(msg.getFrom_user().getUid())) {
            msg.setMine(true);
        }
        addMessage(msg);
    }

    @Override
    public void onImageMsg(UserMsg<Object> msg) {
        if (isSelfUser(msg.getFrom_user().getUid())) {
            msg.setMine(true);
        }
        addMessage(msg);
    }

    @Override
    public void onVideoMsg(UserMsg<Object> msg) {
        if (isSelfUser(msg.getFrom_user().getUid())) {
            msg.setMine(true);
        }
        addMessage(msg);
    }

    private void scrollToBottom() {
        // Targets the position equal to the item count, which is the end of the list after any
        // append.
        messageList.smoothScrollToPosition(messageAdapter.getItemCount());
    }

    /**
     * 代理出价：价格未超过代理价时交给机器人继续出价，否则停止并提示失败
     */
    private void updateRobotPrice() {
        if (proxyLayout != null && proxyLayout.isAutoPriceEnabled() && jewelryDetail != null) {
            long proxyPrice = proxyLayout.getProxyPrice();
            if (jewelryDetail.getAuction_price() + currentPrice < proxyPrice) {
                BaseMsg<SetPrice> msg = MessageFactory.createRobotPrice(jewelryDetail.getAuction_price(), proxyPrice);
                if (robotPriceTask == null) {
                    robotPriceTask = new PriceMsgSender(socket);
                    robotPriceTask.start();
                }
                robotPriceTask.updateMessage(msg);
            } else {
                if (robotPriceTask != null) {
                    robotPriceTask.cancel();
                    robotPriceTask = null;
                }
                proxyLayout.updateState(ProxySettingLayout.ProxyType.PRICE_FAILED, false);
            }
        }
    }

    @Override
    public void onCurrentMaxPrice(UserMsg<SetPriceData> msg) {
        Logger.logError("onCurrentMaxPrice:");
        // Receiving the current max price shows that the connection is live, so input is
        // re-enabled before any validation.
        setCanSendMessage2(true);
        if (msg == null) {
            return;
        }
        if (msg.getFrom_user() == null) {
            return;
        }
        if (msg.getData() == null) {
            return;
        }
        // currentPrice is updated before the isAdded check, so bid validation stays current even
        // when the views cannot be touched. Unlike onSetPriceMsg, this neither adds a chat row nor
        // restarts the countdown.
        currentPrice = msg.getData().getNow_price();
        if (!isAdded()) {
            return;
        }
        // A price of zero means nobody has bid, so the lead banner stays hidden and the count is
        // not overwritten.
        if (currentPrice > 0) {
            if (!leadLayout.isShown())
                leadLayout.setVisibility(View.VISIBLE);
            leadLayout.bindLead(msg, jewelryDetail);
            bidNumText.setText(BaoKuApplication.getInstance().getString(R.string.bid_num_2, msg.getData().getTimes()));
            updateShadowColor(currentPrice);
        }
    }

    @Override
    public void onSetPriceMsg(UserMsg<SetPriceData> msg) {
        if (msg == null) {
            return;
        }
        if (msg.getFrom_user() == null) {
            return;
        }
        if (msg.getData() == null) {
            return;
        }
        // 最高出价没有变化
        UserMsg<SetPriceData> priceData = leadLayout.getPriceData();
        // A repeat of the current lead (same bidder uid and same price) is dropped, so a
        // duplicated broadcast does not add a second row or reset the countdown. It assumes the
        // stored lead has data.
        if (priceData != null && TextUtils.equals(priceData.getFrom_user().getUid(), msg.getFrom_user().getUid())
                && priceData.getData().getNow_price() == msg.getData().getNow_price()) {
            return;
        }
        currentPrice = msg.getData().getNow_price();
        if (isSelfUser(msg.getFrom_user().getUid())) {
            msg.setMine(true);
        }
        addMessage(msg);

        if (isAdded()) {
            if (!leadLayout.isShown()) {
                leadLayout.setVisibility(View.VISIBLE);
            }
            leadLayout.bindLead(msg, jewelryDetail);
            // 刷新拍卖倒计时
            if (!TextUtils.isEmpty(msg.getData().getNew_end_time())) {
                headLayout.startCountDown(msg.getData().getNew_end_time());
            }
            if (bidNumText != null)
                bidNumText.setText(BaoKuApplication.getInstance()
                        .getString(R.string.bid_num_2, msg.getData().getTimes()));
            updateShadowColor(currentPrice);
        }
    }

    /**
     * 更新阴影颜色
     * 对应关系:低于预展 -> 预展区间 -> 兴奋点
     */
    private void updateShadowColor(long price) {
        // Example with exciting_price_begin 5000 and exciting_price 8000: a price of 4000 gives
        // reserve_low, 6000 gives reserve_equal, and 8000 or more gives reserve_max. When
        // exciting_price is zero or less, the colours are left as they are.
        if (jewelryDetail != null && getActivity() != null && isAdded()) {
            long expPrice = jewelryDetail.getExciting_price();
            long rev_price = jewelryDetail.getExciting_price_begin();
            if (expPrice > 0) {
                if (price < rev_price) {
                    bidLeadShadow.setShadowColor(BaoKuApplication.getInstance().getResources().getColor(R.color.reserve_low));
                    bidOnlineShadow.setShadowColor(BaoKuApplication.getInstance().getResources().getColor(R.color.reserve_low));
                } else if (price < expPrice) {
                    bidLeadShadow.setShadowColor(BaoKuApplication.getInstance().getResources().getColor(R.color.reserve_equal));
                    bidOnlineShadow.setShadowColor(BaoKuApplication.getInstance().getResources().getColor(R.color.reserve_equal));
                } else {
                    bidLeadShadow.setShadowColor(BaoKuApplication.getInstance().getResources().getColor(R.color.reserve_max));
                    bidOnlineShadow.setShadowColor(BaoKuApplication.getInstance().getResources().getColor(R.color.reserve_max));
                }
            }
        }
    }

    @Override
    public void onSetPriceFailMsg(BaseMsg<PriceFailData> msg) {
        // The failure toast is suppressed while proxy bidding is on, where rejected robot bids
        // would otherwise spam the user, and also when the fragment is not visible.
        if (!proxyLayout.isAutoPriceEnabled() && isVisibleToUser()) {
            ToastUtil.showLongToast(msg.getContent());
        }
    }

    @Override
    public void onDeleteMsg(BaseMsg<DeleteData> msg) {
        if (msg == null || msg.getData() == null || messageAdapter == null) {
            return;
        }
        // Only the first chat row whose TextData idx matches is removed. History rows match too,
        // because loadHistory converts their data to TextData.
        String idx = msg.getData().getIdx();
        List<UserMsg<Object>> items = messageAdapter.getItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            UserMsg<Object> userMsg = items.get(i);
            Object data = userMsg.getData();
            if (!TextUtils.equals(userMsg.getType(), "chat")) {
                continue;
            }
            if (data instanceof TextData) {
                if (TextUtils.equals(idx, ((TextData) data).getIdx())) {
                    messageAdapter.removeItem(i);
                    return;
                }
            }
        }
    }

    @Override
    public void getRobotStatus(BaseMsg<AutoPrice> priceBaseMsg) {
        if (proxyLayout == null || !isAdded() || priceBaseMsg == null || priceBaseMsg.getData() == null)
            return;
        // Only the status "open" counts as enabled; any other status, including a missing one, is
        // treated as closed on both the switch and the bottom bar.
        if (TextUtils.equals(priceBaseMsg.getData().getStatus(), "open")) {
            // 机器人出价
            proxyLayout.updateState(ProxySettingLayout.ProxyType.PRICE_OPEN, false);
            bottomLayout.enableRobot();

        } else {
            // 关闭机器人出价
            proxyLayout.updateState(ProxySettingLayout.ProxyType.PRICE_CLOSE, false);
            bottomLayout.disableRobot();
        }
    }

    @Override
    public void onErrorMsg(BaseMsg<JsonObject> msg) {
        if (msg != null) {
            JsonObject jsonElements = msg.getData();
            if (jsonElements != null) {
                String s = jsonElements.toString();
                // Only errors whose data JSON text mentions set_price_robot are shown, and they
                // also mark the proxy as failed. All other error payloads are ignored here.
                if (!TextUtils.isEmpty(s) && s.contains("set_price_robot")) {
                    ToastUtil.showLongToast(msg.getContent());
                    if (proxyLayout != null)
                        proxyLayout.updateState(ProxySettingLayout.ProxyType.PRICE_FAILED, false);
                }
            }
        }
    }


    @Override
    public void onErrorAlertMsg(BaseMsg<JsonObject> msg) {
        if (msg != null) {
            String content = msg.getContent();
            if (!TextUtils.isEmpty(content)) {
                ToastUtil.showToast(content);
            }
        }
    }

    @Override
    public void priceFinishPass(BaseMsg<Object> msg) {
        // Dismissing this dialog finishes the activity, so a failed deal always ends the screen.
        ImageTitleDialog imageTitleDialog = new ImageTitleDialog();
        imageTitleDialog.showImageDialog(getChildFragmentManager(), "", R.drawable.icon_finish_pass,
                "拍卖成交失败！", msg.getContent(), "imageTitleDialog", null);
        imageTitleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                closeActivity();
            }
        });
    }

    @Override
    public void onAuctionFinish(BaseMsg<AuctionFinishData> data) {
        // The flag stops connectSocket from reconnecting and is saved, so a restored fragment
        // closes itself.
        auctionFinished = true;
        if (socket != null) {
            socket.disconnect();
        }
        // The stored proxy price is zeroed so it cannot carry over to another auction.
        SpHelper.saveProxyPrice(0L);
        if (leadLayout != null && jewelryDetail != null && isAdded()) {
            leadLayout.setLeadText(getString(R.string.win));
            DollarTextView moneyView = leadLayout.getMoneyView();
            moneyView.setSymblolColor(getResources().getColor(R.color.red_e2));
            moneyView.setTextColor(getResources().getColor(R.color.red_e2));

            UserMsg<SetPriceData> priceData = leadLayout.getPriceData();
            // The event is sticky, so if this fragment is unregistered (between onStop and
            // onStart) it is delivered by the register call in onStart. No event is posted when
            // the lead view, the detail or the attachment is missing.
            EventBus.getDefault().postSticky(new AuctionFinishEvent(priceData, jewelryDetail));
        }
    }

    @Override
    public void onForbiddenUser(BaseMsg<Object> msg) {
        // Staff (type "0") are never put into the banned state, whatever the server sends.
        if (bottomLayout != null && !TextUtils.equals(SpHelper.getUserInfo().getType(), "0")) {
            bottomLayout.setBanState(true);
            ToastUtil.showToast(R.string.you_ban_msg);
        }
    }

    @Override
    public void onForbiddenCancel(BaseMsg<Object> msg) {
        if (bottomLayout != null && !TextUtils.equals(SpHelper.getUserInfo().getType(), "0")) {
            bottomLayout.setBanState(false);
            ToastUtil.showToast(R.string.forbidden_cancel_hint);
        }
    }

    @Override
    public void onLoginMsg(UserMsg<List<UserMsg.FromUser>> msg) {
        // While the fragment is not visible, even the online list and count are not updated,
        // unlike onLogoutMsg.
        if (!isVisibleToUser()) {
            return;
        }
        List<UserMsg.FromUser> data = msg.getData();
        if (data != null) {
            // The payload is the full online list, so its size is the online count.
            onlineUsersPopup.setData(data);
            onlineNumText.setText(BaoKuApplication.getInstance().getString(R.string.online_num, data.size()));
        }

        if (!isSelfUser(msg.getFrom_user().getUid())) {
            String content = msg.getContent();
            if (!enterAuctionText.isShown())
                enterAuctionText.setVisibility(View.VISIBLE);
            enterAuctionText.setText(content);
            // Removing the pending hide before re-posting restarts the 3-second timer, so the tip
            // stays up until 3 seconds after the last join.
            enterAuctionText.removeCallbacks(hideTipRunnable);
            enterAuctionText.postDelayed(hideTipRunnable, 3000);
        } else {
            // For the user's own login, auction_forbidden == 1 restores the banned input state
            // after a reconnect.
            int banState = msg.getFrom_user().getAuction_forbidden();
            if (bottomLayout != null) {
                bottomLayout.setBanState(banState == 1);
            }
        }
    }

    Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            enterAuctionText.setVisibility(View.GONE);
        }
    };

    @Override
    public void onLogoutMsg(UserMsg<List<UserMsg.FromUser>> msg) {
        // Logout updates the list and count whether or not the fragment is visible.
        List<UserMsg.FromUser> data = msg.getData();
        if (data != null) {
            onlineUsersPopup.setData(data);
            onlineNumText.setText(BaoKuApplication.getInstance().getString(R.string.online_num, data.size()));
        }
    }

    @Override
    public void onClosed() {
        setCanSendMessage2(false);
    }

    @Override
    public void onFailed() {
        setCanSendMessage2(false);
    }

    @Override
    protected void setVisible() {
        super.setVisible();
        // Keeps the screen awake while the auction is on screen; onDetach turns it off.
        messageList.setKeepScreenOn(true);
        loadResource();
        applyUserRole();
    }

    private void loadResource() {
        Logger.error(TAG, "loadResource: ");
        // Nothing loads without a detail, so setJewelryDetail must come first.
        if (jewelryDetail == null) {
            return;
        }

        // The first pass registers the keyboard listener and fetches the log; later passes only
        // flush the messages queued while hidden.
        if (needsLoad) {
            needsLoad = false;
            addLayoutListener();
            auctionRepository.auctionLog(jewelryDetail.getId(), new HttpLoadCallback<Pagination<UserMsg<Object>>>(getContentLayout()) {
                @Override
                public void onSuccess(Pagination<UserMsg<Object>> data) {

                }

                @Override
                public void onComplete(int code, @NonNull Pagination<UserMsg<Object>> data, @NonNull String error) {
                    // A null page stops here, so no socket connection is made. An empty or missing
                    // list still reaches loadHistory as an empty list, so the socket still
                    // connects.
                    if (data != null) {
                        List<UserMsg<Object>> list = new java.util.ArrayList<>(0);

                        List<UserMsg<Object>> datum = data.getList();
                        if (datum != null && !datum.isEmpty()) {
                            list = datum;
                        }
                        loadHistory(list);
                    }
                }
            });
        } else {
            if (pendingMessages != null && !pendingMessages.isEmpty() && messageAdapter != null) {
                messageAdapter.addItems(pendingMessages);
                pendingMessages.clear();
                scrollToBottom();
            }
        }
    }

    @Override
    public void onDetach() {
        // Releasing first disconnects the socket and stops the robot sender before pending HTTP
        // requests are cancelled.
        releaseResource();
        userModel.cancel();
        auctionRepository.cancel();
        messageList.setKeepScreenOn(false);
        super.onDetach();
    }

    private void removeLayoutListener() {
        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onClick(View v) {
        // Only three ids are handled here; other views that use this listener get no action.
        if (v.getId() == R.id.rule_guarantee_layout) {
            WebViewDialog webViewDialog = new WebViewDialog();
            webViewDialog.showWebPage(getChildFragmentManager(), Api.RULE_URL,
                    BaoKuApplication.getInstance().getString(R.string.rule), "rule");
        } else if (v.getId() == R.id.tv_bid_num_2) {
            showBidRecords(v);
        } else if (v.getId() == R.id.tv_online_num_2) {
            showOnlineUsers(v);
        }
    }

    private void showBidRecords(View v) {
        if (jewelryDetail == null) return;
        hideSoftKeyboard();
        // 出价记录
        auctionRepository.auctionSetPriceList(jewelryDetail.getId(), new HttpLoadCallback<Pagination<AuctionRecord>>(getContentLayout()) {

            @Override
            public void onSuccess(Pagination<AuctionRecord> data) {
                if (data != null) {
                    List<AuctionRecord> list = data.getList();
                    if (list != null && !list.isEmpty())
                        Collections.reverse(list);
                    // The popup and its icon-swapping listener are created once and reused; a tap
                    // while it is showing refreshes nothing on screen.
                    if (bidRecordPopup == null) {
                        bidRecordPopup = new AuctionRecordPopup(getActivity());
                        bidRecordPopup.setListener(new AuctionRecordPopup.RecordPopupListener() {
                            @Override
                            public void onShown() {
                                Drawable collapseDrawable = ContextCompat.getDrawable(BaoKuApplication.getInstance(), R.drawable.icon_unexpand);
                                bidNumText.setDrawable(2, collapseDrawable);
                            }

                            @Override
                            public void onDismiss() {
                                Drawable expandDrawable = ContextCompat.getDrawable(BaoKuApplication.getInstance(), R.drawable.icon_expand);
                                bidNumText.setDrawable(2, expandDrawable);
                            }
                        });
                    }
                    if (!bidRecordPopup.isShowing()) {
                        bidRecordPopup.show(v, list);
                    }
                }
            }
        });
    }

    private void showOnlineUsers(View v) {
        if (jewelryDetail == null) return;
        hideSoftKeyboard();
        // Closes the bid-record popup first, so at most one of the two popups is open.
        if (bidRecordPopup != null && bidRecordPopup.isShowing()) {
            bidRecordPopup.dismiss();
        }

        // 在线用户
        onlineUsersPopup.setListener(new UserMsgPopup.UserPopupListener() {
            @Override
            public void onShown() {
                Drawable collapseDrawable = ContextCompat.getDrawable(BaoKuApplication.getInstance(), R.drawable.icon_unexpand);
                onlineNumText.setDrawable(2, collapseDrawable);
            }

            @Override
            public void onDismiss() {
                Drawable expandDrawable = ContextCompat.getDrawable(BaoKuApplication.getInstance(), R.drawable.icon_expand);
                onlineNumText.setDrawable(2, expandDrawable);
            }
        });
        if (!onlineUsersPopup.isShowing())
            onlineUsersPopup.show(v);
    }

    public void reset() {
    }

    private void loadHistory(@NonNull List<UserMsg<Object>> messageList) {
        // Loading stays visible until the background sort and conversion finish.
        getContentLayout().showLoading();
        Observable.create((ObservableOnSubscribe<List<UserMsg<Object>>>) emitter -> {
            // Sorts the fetched list in place by datetime, oldest first, so the newest entries end
            // at the bottom of the chat.
            Collections.sort(messageList, (o1, o2) -> {
                Date date1 = DateUtil.parseDate(o1.getDatetime());
                long startTime = date1.getTime();
                Date date2 = DateUtil.parseDate(o2.getDatetime());
                long endTime = date2.getTime();
                if (startTime < endTime) {
                    return -1;
                } else if (startTime > endTime) {
                    return 1;
                } else {
                    return 0;
                }
            });
            for (int i = 0; i < messageList.size(); i++) {
                UserMsg<Object> userMsg = messageList.get(i);
                if (isSelfUser(userMsg.getFrom_user().getUid())) {
                    userMsg.setMine(true);
                }
                // History payloads arrive as generic objects; a JSON round trip rebuilds
                // SetPriceData or TextData, so instanceof checks in onDeleteMsg and onDelete work
                // on restored rows. If conversion returns null, the original data is kept.
                if (TextUtils.equals("set_price", userMsg.getType())) {
                    SetPriceData userMsgSetPriceData = JsonUtil.fromJsonSafe(JsonUtil.toJson(userMsg.getData()),
                            SetPriceData.class);
                    if (userMsgSetPriceData != null) {
                        userMsg.setData(userMsgSetPriceData);
                    }
                } else if (TextUtils.equals("chat", userMsg.getType())) {
                    TextData userMsgTextData = JsonUtil.fromJsonSafe(JsonUtil.toJson(userMsg.getData()),
                            TextData.class);
                    if (userMsgTextData != null) {
                        userMsg.setData(userMsgTextData);
                    }
                }
            }
            emitter.onNext(messageList);
            emitter.onComplete();
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(restoredMessages -> {
                    getContentLayout().hideLoading();
                    if (messageAdapter != null) {
                        // With more than 6 rows, the list stacks from the end, so it opens at the
                        // newest message; shorter lists stay top-aligned.
                        if (restoredMessages.size() > 6) {
                            layoutManager.setStackFromEnd(true);
                        } else {
                            layoutManager.setStackFromEnd(false);
                        }
                        messageAdapter.addItems(restoredMessages);
                        // The 500 ms delay lets the adapter lay out the added rows before
                        // scrolling. The parameter shadows the field, hence this.messageList.
                        this.messageList.postDelayed(AuctionAreaFragment.this::scrollToBottom, 500);
                        connectSocket();
                    }
                });
    }

    private void releaseResource() {
        Logger.error(TAG, "releaseResource: ");
        if (socket != null) {
            socket.disconnect();
        }
        // Forces the proxy switch to closed locally, since the robot sender is also stopped below.
        proxyLayout.updateState(ProxySettingLayout.ProxyType.PRICE_CLOSE, false);
        removeLayoutListener();
        hideSoftKeyboard();
        if (robotPriceTask != null) {
            robotPriceTask.stop();
            robotPriceTask = null;
        }
        // Setting needsLoad means the next visible pass refetches history and reconnects.
        needsLoad = true;
        if (imagePicker != null) {
            imagePicker.cancelUploads();
        }
    }

    public void setJewelryDetail(JewelryDetail jewelryDetail) {
        Logger.error(TAG, "setJewelryDetail :" + jewelryDetail);
        // A null detail clears the whole auction state and leaves the previous detail field
        // unchanged.
        if (jewelryDetail == null) {
            resetAuctionState();
            return;
        }
        // Switching to a different item id clears the chat, lead, pending messages and socket
        // first, so nothing from the old auction leaks in. The same id keeps the existing state
        // and only refreshes the layouts.
        if (this.jewelryDetail != null && !TextUtils.equals(this.jewelryDetail.getId(), jewelryDetail.getId())) {
            Logger.error(TAG, "setJewelryDetail:  jewelryDetail Id不一致 ");
            resetAuctionState();
        }
        this.jewelryDetail = jewelryDetail;
        bottomLayout.setData(jewelryDetail);
        headLayout.setData(jewelryDetail);
        if (!bottomLayout.isShown()) bottomLayout.setVisibility(View.VISIBLE);
        if (this.messageAdapter != null)
            this.messageAdapter.setChatId(jewelryDetail.getExciting_price());
        UserInfo info = SpHelper.getUserInfo();
        // Staff get no proxy switch; everyone else gets the upper limit (auction_end_price) and
        // the step (auction_price) for proxy validation.
        if (info != null && TextUtils.equals(info.getType(), "0")) {
            proxyLayout.setVisibility(View.INVISIBLE);
        } else {
            if (!proxyLayout.isShown())
                proxyLayout.setVisibility(View.VISIBLE);
            proxyLayout.setAuctionHeightPrice(jewelryDetail.getAuction_end_price());
            proxyLayout.setBidIncrement(jewelryDetail.getAuction_price());
        }
        String proxyId = SpHelper.getProxyId();
        // The stored proxy id marks which item the saved proxy price belongs to; moving to another
        // item zeroes that price.
        if (!TextUtils.equals(proxyId, jewelryDetail.getId())) {
            SpHelper.saveProxyId(jewelryDetail.getId());
            SpHelper.saveProxyPrice(0);
        }
    }

    private void resetAuctionState() {
        if (leadLayout != null) {
            // Views are null-checked because this can run before onViewCreated has filled them.
            leadLayout.bindLead(null, null);
            leadLayout.setVisibility(View.GONE);
        }
        if (bidNumText != null) {
            bidNumText.setText(BaoKuApplication.getInstance().getString(R.string.bid_num_2, 0));
        }
        if (messageAdapter != null) {
            messageAdapter.setItems(new ArrayList<>());
        }
        pendingMessages.clear();
        if (bottomLayout != null) {
            bottomLayout.setState(AuctionAreaBottomLayout.State.BID);
        }
        // releaseResource also sets needsLoad, so the new detail gets a fresh history load and
        // socket connection.
        releaseResource();
        currentPrice = 0;
        auctionFinished = false;
    }

    /**
     * 在键盘弹出的时候，更新界面
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            //r will be populated with the coordinates of your view that area still visible.
            rootLayout.getWindowVisibleDisplayFrame(r);

            int heightDiff = rootLayout.getRootView().getHeight() - r.bottom;
            if (heightDiff > rootLayout.getRootView().getHeight() / 4) { // if more than 1/4 of screen, its probably a keyboard...
                if (!keyboardShown) {
                    keyboardShown = true;
                    rootLayout.getLocationOnScreen(location);
                    realParentLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, r.bottom - location[1]));
                    scrollToBottom();
                }
            } else if (keyboardShown) {
                keyboardShown = false;
                // On hide, the content returns to the full root view height, and the scroll waits
                // 1 second so it runs after the layout settles.
                realParentLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        rootLayout.getRootView().getHeight()));
                realParentLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToBottom();
                    }
                }, 1000);
            }

        }
    };

    public void hideSoftKeyboard() {
        if (bottomLayout != null) bottomLayout.hideKeyboard();
    }

    private void addLayoutListener() {
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Null-safe because socket callbacks can arrive before or after the view exists.
     */
    private void setCanSendMessage2(boolean canSend) {
        if (bottomLayout != null) {
            bottomLayout.setCanSendMessage(canSend);
        }
    }

    @Override
    public boolean sendMessage(CharSequence text) {
        // Returns false without a toast when there is no socket or no logged-in user; a toast
        // appears only when the socket refuses the send.
        boolean sendSuccess = false;
        if (socket != null && SpHelper.getUserInfo() != null) {
            BaseMsg<String> msg = MessageFactory.createChatMsg(text.toString());
            sendSuccess = socket.sendMsg(msg);
            if (!sendSuccess) {
                ToastUtil.showLongToast(R.string.send_msg_failed);
            }
        }
        return sendSuccess;
    }

    /**
     * 判断是否为当前登录用户
     */
    private boolean isSelfUser(String uid) {
        // Without stored user info, no message is treated as the user's own.
        UserInfo info = SpHelper.getUserInfo();
        if (info != null) {
            return TextUtils.equals(info.getId(), uid);
        }
        return false;
    }

    @Override
    public long getStartPrice() {
        // Reports the current highest price, not the minimum next bid that submitBid computes.
        return currentPrice;
    }

    @Override
    public void submitBid(long price) {
        if (jewelryDetail != null) {
            // 检查出价;
            long startPrice;
            // Example with a begin price of 5000: with no bids, the minimum is 5000. With
            // currentPrice 6000 and an increment of 500, the minimum is 6500, so 6400 is rejected.
            if (currentPrice == 0) {
                startPrice = jewelryDetail.getAuction_begin_price();
            } else {
                startPrice = currentPrice + jewelryDetail.getAuction_price();
            }

            if (price < startPrice) {
                ToastUtil.showLongToast(getString(R.string.must_low_money, MoneyFormatter.formatCentsInteger(startPrice)));
                return;
            }

            // A zero end price means no upper limit; otherwise a bid above it is rejected with
            // that limit shown.
            if (jewelryDetail.getAuction_end_price() != 0 && price > jewelryDetail.getAuction_end_price()) {
                ToastUtil.showLongToast(
                        getString(R.string.must_height_money, MoneyFormatter.formatCentsInteger(jewelryDetail.getAuction_end_price())));
                return;
            }
        } else {
            ToastUtil.showLongToast(R.string.data_fail);
            return;
        }
        // 发送消息
        if (socket != null && SpHelper.getUserInfo() != null) {
            BaseMsg<SetPrice> msg = MessageFactory.createNormalPrice(price);
            boolean sendMsg = socket.sendMsg(msg);
            if (!sendMsg) {
                ToastUtil.showLongToast(R.string.send_msg_failed);
            }
        }
    }

    @Override
    public void onMediaUploaded(MediaInfo mediaInfo) {
        if (socket != null) {
            boolean result;
            // The uploaded URL is sent as a video or an image chat message according to the
            // upload's own type flag.
            if (mediaInfo.isVideo()) {
                result = socket.sendMsg(MessageFactory.createVideoMsg(mediaInfo.getImageUrl()));
            } else {
                result = socket.sendMsg(MessageFactory.createImageMsg(mediaInfo.getImageUrl()));
            }
            if (!result) {
                ToastUtil.showLongToast(R.string.send_msg_failed);
            }
        }
    }

    @Override
    public void onRetry() {
        // needsLoad is cleared when the history request is issued, so this refetches only after
        // releaseResource has set it again; otherwise it just flushes pendingMessages.
        loadResource();
    }

    /**
     * Example: with 50 rows and the last fully visible position at 47, the gap is 3, so the list
     * follows the new message. At position 46 the gap is 4 and the list only scrolls if the
     * message is the user's own. When no row is fully visible, the position is -1, so the gap is
     * the count plus one.
     */
    public synchronized void addMessage(UserMsg msg) {
        if (isVisibleToUser()) {
            messageAdapter.addItem(msg);
            int lastItemPosition = ((LinearLayoutManager) messageList.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            int sub = messageAdapter.getItemCount() - lastItemPosition;
            if (sub <= 3 || msg.isMine()) {
                scrollToBottom();
            }
        } else {
            pendingMessages.add(msg);
        }
    }

    @Override
    public boolean onProxyStateChanged(ProxySettingLayout.ProxyType type) {
        boolean sendMsg = false;
        // Opening is allowed only when proxy bidding is not already on and a detail exists; the
        // return value tells the switch whether the request went out.
        if (type == ProxySettingLayout.ProxyType.PRICE_OPEN) {
            if (proxyLayout == null) return false;

            if (!proxyLayout.isAutoPriceEnabled() && jewelryDetail != null) {
                long price = proxyLayout.getProxyPrice();
                // Example with currentPrice 1000 and an increment of 100: a proxy price of 1050
                // fails because 1100 > 1050, while 1100 is accepted here.
                if (jewelryDetail.getAuction_price() + currentPrice > price) {
                    proxyLayout.updateState(ProxySettingLayout.ProxyType.PRICE_FAILED, false);
                    return false;
                } else {
                    // The bottom bar enters robot mode before the send result is known, and it
                    // stays there even if the send fails.
                    bottomLayout.enableRobot();
                    // 开启机器人出价
                    sendMsg = socket.sendMsg(MessageFactory.createAutoRobotPrice("open", proxyLayout.getProxyPrice()));
                    if (!sendMsg) {
                        ToastUtil.showLongToast(R.string.send_msg_failed);
                    }
                    return sendMsg;
                }
            } else {
                return false;
            }
        } else if (type == ProxySettingLayout.ProxyType.PRICE_CLOSE) {
            // 关闭机器人出价
            sendMsg = socket.sendMsg(MessageFactory.createAutoRobotPrice("close", proxyLayout.getProxyPrice()));
            if (!sendMsg) {
                ToastUtil.showLongToast(R.string.send_msg_failed);
            } else {
                // Unlike opening, closing leaves robot mode only after the close message has gone
                // out.
                bottomLayout.disableRobot();
            }
            return sendMsg;
        }
        return false;
    }

    @Override
    public void notifyStaff() {
        if (imagePicker != null) {
            // Starts the permission check and picker; the upload result comes back through
            // onMediaUploaded, which sends it over the socket.
            imagePicker.checkPermissionAndPick(1, PictureMimeType.ofAll());
        }

    }

    /**
     * 当前用户是否为工作人员
     */
    @Override
    public boolean isBanAllowed() {
        // Without stored user info, the ban and delete actions are not offered.
        UserInfo userInfo = SpHelper.getUserInfo();
        if (userInfo != null) {
            return TextUtils.equals(userInfo.getType(), "0");
        }
        return false;
    }

    @Override
    public void onBan(int position) {
        if (messageAdapter != null && socket != null) {
            UserMsg<Object> item = messageAdapter.getItem(position);
            if (item != null) {
                UserMsg.FromUser fromUser = item.getFrom_user();
                // The toast reflects only whether the ban message left the socket; the banned user
                // learns of it through onForbiddenUser on their side.
                boolean result = socket.sendMsg(MessageFactory.createForbiddenMsg(fromUser.getUid(), fromUser.getAct_id()));
                ToastUtil.showToast(result ? R.string.ban_msg_succeed : R.string.ban_msg_failed);
            }
        }
    }

    @Override
    public void onDelete(int position) {
        if (messageAdapter != null && socket != null && jewelryDetail != null) {
            UserMsg<Object> item = messageAdapter.getItem(position);
            if (item != null) {
                Object data = item.getData();
                // Only rows whose data is TextData can be deleted. The row leaves the list only
                // when the server's delete message reaches onDeleteMsg.
                if (data instanceof TextData) {
                    TextData textData = (TextData) data;
                    boolean result = socket.sendMsg(MessageFactory.createDeleteMsg(textData.getIdx(),
                            jewelryDetail.getId()));
                    ToastUtil.showToast(result ? R.string.del_msg_succeed : R.string.del_msg_failed);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auction_area, container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void receiverAuctionFinishEvent(AuctionFinishEvent event) {
        // The sticky event is removed first, so a later register in onStart does not show the
        // result dialog again.
        EventBus.getDefault().removeStickyEvent(event);

        UserMsg<SetPriceData> priceBaseMsg = event.getPriceData();
        JewelryDetail jewelryDetail = event.getJewelryDetail();
        if (priceBaseMsg != null && jewelryDetail != null) {
            UserMsg.FromUser fromUser = priceBaseMsg.getFrom_user();
            // The user has won when the last lead bid's sender is the logged-in user; otherwise
            // the dialog shows the winner's details.
            boolean win = isSelfUser(fromUser.getUid());

            WinBiddingDialog winBiddingDialog = new WinBiddingDialog();
            winBiddingDialog.setData(win, jewelryDetail, fromUser);
            winBiddingDialog.show(getChildFragmentManager(), "WinBiddingDialog");
            winBiddingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    closeActivity();
                }
            });
        } else {
            // Without lead data or a detail, a plain finished-auction message is shown; dismissing
            // either dialog finishes the activity.
            String message = getString(R.string.auction_finish);
            ConfirmMessageDialog confirmDialog = new ConfirmMessageDialog();
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    closeActivity();
                }
            });
            confirmDialog.showContent(getChildFragmentManager(), message, message);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration covers onStart to onStop, so a sticky finish event posted while the
        // fragment is stopped is delivered on return.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void closeActivity() {
        Activity activity = getActivity();
        // Skips activities that are already finishing, since several dialogs and the restore path
        // can all call this.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
