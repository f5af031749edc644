/*
 * Drives the user profile tab: it inflates the layout, wires click targets to other screens, and
 * fills the header, badge and shop rows from the user info the server returns. Each time the
 * fragment becomes visible, setVisible calls loadUserInfo. On success that call switches to the
 * logged-in views, saves the result and caches the invitation code, avatar, nickname and id in
 * fields that onClick later passes to other screens. A forbidden response code clears the saved
 * login and shows the logged-out views. System-message badges arrive as sticky EventBus events
 * between onStart and onStop, and they are cleared by removing the stored event. initViews must
 * run from onCreateView before any of this, because every handler uses the view fields it sets.
 */
package com.peldaza.sbk.ui.activity.main.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.peldaza.sbk.BaoKuApplication;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.constant.AppConstants;
import com.peldaza.sbk.eventbus.SystemMsgEvent;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.mvp.model.UserInfo;
import com.peldaza.sbk.ui.activity.login.LoginActivity2;
import com.peldaza.sbk.ui.activity.main.LoadStateListener;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.activity.order.OrderListActivity;
import com.peldaza.sbk.ui.activity.shop.ApplyOpenShopActivity;
import com.peldaza.sbk.ui.activity.shop.MyShopActivity;
import com.peldaza.sbk.ui.activity.shop.OrdinaryApplyActivity;
import com.peldaza.sbk.ui.activity.user.AccountSecureActivity;
import com.peldaza.sbk.ui.activity.user.EditUserActivity;
import com.peldaza.sbk.ui.activity.user.InvitationCodeActivity;
import com.peldaza.sbk.ui.activity.user.MinePocketActivity;
import com.peldaza.sbk.ui.activity.user.MyGoodsActivity;
import com.peldaza.sbk.ui.activity.user.SystemMsgActivity;
import com.peldaza.sbk.ui.activity.user.UserModel;
import com.peldaza.sbk.ui.activity.user.WebViewActivity;
import com.peldaza.sbk.ui.base.BaseFragment;
import com.peldaza.sbk.ui.widget.item.RightItemLayout;
import com.peldaza.sbk.ui.widget.item.TitleLayout;
import com.peldaza.sbk.ui.widget.others.LinearGradientView;
import com.peldaza.sbk.util.ScreenUtils;
import com.peldaza.sbk.util.ViewUtils;
import com.peldaza.sbk.dialog.UpdateDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

/**
 * Description: 我的fragment
 */

public class UserFragment extends BaseFragment<MainActivity> implements View.OnClickListener, LoadStateListener {
    /**
     * Intent extra keys; onActivityResult reads NAME_KEY and AVATAR_URL from the intent that the
     * edit screen returns.
     */
    public static final String NAME_KEY = "name";
    public static final String AVATAR_KEY = "avar_key";
    public static final String REQUEST_KEY = "request_key";
    public static final String REQUEST_NAME_KEY = "request_name_key";
    public static final String AVATAR_URL = "avar_url";
    /**
     * Passed to EditUserActivity.start. onActivityResult applies a result only when the result
     * code equals the request code, so the edit screen has to answer with 35 as its result code.
     */
    public static final int REQUEST_CODE_EDIT = 35;

    private ImageView gaussImg;
    private TitleLayout titleBar;
    private TextView levelTv, nameTv, updateTv, integralTv, shopStatusTv;
    private ImageView portraitImg;
    private RightItemLayout invitationCodeItem, aboutItem, myShopItem;
    private LinearGradientView gradientView;
    private FrameLayout myGoodsLayout, myShopLayout;
    private RelativeLayout shopStatusLayout;
    private QBadgeView badgeView;
    /**
     * The last sticky message event that was delivered. It is kept so dismissMsgBadge can remove
     * it from the EventBus sticky cache; otherwise the next register in onStart would deliver it
     * again and bring the badge back.
     */
    private SystemMsgEvent pendingSystemMsgEvent;
    private ImageView vipTagImg;
    private LinearLayout vipLayout;
    /**
     * cachedAvatarUrl is the avatar that loadUserInfo last drew, used to skip reloading the image.
     * avatarUrl is the current value, which refreshUserInfo and onActivityResult also update.
     */
    private String invitationCode, avatarUrl, nickname, cachedAvatarUrl;
    private TextView loginTv;

    private String userId;

    private UserModel userModel = new UserModel();

    /**
     * Does nothing until showMsgBadge has created the badge. The sticky event is removed before
     * hiding so the badge does not reappear when the fragment is registered again.
     */
    private void dismissMsgBadge() {
        if (badgeView != null) {
            if (pendingSystemMsgEvent != null) {
                EventBus.getDefault().removeStickyEvent(pendingSystemMsgEvent);
            }
            badgeView.hide(true);
        }
    }

    /**
     * The callback is built with the content layout, which is the difference from refreshUserInfo.
     * A null result leaves every view as it was.
     */
    private void loadUserInfo() {
        userModel.getUserInfo(new HttpLoadCallback<UserInfo>(getContentLayout()) {
            @Override
            public void onSuccess(UserInfo result) {
                if (result != null) {

                    showLoggedInState();
                    // The result is persisted before the views are filled, so other screens that
                    // read SpHelper see the same data this tab shows.
                    SpHelper.saveUserInfo(result);
                    integralTv.setText(getString(R.string.mine_point, result.getPoints()));
                    //设置用户头衔
                    levelTv.setText(result.getLevel_text());
                    // The server flag decides the badge state on every load, so a badge set by a
                    // sticky event is hidden here when there is no new notice.
                    if (result.hasNew_notice()) {
                        showMsgBadge();
                    } else {
                        dismissMsgBadge();
                    }
                    invitationCode = result.getCk();
                    nickname = result.getNickname();
                    nameTv.setText(result.getNickname());
                    invitationCodeItem.setRightText(result.getCk());
                    avatarUrl = result.getAvatar();
                    userId = result.getId();
                    updateMyGoodsVisibility(result);
                    updateShopEntry(result);
                    // TextUtils.equals is null-safe. On the first load cachedAvatarUrl is null, so
                    // any non-null avatar is drawn. If the server returns the same URL that is
                    // already cached, the circle image and the blur are left untouched.
                    if (!TextUtils.equals(cachedAvatarUrl, result.getAvatar())) {
                        ImageLoader.INSTANCE.setCircleImage(portraitImg, result.getAvatar(), R.drawable.center_default_portrait);
                        //设置头部的毛玻璃效果
                        setBlurBackground(result.getAvatar());
                        cachedAvatarUrl = result.getAvatar();
                    }
                }
            }

            // Only AppConstants.CODE_FORBIDDEN returns true. For that code the saved login is set
            // to null and the header falls back to the logged-out views.
            @Override
            protected boolean interceptResponseCode(int code) {
                if (code == AppConstants.CODE_FORBIDDEN) {
                    SpHelper.saveLoginInfo((LoginInfo) null);
                    showLoggedOutState();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Updates only the stored info, the text fields and the cached fields. It does not touch the
     * visibility toggles, the badge, the shop rows or the avatar image.
     */
    private void refreshUserInfo() {
        userModel.getUserInfo(new HttpCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                if (result != null) {
                    SpHelper.saveUserInfo(result);
                    levelTv.setText(result.getLevel_text());
                    nickname = result.getNickname();
                    nameTv.setText(result.getNickname());
                    invitationCodeItem.setRightText(result.getCk());
                    integralTv.setText(getString(R.string.mine_point, result.getPoints()));
                    avatarUrl = result.getAvatar();
                    userId = result.getId();
                }
            }
        });
    }

    /**
     * Creates the badge lazily and binds it to the title bar's message view. Both branches bind
     * again and set the text to a single space, which gives a dot with no count.
     */
    private void showMsgBadge() {
        if (badgeView == null) {
            badgeView = new QBadgeView(getBaseActivity());
            badgeView.setBadgeBackgroundColor(Color.RED);
            badgeView.setBadgeGravity(Gravity.TOP|Gravity.END);
            badgeView.setBadgePadding(0f, false);
            badgeView.setBadgeTextSize(getResources().getDimension(R.dimen.dim20), false);
            badgeView.setGravityOffset(getResources().getDimension(R.dimen.dim54), false);
            badgeView.bindTarget(titleBar.getMsgView()).setBadgeText(" ");
        } else {
            badgeView.bindTarget(titleBar.getMsgView()).setBadgeText(" ");
        }
    }

    /**
     * Resets the portrait to the default drawable and clears the blurred header. cachedAvatarUrl
     * is left unchanged.
     */
    private void showLoggedOutState() {
        vipLayout.setVisibility(View.GONE);
        nameTv.setVisibility(View.GONE);
        integralTv.setVisibility(View.GONE);
        loginTv.setVisibility(View.VISIBLE);
        portraitImg.setImageResource(R.drawable.center_default_portrait);
        gaussImg.setImageResource(android.R.color.transparent);
    }

    private void showLoggedInState() {
        vipLayout.setVisibility(View.VISIBLE);
        nameTv.setVisibility(View.VISIBLE);
        integralTv.setVisibility(View.VISIBLE);
        loginTv.setVisibility(View.GONE);
    }

    /**
     * A null intent or a mismatched code is ignored. The nickname field takes the extra even when
     * it is empty, but the label changes only for a non-empty name.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && requestCode == resultCode) {
            String avatar = data.getStringExtra(AVATAR_URL);
            nickname = data.getStringExtra(NAME_KEY);
            if (!TextUtils.isEmpty(nickname)) {
                nameTv.setText(nickname);
            }
            // The avatar is redrawn only when it differs from avatarUrl. cachedAvatarUrl is not
            // updated here, so the next loadUserInfo compares the server value against the older
            // cached URL.
            if (!TextUtils.isEmpty(avatar) && !avatar.equals(avatarUrl)) {
                avatarUrl = avatar;
                ImageLoader.INSTANCE.setCircleImage(portraitImg, avatarUrl);
                //设置头部的毛玻璃效果
                setBlurBackground(avatarUrl);
            }
        }
    }

    /**
     * Handles clicks for every view that initViews registers with this. Each case opens a screen,
     * and several of them pass the fields that the last user info load cached.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_pocket://我的口袋
                MinePocketActivity.start(getBaseActivity());
                break;
            case R.id.user_collection_ll://VIP会员
                // The VIP page opens only when an auth sign is stored; otherwise the login screen
                // is launched.
                if (SpHelper.hasAuthSign()) {
                    WebViewActivity.start(getBaseActivity(), Api.H5_VIP_URL, "",
                            true, true, true);
                } else {
                    LoginActivity2.launchLoginFromTop();
                }
                break;
            case R.id.user_my_goods_ll://My goods
                MyGoodsActivity.start((Context) getBaseActivity());
                break;
            case R.id.user_order_ll://我的约定
                OrderListActivity.start((Context) getBaseActivity());
                break;
            case R.id.user_info_ll://我的信息
            // The info row and the portrait both open the edit screen with the cached avatar,
            // nickname and id. Its answer comes back through onActivityResult with
            // REQUEST_CODE_EDIT.
            case R.id.user_portrait_img:
                EditUserActivity.start(this, avatarUrl, REQUEST_CODE_EDIT, nickname, userId);
                break;
            case R.id.user_invitation_code_layout://邀请码
                InvitationCodeActivity.start(getBaseActivity(), invitationCode);
                break;
            case R.id.user_about_layout://关于我们
                WebViewActivity.start(getBaseActivity(), Api.H5_ABOUT, getString(R.string.about_us),
                        false, false, false);
                break;
            case R.id.account_secure_ll://账户安全
                AccountSecureActivity.start((Context) getBaseActivity());
                break;
            // Reachable only when initViews found a new version, because the version row gets this
            // listener only in that case.
            case R.id.ll_version://升级
                UpdateDialog updateDialog = new UpdateDialog();
                updateDialog.show(getBaseActivity().getSupportFragmentManager(), "UpdateDialog");
                break;
            case R.id.tv_login://登录
                LoginActivity2.launchLoginFromTop();
                break;
        }
    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onRefreshEnd() {

    }

    @Override
    public void onScrolled(int dy) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        initViews(view);
        return view;
    }


    /**
     * Registration is limited to the started state. Because the subscription is sticky, an event
     * posted while the fragment was stopped is delivered on the next onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches views. Events are ignored while no auth sign is
     * stored, so a logged-out user never sees the badge.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSystemMsgEvent(SystemMsgEvent event) {
        if (event != null && SpHelper.hasAuthSign()) {
            pendingSystemMsgEvent = event;
            showMsgBadge();
        }
    }

    /**
     * Reloads on every visibility change rather than once, so edits made in other screens show up
     * when the user comes back to this tab.
     */
    @Override
    protected void setVisible() {
        super.setVisible();

        loadUserInfo();
    }

    /**
     * Binds every view field and click listener that the rest of the fragment relies on. It runs
     * once per inflated view.
     */
    private void initViews(View view) {
        gaussImg = view.findViewById(R.id.user_gauss_img);
        titleBar = view.findViewById(R.id.base_title_bar);
        levelTv = view.findViewById(R.id.user_info_lv_tv);
        nameTv = view.findViewById(R.id.user_info_name_tv);
        portraitImg = view.findViewById(R.id.user_portrait_img);
        integralTv = view.findViewById(R.id.user_info_integral_tv);
        invitationCodeItem = view.findViewById(R.id.user_invitation_code_layout);
        gradientView = view.findViewById(R.id.user_gradient_wv);
        myShopLayout = view.findViewById(R.id.user_my_shop_ll);
        myGoodsLayout = view.findViewById(R.id.user_my_goods_ll);
        updateTv = view.findViewById(R.id.update_txt);
        ViewGroup verUpgrade = view.findViewById(R.id.ll_version);
        aboutItem = view.findViewById(R.id.user_about_layout);
        vipTagImg = view.findViewById(R.id.img_vip_tag);
        vipLayout = view.findViewById(R.id.ll_vip);
        loginTv = view.findViewById(R.id.tv_login);
        loginTv.setOnClickListener(this);
        shopStatusLayout = view.findViewById(R.id.user_shop_status_rl);
        myShopItem = view.findViewById(R.id.user_my_shop_ril);
        shopStatusTv = view.findViewById(R.id.user_shop_status_tv);

        view.findViewById(R.id.mine_pocket).setOnClickListener(this);
        view.findViewById(R.id.user_info_ll).setOnClickListener(this);
        view.findViewById(R.id.user_portrait_img).setOnClickListener(this);
        view.findViewById(R.id.account_secure_ll).setOnClickListener(this);
        view.findViewById(R.id.user_invitation_code_layout).setOnClickListener(this);
        view.findViewById(R.id.user_info_rights_layout).setOnClickListener(this);
        view.findViewById(R.id.mine_pocket).setOnClickListener(this);
        view.findViewById(R.id.user_collection_ll).setOnClickListener(this);
        view.findViewById(R.id.user_order_ll).setOnClickListener(this);
        view.findViewById(R.id.user_my_goods_ll).setOnClickListener(this);
        view.findViewById(R.id.user_about_layout).setOnClickListener(this);

        titleBar.setIconDrawable(getResources().getDrawable(R.drawable.center_ring), 4);
        // Tapping the message icon clears the badge and its sticky event before it opens the
        // message list.
        titleBar.setMsgClickListener(msgView -> {
            dismissMsgBadge();
            SystemMsgActivity.start(getBaseActivity());
        });

        // 标题栏高度加上状态栏高度，并留出状态栏的顶部间距
        titleBar.post(new Runnable() {
            @Override
            public void run() {
                int statusBarHeight = ScreenUtils.getStatusBarHeight(getBaseActivity());
                int titleBarHeight = titleBar.getMeasuredHeight();
                ViewUtils.setHeight(titleBar, titleBarHeight + statusBarHeight);
                titleBar.setPadding(0, statusBarHeight, 0, 0);
            }
        });

        String curVersionName = ScreenUtils.getVersionName(BaoKuApplication.getInstance());
        aboutItem.setRightText(getString(R.string.current_version, curVersionName));

        // When a new version exists, the row becomes clickable. Its hint text is hidden once
        // isCheckVersion is true.
        if (SpHelper.getUpdateInfo().hasNewVersion()) {
            updateTv.setVisibility(SpHelper.getUpdateInfo().isCheckVersion() ? View.GONE : View.VISIBLE);
            verUpgrade.setOnClickListener(this);
        }

        // 启用下划线
        TextView tv_agreement = view.findViewById(R.id.tv_agreement);
        // Underlines the agreement and privacy labels, which open their pages through their own
        // listeners instead of onClick.
        tv_agreement.getPaint().setUnderlineText(true);
        TextView tv_privacy = view.findViewById(R.id.tv_privacy);
        tv_privacy.getPaint().setUnderlineText(true);

        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start the activity to show the terms and conditions
                WebViewActivity.start(getActivity(), Api.H5_AGREEMENT_URL,"服务协议");
            }
        });
        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start the activity to show the privacy policy
                WebViewActivity.start(getActivity(), Api.H5_PRIVACY_URL,"隐私政策");
            }
        });
    }

    /**
     * The goods row is shown only for account type "20"; any other type, or a null type, hides it.
     */
    private void updateMyGoodsVisibility(UserInfo userInfo) {
        if (userInfo != null && userInfo.getType() != null && userInfo.getType().equals("20")) {
            myGoodsLayout.setVisibility(View.VISIBLE);
        } else {
            myGoodsLayout.setVisibility(View.GONE);
        }
    }

    //设置申请商家失败，拒绝通过，审核中等状态
    private void updateShopStatus(int status, String text) {
        shopStatusLayout.setVisibility(View.VISIBLE);
        shopStatusTv.setText(text);
        switch (status) {
            case 1:
                shopStatusTv.setTextColor(ContextCompat.getColor(getContext(), R.color.red_e2));
                shopStatusTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_52_red));
                //点击事件需要置空
                myShopItem.setOnClickListener(null);
                myShopItem.setRightBitmap(null);
                break;
            case 2:
                shopStatusTv.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_validate_btn));
                shopStatusTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_52));
                myShopItem.setOnClickListener(null);
                myShopItem.setRightBitmap(null);
                break;
            case 3:
                shopStatusTv.setTextColor(ContextCompat.getColor(getContext(), R.color.red_e2));
                shopStatusTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_52_red));
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void setBlurBackground(String avatar) {
        // The gradient runs from transparent (colour 0) at the top to user_background at the
        // bottom of gradientView, based on its height at the time of the call.
        gradientView.setLinearGradient(new LinearGradient(0, 0, 0, gradientView.getHeight(),
                0, getResources().getColor(R.color.user_background), Shader.TileMode.CLAMP));

        // Alpha 80 out of 255 keeps the blurred avatar faint behind the header.
        gaussImg.setImageAlpha(80);

        ImageLoader.INSTANCE.setBlurImage(gaussImg, avatar, 25, 5);
    }


    /**
     * Configures the shop row for type "20" (merchant) and type "1" (ordinary) accounts, and hides
     * it for any other type. For each type, an apply flag of 0 opens the apply screen with false,
     * and flag 1 with a non-zero status opens it with true and shows the status tag. Flag 1 with
     * status 0 becomes a "my shop" entry. For an apply flag other than 0 or 1, the listener, arrow
     * and tag are left as an earlier load set them.
     */
    private void updateShopEntry(UserInfo userInfo) {
        if (userInfo != null && userInfo.getType() != null && userInfo.getType().equals("20")) { //商家
            myShopLayout.setVisibility(View.VISIBLE);
            myShopItem.setText(getString(R.string.my_shop_supplier_account));
            if (userInfo.getApply_store() == 0) {
                //点击进入申请店铺
                shopStatusLayout.setVisibility(View.GONE);
                myShopItem.setRightBitmap(getContext().getDrawable(R.drawable.center_arrow));
                myShopItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApplyOpenShopActivity.start(getContext(), false);
                    }
                });
            } else if (userInfo.getApply_store() == 1) {
                // The listener is set before updateShopStatus runs, which then removes it again
                // for status 1 and 2. For example, store_status 2 shows the text tag with no arrow
                // and no click, while status 3 keeps the arrow and the apply screen.
                if (userInfo.getStore_status() != 0) {
                    myShopItem.setRightBitmap(getContext().getDrawable(R.drawable.center_arrow));
                    myShopItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ApplyOpenShopActivity.start(getContext(), true);
                        }
                    });
                    //显示
                    updateShopStatus(userInfo.getStore_status(), userInfo.getStore_status_text());
                } else {
                    //显示”我的店铺“，点击即进入”我的店铺“
                    shopStatusLayout.setVisibility(View.GONE);
                    myShopItem.setText(getString(R.string.my_shop_title));
                    myShopItem.setRightBitmap(getContext().getDrawable(R.drawable.center_arrow));
                    myShopItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyShopActivity.start(getContext());
                        }
                    });
                }
            }
        } else if (userInfo != null && userInfo.getType() != null && userInfo.getType().equals("1")) { //普通账户
            myShopLayout.setVisibility(View.VISIBLE);
            //“我的店铺”--》“普通账户”
            myShopItem.setText(getString(R.string.my_shop_ordinary_account));
            if (userInfo.getApply_supplier() == 0) {
                //点击进入“申请普通账户”页面
                shopStatusLayout.setVisibility(View.GONE);
                myShopItem.setRightBitmap(getContext().getDrawable(R.drawable.center_arrow));
                myShopItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrdinaryApplyActivity.start(getContext(), false);
                    }
                });
            } else if (userInfo.getApply_supplier() == 1) {
                // As in the merchant branch, status 1 and 2 have this listener cleared by
                // updateShopStatus.
                if (userInfo.getSupplier_status() != 0) {
                    myShopItem.setRightBitmap(getContext().getDrawable(R.drawable.center_arrow));
                    myShopItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrdinaryApplyActivity.start(getContext(), true);
                        }
                    });
                    //显示
                    updateShopStatus(userInfo.getSupplier_status(), userInfo.getSupplier_status_text());
                } else {
                    //显示”我的店铺“，点击即进入”我的店铺“
                    shopStatusLayout.setVisibility(View.GONE);
                    myShopItem.setText(getString(R.string.my_shop_title));
                    myShopItem.setRightBitmap(getContext().getDrawable(R.drawable.center_arrow));
                    myShopItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyShopActivity.start(getContext());
                        }
                    });

                }
            }
        } else {
            //隐藏入口
            myShopLayout.setVisibility(View.GONE);
        }
    }
}
