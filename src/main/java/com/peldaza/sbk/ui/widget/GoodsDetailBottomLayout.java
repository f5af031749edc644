/*
 * Drives the bottom action bar of a goods detail screen: a collect toggle, a customer-service chat
 * entry, an evaluate entry and a main operate button whose label, description and click handler
 * are chosen from the current JewelryDetail and the stored user. setData must run first, because
 * it stores the detail and loader that later clicks and requests read; it then sets the collect
 * icon and either sets up a fixed-price buy button or, for auctions, calls refreshState.
 * refreshState waits for calendar read permission, then checks status, user type, order, VIP
 * level, password and deposit to rebind the button. Changes are pushed to other screens as sticky
 * EventBus events, and needRefresh marks that the user was sent away so the detail reloads when
 * the bar is shown again.
 */
package com.peldaza.sbk.ui.widget;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.hyphenate.helpdesk.model.OrderInfo;
import com.peldaza.sbk.BO.GenerateOrder;
import com.peldaza.sbk.BO.JewelryDetail;
import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.BO.PlaceOrder;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.auction.CalendarReminder;
import com.peldaza.sbk.dialog.InfoBoxDialog;
import com.peldaza.sbk.dialog.PayDialog;
import com.peldaza.sbk.eventbus.CollectEvent;
import com.peldaza.sbk.eventbus.RefreshDetailEvent;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.http.IHttpCallback;
import com.peldaza.sbk.http.RequestFactory;
import com.peldaza.sbk.mvp.model.UserInfo;
import com.peldaza.sbk.ui.activity.home.CharityHomeActivity;
import com.peldaza.sbk.ui.activity.home.GoodsDetailActivity;
import com.peldaza.sbk.ui.activity.home.HomeRequest;
import com.peldaza.sbk.ui.activity.login.LoginActivity2;
import com.peldaza.sbk.ui.activity.order.ConfirmOrderActivity;
import com.peldaza.sbk.ui.activity.order.OrderModel;
import com.peldaza.sbk.ui.activity.user.PayModel;
import com.peldaza.sbk.ui.activity.user.WebViewActivity;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.widget.pay.PasswordEnterDialog;
import com.peldaza.sbk.ui.widget.pay.PayOrder;
import com.peldaza.sbk.util.CustomerServiceHelper;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.PermissionCallbacks;
import com.peldaza.sbk.util.PermissionHelper;
import com.peldaza.sbk.util.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 商品详情底部布局
 */
public class GoodsDetailBottomLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Shared request model for the collect and password calls; all of its pending calls are
     * cancelled together when the view leaves the window.
     */
    private HomeRequest goodsModel = new HomeRequest();
    private LinearLayout operateButton;
    private TextView operateText;
    private TextView collectView;
    private TextView operateDescribeView;
    private TextView serviceView;
    private TextView evaluateView;
    /**
     * Set by setData and read by most handlers without a null check, so setData must run before
     * any click or state refresh.
     */
    JewelryDetail detail;
    /**
     * Passed to every HttpLoadCallback created here; it is null until setData runs.
     */
    private LoadingContainer loader;
    private GoodsDetailBottomListener listener;
    /**
     * Holds the most recent password dialog so verifyPwd's callbacks can dismiss it; each
     * showPwdInput call replaces it.
     */
    private PasswordEnterDialog pwdDialog;
    /**
     * Set to true when the user is sent to login or a VIP page, set to false after a login check
     * passes, and read in onVisibilityChanged.
     */
    private boolean needRefresh;

    public GoodsDetailBottomLayout(@NonNull Context context) {
        this(context, null);
    }

    public GoodsDetailBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsDetailBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // findViewById calls below can reach them. The operate button gets no listener here; one
        // of the bind methods sets its handler later, based on state.
        LayoutInflater.from(context).inflate(R.layout.goods_detail_bottom, this, true);
        collectView = findViewById(R.id.tv_collect);
        collectView.setOnClickListener(this);
        serviceView = findViewById(R.id.tv_service);
        serviceView.setOnClickListener(this);
        evaluateView = findViewById(R.id.tv_evaluate);
        evaluateView.setOnClickListener(this);

        operateButton = findViewById(R.id.btn_operate);
        operateText = findViewById(R.id.tv_operate);
        operateDescribeView = findViewById(R.id.tv_operate_describe);
    }

    @Override
    public void onClick(View v) {
        // Routes only the three fixed side views; the operate button has its own lambda listener,
        // which is replaced each time a bind method runs.
        switch (v.getId()) {
            case R.id.tv_collect:
                toggleCollect();
                break;
            case R.id.tv_service:
                contactService();
                break;
            case R.id.tv_evaluate:
                if (listener != null) {
                    listener.onEvaluate();
                }
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the shared model's pending requests so their callbacks don't update a detached
        // bar.
        if (goodsModel != null) {
            goodsModel.cancelAll();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Posts a sticky reload for the current goods when the bar becomes visible again after the
        // user was sent away, for example to log in. This relies on setData having stored detail,
        // and it does not clear needRefresh; only a later passing checkLogin resets the flag.
        if (visibility == VISIBLE && needRefresh) {
            EventBus.getDefault().postSticky(new RefreshDetailEvent(detail.getId()));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        operateButton.setEnabled(enabled);
        collectView.setEnabled(enabled);
        serviceView.setEnabled(enabled);
        evaluateView.setEnabled(enabled);
    }

    public void setOnGoodsDetailBottomListener(GoodsDetailBottomListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing until the auction has finished (status 30 or above). It copies the charity and
     * buyer fields into a JewelryInfo. A charity id that is empty or "0" counts as no project
     * chosen and shows a toast instead of opening the charity page.
     */
    private void bindCharityClick() {
        operateButton.setOnClickListener(v -> {
            if (detail == null || detail.getStatus() < 30) {
                return;
            }

            JewelryInfo jewelryInfo = new JewelryInfo();
            jewelryInfo.setCharitable_id(detail.getCharitable_id());
            jewelryInfo.setCharitable_title(detail.getCharitable_title());
            jewelryInfo.setSupplier_title(detail.getSupplier_title());
            jewelryInfo.setBuyer_nickname(detail.getBuyer_nickname());
            jewelryInfo.setSid(detail.getSid());
            jewelryInfo.setBuyer_uid(detail.getBuyer_uid());

            if (TextUtils.isEmpty(jewelryInfo.getCharitable_id())
                    || "0".equals(jewelryInfo.getCharitable_id())) {
                ToastUtil.showToast(R.string.no_choice_charity_project);
            } else {
                CharityHomeActivity.launch(getContext(), jewelryInfo);
            }
        });
    }

    /**
     * Needs only the app login, not the chat login. It picks cancel or collect from the current
     * flag. On success it flips the icon and the local flag and posts a sticky CollectEvent so
     * other screens see the new state; on failure nothing changes locally.
     */
    private void toggleCollect() {
        if (!checkLogin(false)) {
            return;
        }
        if (detail != null) {
            if (detail.isCollect()) {
                goodsModel.cancelCollect(detail.getId(), new HttpLoadCallback<Object>(loader) {
                    @Override
                    public void onSuccess(Object result) {
                        collectView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                                R.drawable.icon_cancel_collect, 0, 0);
                        detail.setCollect(0);
                        EventBus.getDefault().postSticky(new CollectEvent(detail.getId(), false));
                    }
                });
            } else {
                goodsModel.collectGoods(detail.getId(), detail.getStoreId(), new HttpLoadCallback<Object>(loader) {
                            @Override
                            public void onSuccess(Object result) {
                                collectView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                                        R.drawable.icon_collect, 0, 0);
                                detail.setCollect(1);
                                EventBus.getDefault().postSticky(new CollectEvent(detail.getId(), true));
                            }
                        }
                );
            }
        }
    }

    /**
     * Needs both the app login and a chat client login, and works only inside GoodsDetailActivity;
     * in any other host the tap does nothing. Once recording and storage permissions are granted,
     * it opens a chat carrying an order card built from the detail. The card's price comes from
     * MoneyFormatter.formatCentsInteger and its item link is Api.GOODS_DETAIL followed by the
     * goods id.
     */
    private void contactService() {
        if (!checkLogin(true)) {
            return;
        }
        Context context = getContext();
        if (context instanceof GoodsDetailActivity) {
            PermissionHelper.requestPermissions((GoodsDetailActivity) context, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            OrderInfo orderInfo = ContentFactory.createOrderInfo(null);
                            orderInfo.title(getContext().getString(R.string.goods_info))
                                    .orderTitle(detail.getTitle())
                                    .price(MoneyFormatter.formatCentsInteger(detail.getPrice()))
                                    .desc(detail.getShorts())
                                    .itemUrl(Api.GOODS_DETAIL + detail.getId())
                                    .imageUrl(detail.getCover());
                            CustomerServiceHelper.startChatWithOrder(getContext(), orderInfo);
                        }

                        @Override
                        public void onDenied(boolean neverAsk) {
                            // Only a "never ask again" denial leads to the settings dialog, which
                            // names the recording and storage permissions; a plain denial does
                            // nothing.
                            if (neverAsk) PermissionHelper.showSettingDialog((GoodsDetailActivity) context, "录音权限", "存储权限");
                        }

                        @Override
                        public void onFinished() {
                            PermissionCallbacks.ignore(this);
                        }
                    }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * With hx false, only the stored auth sign matters; with hx true, the chat client must also
     * report a prior login. For example, with an auth sign but no chat login, checkLogin(false)
     * returns true, while checkLogin(true) opens login, sets needRefresh and returns false.
     */
    private boolean checkLogin(boolean hx) {
        boolean hxCheck = !hx || ChatClient.getInstance().isLoggedInBefore(); // 不要求环信登录，或者已经登录环信
        if (SpHelper.hasAuthSign() && hxCheck) {
            needRefresh = false;
            return true;
        } else {
            LoginActivity2.launchLoginFromTop();
            needRefresh = true;
            return false;
        }
    }

    /**
     * Hands the tap to the host listener; if no listener is set, the tap does nothing.
     */
    private void bindEnterAuctionClick() {
        operateButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEnterAuction();
            }
        });
    }

    /**
     * Fixed-price purchase: the tap is ignored when the stored user has an empty id; otherwise it
     * opens order confirmation for this goods with the flag false.
     */
    private void bindConfirmOrderClick() {
        operateButton.setOnClickListener(v -> {
            if (detail != null) {
                if (TextUtils.isEmpty(SpHelper.getUserInfo().getId())) {
                    return;
                }
                ConfirmOrderActivity.start(getContext(), detail.getId(), false);
            }
        });
    }

    /**
     * Works only inside GoodsDetailActivity, and computes the state only after READ_CALENDAR is
     * granted, because the reminder lookup reads the calendar. On denial the button keeps its
     * previous label and handler.
     */
    private void refreshOperateState() {
        Context context = getContext();
        if (context instanceof GoodsDetailActivity) {
            PermissionHelper.requestPermissions((GoodsDetailActivity) context, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    // This local shadows the field but refers to the same object; the longer field
                    // reads below see the same values.
                    JewelryDetail detail = GoodsDetailBottomLayout.this.detail;
                    int status = detail.getStatus();
                    long orderId = detail.getOrderId();
                    UserInfo u = SpHelper.getUserInfo();

                    // Tells whether a calendar reminder already exists for this goods' long id;
                    // only the order-exists branch uses it.
                    boolean calendarHasEvent = CalendarReminder.getInstance()
                            .hasEvent(getContext(), detail.getLongId());
                    boolean isStart = detail.isAuctionStart();
                    long currentDeposit = GoodsDetailBottomLayout.this.detail.getEarnest();
                    int currentLevel = u.getLevel();

                    // Status is checked before user type, so finished or removed goods show their
                    // state to every user. Finished goods with nature "1" get an enabled charity
                    // story button; other finished goods are greyed out and disabled.
                    if (status >= 30) { // 已结拍
                        if (TextUtils.equals(detail.getNature(), "1")) {
                            operateText.setText(R.string.charity_story);
                            operateDescribeView.setVisibility(View.GONE);
                            bindCharityClick();
                        } else {
                            operateText.setText(R.string.auction_finish);
                            operateDescribeView.setVisibility(View.GONE);
                            operateButton.setBackgroundResource(R.drawable.shape_gray_14);
                            operateButton.setEnabled(false);
                        }
                    } else if (status < 25) {
                        // 显示已下架
                        operateText.setText(R.string.goods_sold_out);
                        operateDescribeView.setVisibility(View.GONE);
                        operateButton.setBackgroundResource(R.drawable.shape_gray_14);
                        operateButton.setEnabled(false);
                    } else if (TextUtils.equals(u.getType(), "0")) {
                        operateText.setText(R.string.enter_auction_2);
                        operateDescribeView.setVisibility(View.GONE);
                        bindEnterAuctionClick();
                    } else if (orderId > 0) {
                        // A positive orderId means an order already exists. An auction that has
                        // started, or one with a reminder already set, leads to entering it;
                        // otherwise the button offers a reminder and the description states which
                        // condition admitted the user.
                        if (isStart) {
                            operateText.setText(R.string.enter_auction_2);
                            operateDescribeView.setVisibility(View.GONE);
                            bindEnterAuctionClick();
                        } else if (calendarHasEvent) {
                            operateText.setText(R.string.enter_auction_2);
                            operateDescribeView.setVisibility(View.GONE);
                            bindEnterAuctionClick();
                        } else {
                            operateText.setText(R.string.auction_remind);
                            operateDescribeView.setVisibility(View.VISIBLE);
                            // The reminder handler is bound before the description is chosen; the
                            // checks below change only the text.
                            bindOrderCheckClick();
                            // The checks run in order: VIP level, then password, then deposit, and
                            // the first match decides the text. A level_unpay of 0 exempts no level.
                            int levelUnpay = GoodsDetailBottomLayout.this.detail.getLevel_unpay();
                            // For example, with levelUnpay 3 and user level 4 the text is
                            // vip_deposit formatted with 4; with level 2 the check falls through
                            // to the password test.
                            if (levelUnpay > 0 && currentLevel >= levelUnpay) {
                                operateDescribeView.setText(getContext().getString(
                                        R.string.vip_deposit, currentLevel));
                            } else if (GoodsDetailBottomLayout.this.detail.getIs_open_pwd() == 1
                                    && GoodsDetailBottomLayout.this.detail.getInput_pwd() == 0) {
                                operateDescribeView.setText(getContext().getString(
                                        R.string.pwd_deposit));
                            } else if (currentDeposit <= 0) {
                                operateDescribeView.setText(getContext().getString(
                                        R.string.no_deposit));
                            } else {
                                operateDescribeView.setText(getContext().getString(
                                        R.string.has_pay_deposit));
                            }
                        }
                    } else { // 尚未生成订单
                        // No order yet: the label depends only on whether the auction has started,
                        // and the description below explains what the tap will require.
                        if (isStart) {
                            operateText.setText(R.string.join_auction);
                        } else {
                            operateText.setText(R.string.apply_auction);
                        }

                        operateDescribeView.setVisibility(View.VISIBLE);

                        int gradeNeedLevel = GoodsDetailBottomLayout.this.detail.getLevel();
                        int depositNeedLevel = GoodsDetailBottomLayout.this.detail.getLevel_unpay();
                        // A positive required level is shown first. A user below it gets a VIP
                        // dialog instead of an order, and the return skips the password and
                        // deposit checks. For example, with level 3 required, a user at level 2
                        // and a begin price of 0, the zero-price dialog is bound with 3; with any
                        // positive begin price, the upgrade dialog is bound.
                        if (gradeNeedLevel > 0) {
                            operateDescribeView.setText(getContext().getString(
                                    R.string.auction_need_level, gradeNeedLevel));
                            if (currentLevel < gradeNeedLevel) {
                                if (detail.getAuction_begin_price() <= 0) {
                                    bindZeroVipClick(gradeNeedLevel);
                                } else {
                                    bindVipUpgradeClick(gradeNeedLevel);
                                }
                                return;
                            }
                        }

                        // The remaining gates run in order: an unentered goods password, then a
                        // zero or negative earnest (the order is placed directly), then a
                        // deposit-exempt VIP level, then a plain deposit payment. For example,
                        // with earnest 50000, exemption level 2 and a user at level 1, the text is
                        // must_deposit_vip with the formatted amount and 2, and the tap offers the
                        // deposit-or-VIP choice.
                        if (GoodsDetailBottomLayout.this.detail.getIs_open_pwd() == 1
                                && GoodsDetailBottomLayout.this.detail.getInput_pwd() == 0) {
                            operateDescribeView.setText(getContext().getString(R.string.input_pwd));
                            bindPwdInputClick();
                        } else if (currentDeposit <= 0) {
                            operateDescribeView.setText(getContext().getString(
                                    R.string.no_deposit));
                            bindGenerateOrderClick();
                        } else if (depositNeedLevel > 0) {
                            operateDescribeView.setText(getContext().getString(
                                    R.string.must_deposit_vip,
                                    MoneyFormatter.formatCentsInteger(currentDeposit),
                                    depositNeedLevel));
                            if (currentLevel >= depositNeedLevel) {
                                bindGenerateOrderClick();
                            } else {
                                bindDepositOptionClick(currentDeposit, depositNeedLevel);
                            }
                        } else {
                            operateDescribeView.setText(getContext().getString(
                                    R.string.must_deposit,
                                    MoneyFormatter.formatCentsInteger(currentDeposit)));
                            bindPayDepositClick();
                        }
                    }
                }

                @Override
                public void onDenied(boolean neverAsk) {

                }

                @Override
                public void onFinished() {
                    PermissionCallbacks.ignore(this);
                }
            }, Manifest.permission.READ_CALENDAR);
        }
    }

    /**
     * Builds a one-item order (this goods, quantity 1) and sends two empty strings as the first
     * generateOrder arguments. The default callback, used when callback is null, stores the new
     * order id and reruns refreshState so the button moves into the order-exists branch; if the
     * auction has started, it also tells the listener to enter. payDeposit passes its own
     * callback, so it skips those steps.
     */
    private void placeOrder(@Nullable IHttpCallback<GenerateOrder> callback) {
        IHttpCallback<GenerateOrder> httpCallback = callback != null ? callback
                : new HttpLoadCallback<GenerateOrder>(loader) {
            @Override
            public void onSuccess(GenerateOrder order) {
                detail.setOrderId(order.getLongId());
                refreshState();
                if (GoodsDetailBottomLayout.this.listener != null && detail.isAuctionStart()) {
                    GoodsDetailBottomLayout.this.listener.onEnterAuction();
                }
            }
        };
        ArrayList<PlaceOrder> orderList = new ArrayList<>(1);
        orderList.add(new PlaceOrder(detail.getId(), 1));
        new PayModel().generateOrder("", "", orderList, httpCallback);
    }

    /**
     * Opens the VIP page for the chosen level; the detail reloads when the user comes back.
     */
    void onLevelConfirmed(int level) {
        needRefresh = true;
        // The level becomes a query parameter; for example, level 3 opens Api.H5_VIP_URL followed
        // by "?level=3".
        WebViewActivity.start(getContext(), Api.H5_VIP_URL + "?level=" + level, "", true, true, true);
    }

    /**
     * Creates the order first. On success, it opens a pay dialog for the detail's earnest amount,
     * with the new order's id and its order number as the description. The completion lambda posts
     * a sticky reload for this goods. A host that is not a BaseActivity gets a data error toast
     * instead.
     */
    final void payDeposit() {
        placeOrder(new HttpLoadCallback<GenerateOrder>(loader) {
            @Override
            public void onSuccess(GenerateOrder order) {
                if (getContext() instanceof BaseActivity) {
                    PayDialog payDialog = new PayDialog();
                    PayOrder payOrder = new PayOrder();
                    payOrder.setPayType(PayModel.PayType.EARNEST);
                    payOrder.setAmount(detail.getEarnest());
                    payOrder.setOrderId(order.getId());
                    payOrder.setDescription(order.getOrder_no());
                    payDialog.show((BaseActivity) getContext(), payOrder,
                            () -> EventBus.getDefault().postSticky(new RefreshDetailEvent(detail.getId())));
                } else {
                    ToastUtil.showToast(R.string.data_error);
                }
            }
        });
    }

    /**
     * Sets needRefresh on the tap itself, before the dialog shows. The dialog has only a confirm
     * action, and its text is formatted with the required level. A host that is not a
     * FragmentActivity gets a data error toast.
     */
    private void bindZeroVipClick(int vipLevel) {
        operateButton.setOnClickListener(v -> {
            if (getContext() instanceof FragmentActivity) {
                needRefresh = true;
                FragmentActivity activity = (FragmentActivity) getContext();
                new InfoBoxDialog.InfoBoxBuilder()
                        .setContent(getResources().getString(R.string.zero_vip, vipLevel))
                        .setIconRes(R.drawable.icon_zero)
                        .setConfirmText(getResources().getString(R.string.just_buy_vip))
                        .setListener(new VipUpgradeAltListener(this,
                                vipLevel))
                        .build().showInfoBox(activity.getSupportFragmentManager());
            } else {
                ToastUtil.showToast(R.string.data_error);
            }
        });
    }

    /**
     * The dialog text is the detail's error_msg rather than a local string. Unlike the zero-price
     * variant, a host that is not a FragmentActivity makes the tap do nothing.
     */
    private void bindVipUpgradeClick(int vipLevel) {
        operateButton.setOnClickListener(v -> {
            if (getContext() instanceof FragmentActivity) {
                needRefresh = true;
                FragmentActivity activity = (FragmentActivity) getContext();
                new InfoBoxDialog.InfoBoxBuilder()
                        .setContent(detail.getError_msg())
                        .setCancelText(getResources().getString(R.string.cancel))
                        .setConfirmText(getResources().getString(R.string.do_buy_vip))
                        .setListener(new VipUpgradeListener(this, vipLevel))
                        .build().showInfoBox(activity.getSupportFragmentManager());
            }
        });
    }

    private void bindPayDepositClick() {
        // Each tap creates a fresh order before the payment dialog opens.
        operateButton.setOnClickListener(v -> payDeposit());
    }

    /**
     * Offers two ways forward: the cancel button shows the deposit amount in yuan and the confirm
     * button shows the VIP level. The host must be a BaseActivity to supply the fragment manager.
     */
    private void bindDepositOptionClick(long currentDeposit, int vipLevel) {
        operateButton.setOnClickListener(v -> {
            new InfoBoxDialog.InfoBoxBuilder()
                    .setContent("请选择保证金缴纳方式")
                    .setCancelText("缴纳" + MoneyFormatter.formatCentsInteger(currentDeposit) + "元")
                    .setConfirmText("购买LV." + vipLevel)
                    .setListener(new GoodsDetailDialogListener(this, vipLevel))
                    .build()
                    .showInfoBox(((BaseActivity) getContext()).getSupportFragmentManager());
        });
    }

    /**
     * Loads the existing order by its id, as a string, and hands the result to
     * CalendarRemindCallback together with this bar and the loader; a null detail makes the tap do
     * nothing.
     */
    private void bindOrderCheckClick() {
        operateButton.setOnClickListener(view -> {
            if (detail == null) {
                return;
            }
            RequestFactory.getRequest(OrderModel.class).getOrderDetail(String.valueOf(detail.getOrderId())
                    , new CalendarRemindCallback(this, loader));
        });
    }

    private void bindPwdInputClick() {
        operateButton.setOnClickListener(view -> {
            showPwdInput();
        });
    }

    private void bindGenerateOrderClick() {
        // Passing null makes placeOrder use its default callback, which records the order and
        // refreshes the button.
        operateButton.setOnClickListener(v -> placeOrder(null));
    }

    /**
     * Response codes of 400 or above are handled here: the input dialog is dismissed and the error
     * dialog with retry is shown. Lower codes go to the base callback's handling.
     */
    private void verifyPwd(String pwd) {
        goodsModel.checkGoodsPassword(detail.getId(), pwd, new HttpLoadCallback<JsonObject>(loader) {
            @Override
            protected boolean interceptResponseCode(int code) {
                if (code >= 400) {
                    // pwdDialog is set whenever this runs, because verifyPwd is only called from
                    // that dialog's listener.
                    pwdDialog.dismiss();
                    showPwdError();
                    return true;
                } else {
                    return super.interceptResponseCode(code);
                }
            }

            @Override
            public void onSuccess(JsonObject o) {
                ToastUtil.showLongToast(R.string.goods_pwd_ok);
                // Posts a sticky reload for this goods, so the detail can be fetched again after
                // the password is accepted.
                EventBus.getDefault().postSticky(new RefreshDetailEvent(detail.getId()));
                if (pwdDialog != null) {
                    pwdDialog.dismiss();
                }
            }
        });
    }

    /**
     * Retry reopens the password input 500 ms later, posted on this view; cancel does nothing. The
     * host must be a FragmentActivity.
     */
    private void showPwdError() {
        new InfoBoxDialog.InfoBoxBuilder()
                .setCancelText(getResources().getString(R.string.cancel))
                .setConfirmText(getResources().getString(R.string.retry))
                .setContent(getResources().getString(R.string.goods_pwd_error))
                .setListener(new InfoBoxDialog.InfoBoxListener() {
                    @Override
                    public void onConfirm() {
                        // 延迟后重新打开输入密码框
                        postDelayed(() -> showPwdInput(), 500);
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .build()
                .showInfoBox(((FragmentActivity) getContext()).getSupportFragmentManager());
    }

    private void showPwdInput() {
        // A new dialog is created on every call, and the field keeps only the newest one for
        // verifyPwd to dismiss.
        pwdDialog = new PasswordEnterDialog();
        pwdDialog.setListener(password -> {
            verifyPwd(password);
        });
        pwdDialog.show(getContext());
    }

    /**
     * Must be called before any interaction, and again whenever the detail changes, because the
     * handlers read the stored detail and loader.
     */
    public void setData(JewelryDetail detail, LoadingContainer loadingContainer) {
        this.detail = detail;
        this.loader = loadingContainer;

        // 显示收藏状态
        boolean collected = detail.isCollect();
        collectView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                collected ? R.drawable.icon_collect : R.drawable.icon_cancel_collect, 0, 0);

        int status = detail.getStatus();
        if (TextUtils.equals(detail.getSale_method(), "1")) {
            // 一口价
            if (status == 25 && detail.getNumber() > detail.getSale_number()) {
                operateText.setText(R.string.just_pay);
                operateDescribeView.setVisibility(GONE);
                bindConfirmOrderClick();
            } else {
                operateDescribeView.setVisibility(GONE);
                operateButton.setBackgroundResource(R.drawable.shape_gray_14);
                // Calls this class's setEnabled, which disables collect, service and evaluate as
                // well as the operate button.
                setEnabled(false);

                // Statuses 20, 16 and 15 get their own fixed labels; every other value falls back
                // to sold out.
                if (status == 20) {
                    operateText.setText("审核中");
                } else if (status == 16) {
                    operateText.setText("审核被驳回");
                } else if (status == 15) {
                    operateText.setText("商品待上架");
                } else {
                    operateText.setText(R.string.goods_sold_out);
                }
            }
        } else {
            // 拍卖
            refreshState();
        }
    }

    /**
     * 刷新按钮状态
     */
    public void refreshState() {
        // Public entry point for recomputing the auction button; placeOrder's default callback
        // also calls it after storing a new order id.
        refreshOperateState();
    }

    /**
     * Implemented by the host: onEnterAuction is called by the enter-auction button and after an
     * order is placed for an auction that has started, and onEvaluate is called when the evaluate
     * view is tapped.
     */
    public interface GoodsDetailBottomListener {
        /**
         * 进入拍卖
         */
        public void onEnterAuction();

        /**
         * 点击了评价
         */
        public void onEvaluate();
    }
}
