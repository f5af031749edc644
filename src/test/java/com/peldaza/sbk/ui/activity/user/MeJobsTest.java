/*
 * Robolectric tests that drive the "Me" tab and the screens it opens as seeded users, each
 * starting with the inherited meTab(phone), which logs in and shows the tab. A test taps views,
 * opens the next screen with open(), drains queued work with settle(), then checks the outcome
 * through SpHelper, toasts, recorded intents, or a fresh login through LoginModel against the
 * in-process server. Results travel between screens through returnResult, and the inherited main
 * field is the activity that dialogs and results are read from. The private helpers goodsRow,
 * shows and recycler walk view trees depth first to find a row, a text or a list.
 */
package com.peldaza.sbk.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.peldaza.sbk.BO.JsFunction;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.eventbus.SystemMsgEvent;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.mvp.model.UserInfo;
import com.peldaza.sbk.push.UpdateTokenService;
import com.peldaza.sbk.ui.activity.home.GoodsDetailActivity;
import com.peldaza.sbk.ui.activity.login.LoginActivity2;
import com.peldaza.sbk.ui.activity.login.LoginModel;
import com.peldaza.sbk.ui.activity.order.ConfirmOrderActivity;
import com.peldaza.sbk.ui.activity.order.OrderListActivity;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.activity.main.fragments.UserFragment;
import com.peldaza.sbk.ui.activity.user.records.TreasureListFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * The "Me" tab's jobs as the buyer of the seed does them (the helpdesk chat needs the login
 * screen and is left to its own test).
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest extends MeTestSupport {

    /**
     * Every account test starts here as buyer 13800000001, so password and phone changes act on
     * that seed user's login.
     */
    private AccountSecureActivity accountSecure() {
        meTab("13800000001").findViewById(R.id.account_secure_ll).performClick();
        return open(AccountSecureActivity.class);
    }

    /** The page a web screen loaded, and the bridge the page calls as "sbk". */
    private static android.webkit.WebView page(WebViewActivity screen) {
        // The web view is taken as the first child of the R.id.web_view container; the cast fails
        // if anything else sits first.
        return (android.webkit.WebView) ((ViewGroup) screen.findViewById(R.id.web_view)).getChildAt(0);
    }

    private static JsFunction bridge(WebViewActivity screen) {
        // The shadow returns the object the screen registered under "sbk", so tests call its
        // methods directly, as the page's script would, without running any JavaScript.
        return (JsFunction) shadowOf(page(screen)).getJavascriptInterface("sbk");
    }

    private static boolean logsIn(String phone, String password) {
        // A one-element array because the anonymous callback can only capture effectively final
        // locals; it stays false unless onSuccess runs, so a refused login yields false.
        boolean[] ok = {false};
        new LoginModel().loginByPassword(phone, password, new HttpCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo info) {
                ok[0] = true;
            }
        });
        // The callback only runs once queued work drains, so settle() must come before ok[0] is
        // read.
        settle();
        return ok[0];
    }

    @Test
    public void loggingOutClearsTheLoginAndOpensTheLogin() {
        AccountSecureActivity screen = accountSecure();
        screen.findViewById(R.id.logout_btn).performClick();
        settle();
        // Logout asks for confirmation first; the button alone leaves the login in place.
        dialog(screen).findViewById(R.id.confirm_btn).performClick();
        settle();
        assertFalse(SpHelper.hasAuthSign());
        assertEquals(LoginActivity2.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLoginPasswordIsChanged() {
        accountSecure().findViewById(R.id.set_psd_rect).performClick();
        ModifyPwdActivity screen = open(ModifyPwdActivity.class);
        screen.<EditText>findViewById(R.id.old_password).setText("123456");
        screen.<EditText>findViewById(R.id.new_password).setText("654321");
        screen.<EditText>findViewById(R.id.confirm_password).setText("654321");
        screen.findViewById(R.id.confirm_btn).performClick();
        settle();
        // The change is checked on the server: the new password logs in and the old one is
        // refused.
        assertTrue(screen.isFinishing());
        assertTrue(logsIn("13800000001", "654321"));
        assertFalse(logsIn("13800000001", "123456"));
    }

    @Test
    public void theBoundPhoneIsChanged() {
        accountSecure().findViewById(R.id.modify_phone_rect).performClick();
        ModifyPhoneActivity screen = open(ModifyPhoneActivity.class);
        screen.<EditText>findViewById(R.id.phone_edit).setText("13900000009");
        screen.findViewById(R.id.get_verify).performClick();
        settle();
        // verifyCode reads the code the server issued for that phone, so the get_verify click and
        // settle() must come first or there is no code to read.
        screen.<EditText>findViewById(R.id.verify_edit).setText(verifyCode("13900000009"));
        screen.findViewById(R.id.confirm_btn).performClick();
        settle();
        assertTrue(screen.isFinishing());
        // Logging in with the new number and the unchanged password 123456 shows that only the
        // phone moved.
        assertTrue(logsIn("13900000009", "123456"));
    }

    @Test
    public void thePaymentPasswordIsSet() {
        accountSecure().findViewById(R.id.set_pay_rect).performClick();
        ModifyPayPwdActivity screen = open(ModifyPayPwdActivity.class);
        // The screen prefills the logged-in user's phone, so only the code and the new password
        // are typed.
        assertEquals("13800000001", screen.<EditText>findViewById(R.id.phone_edit).getText().toString());
        screen.findViewById(R.id.get_verify).performClick();
        settle();
        screen.<EditText>findViewById(R.id.verify_edit).setText(verifyCode("13800000001"));
        screen.<EditText>findViewById(R.id.password_edit).setText("246810");
        screen.findViewById(R.id.reset_btn).performClick();
        settle();
        // Success shows as a RESULT_OK result plus the pay_password_ok toast, with no server login
        // to check.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(screen.getString(R.string.pay_password_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAccountIsClosedThroughItsPage() {
        meTab("13800000003").findViewById(R.id.account_secure_ll).performClick();
        open(AccountSecureActivity.class).findViewById(R.id.logoff).performClick();
        WebViewActivity page = open(WebViewActivity.class);
        assertEquals(Api.H5_LOGOFF, shadowOf(page(page)).getLastLoadedUrl());
        // The page's 申请注销 button.
        bridge(page).appLogoff();
        settle();
        dialog(page).findViewById(R.id.confirm_btn).performClick();
        LogoffActivity logoff = open(LogoffActivity.class);
        logoff.<EditText>findViewById(R.id.logoff_phone_et).setText("13800000003");
        logoff.findViewById(R.id.logoff_send_btn).performClick();
        settle();
        logoff.<EditText>findViewById(R.id.logoff_code_et).setText(verifyCode("13800000003"));
        logoff.findViewById(R.id.logoff_confirm_btn).performClick();
        settle();
        // Closing clears the local auth sign, and the server then refuses the old credentials.
        assertFalse(SpHelper.hasAuthSign());
        assertFalse(logsIn("13800000003", "123456"));
    }

    @Test
    public void theMePageShowsTheUser() {
        View me = meTab("13800000001");
        assertEquals("买家甲", me.<TextView>findViewById(R.id.user_info_name_tv).getText().toString());
        assertEquals(View.GONE, me.findViewById(R.id.tv_login).getVisibility());
        // The nickname is also cached in SpHelper's user info, not only drawn on the tab.
        assertEquals("买家甲", SpHelper.getUserInfo().getNickname());
    }

    @Test
    public void anAvatarIsPickedUploadedAndHandedBack() throws Exception {
        meTab("13800000001").findViewById(R.id.user_portrait_img).performClick();
        EditUserActivity edit = open(EditUserActivity.class);
        edit.findViewById(R.id.edit_user_avatar_img).performClick();
        // The intent of the picker started for result is kept so the fake result can be delivered
        // as the answer to that very request.
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A small file named .jpg is written into the cache so the picked media points at a
            // real file to upload.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setAndroidQToPath(picture.getPath());
        // putIntentResult packs the single picked item into the intent the picker would finish
        // with.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        settle();
        Intent result = shadowOf(edit).getResultIntent();
        String avatar = result.getStringExtra(UserFragment.AVATAR_URL);
        // The URL is the failure message, so a mismatch prints it; any URL containing /uploads/
        // and ending in .jpg passes.
        assertTrue(avatar, avatar.contains("/uploads/") && avatar.endsWith(".jpg"));

        // The new avatar is the user's, on the server too.
        returnResult(edit, main);
        // The assertion sits inside the callback and only runs if onSuccess is called during the
        // settle() below.
        new UserModel().getUserInfo(new HttpCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo info) {
                assertEquals(avatar, info.getAvatar());
            }
        });
        settle();
    }

    @Test
    public void theInvitationCodeIsShown() {
        meTab("13800000001").findViewById(R.id.user_invitation_code_layout).performClick();
        assertEquals("100001", open(InvitationCodeActivity.class).<TextView>findViewById(R.id.invitation_code_tv).getText().toString());
    }

    @Test
    public void theSystemMessagesAreListed() {
        meTab("13800000001").findViewById(R.id.title_layout_msg).performClick();
        ListView list = open(SystemMsgActivity.class).findViewById(R.id.system_msg_lv);
        // The seed holds two system messages, and the first item's toString begins with its 会员提醒
        // title.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("会员提醒"));
    }

    @Test
    public void pushRegistersItsTokenAndAMessageIsNotified() throws Exception {
        meTab("13800000001");
        Context app = RuntimeEnvironment.getApplication();
        // Imitates JPush's registration broadcast carrying the id reg-1.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1"));
        settle();
        assertEquals("reg-1", SpHelper.getPushToken());
        // The receiver hands the upload to UpdateTokenService; Robolectric only records a started
        // service, so the test builds it and runs handleIntent itself.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateTokenService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(UpdateTokenService.class, service).create().handleIntent();
        settle();
        // Reflection reads Server's private store and then Store's pushTokens map, which is keyed
        // by the device id.
        Map<?, ?> tokens = (Map<?, ?>) field(field(server(),
                com.peldaza.sbk.server.Server.class, "store"), Class.forName("com.peldaza.sbk.server.Store"), "pushTokens");
        assertEquals("reg-1", tokens.get(SpHelper.getDeviceId()));

        // A phone with notifications allowed for the app.
        Class<?> service2 = Class.forName("android.app.INotificationManager");
        // The static sService is swapped for a dynamic proxy of the hidden INotificationManager:
        // areNotificationsEnabledForPackage answers true and every other method returns null.
        ReflectionHelpers.setStaticField(NotificationManager.class, "sService", Proxy.newProxyInstance(
                service2.getClassLoader(), new Class<?>[]{service2},
                (proxy, method, args) -> method.getName().equals("areNotificationsEnabledForPackage") ? Boolean.TRUE : null));
        // The sticky event is removed first so that the assertNotNull below proves this message
        // posted a new one.
        EventBus.getDefault().removeStickyEvent(SystemMsgEvent.class);
        // The extras JSON drives the notification: type_text 开拍提醒 becomes the title and the tap
        // intent opens GoodsDetailActivity.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "您关注的商品开拍了")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"dataid\":\"201\",\"type\":1,\"link_type\":\"1\",\"type_text\":\"开拍提醒\"}"));
        settle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("开拍提醒", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GoodsDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertNotNull(EventBus.getDefault().getStickyEvent(SystemMsgEvent.class));
        // The field is static and outlives the test, so it is put back to null for the tests that
        // follow.
        ReflectionHelpers.setStaticField(NotificationManager.class, "sService", null);
    }

    @Test
    public void theNewVersionIsDownloadedToItsInstall() {
        // A day since the last check: the start checks for a new version again.
        ((android.content.SharedPreferences) field(null, SpHelper.class, "preferences")).edit().remove("KEY_UPDATE_TIME").commit();
        View me = meTab("13800000001");
        // The start's check stored the server's newer version; its own offer is put aside.
        dialog(main).findViewById(R.id.cancel_btn).performClick();
        settle();
        me.findViewById(R.id.ll_version).performClick();
        settle();
        dialog(main).findViewById(R.id.confirm_btn).performClick();
        settle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other started activities are skipped until the first ACTION_VIEW; if none comes, install
        // is null and the next line fails.
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // This MIME type marks an Android package, the type an install intent carries.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aVipLevelIsBoughtFromItsPage() {
        meTab("13800000001").findViewById(R.id.user_collection_ll).performClick();
        WebViewActivity page = open(WebViewActivity.class);
        assertEquals(Api.H5_VIP_URL, shadowOf(page(page)).getLastLoadedUrl());
        // The 开通 button of 金卡会员 (level 2) on the page.
        bridge(page).vipPay("2");
        PayVipActivity pay = open(PayVipActivity.class);
        pay.findViewById(R.id.pay_btn).performClick();
        PaymentPasswordActivity sheet = open(PaymentPasswordActivity.class);
        // Typing the password finishes the sheet; its result handed to the pay screen completes
        // the purchase, sets level 2 and finishes that screen.
        typePayPassword(sheet, "123456");
        returnResult(sheet, pay);
        assertEquals(2, SpHelper.getUserInfo().getLevel());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void theAgreementPrivacyAndAboutPagesOpen() {
        View me = meTab("13800000001");
        // Parallel arrays: entry i must open URL i, three pairs in all.
        int[] entries = {R.id.tv_agreement, R.id.tv_privacy, R.id.user_about_layout};
        String[] urls = {Api.H5_AGREEMENT_URL, Api.H5_PRIVACY_URL, Api.H5_ABOUT};
        for (int i = 0; i < entries.length; i++) {
            me.findViewById(entries[i]).performClick();
            assertEquals(urls[i], shadowOf(page(open(WebViewActivity.class))).getLastLoadedUrl());
        }
    }

    @Test
    public void aPageOpensAnotherThroughTheBridge() {
        meTab("13800000001").findViewById(R.id.user_about_layout).performClick();
        WebViewActivity about = open(WebViewActivity.class);
        // The bridge's init answers "android", the platform name a page can read.
        assertEquals("android", bridge(about).init());
        bridge(about).startH5Page(Api.H5_PRIVACY_URL, "隐私政策");
        assertEquals(Api.H5_PRIVACY_URL, shadowOf(page(open(WebViewActivity.class))).getLastLoadedUrl());
    }

    @Test
    public void myRecordsOpenTheirGoodsAndACollectIsCancelled() {
        meTab("13800000001");
        main.findViewById(R.id.tab_treasure).performClick();
        settle();
        // 我收藏的, the first of the records' pages.
        ViewGroup list = null;
        // The treasure tab is found by the tag "main_tab_" plus TAB_TREASURE, and its pages are
        // its child fragments.
        Fragment records = main.getSupportFragmentManager().findFragmentByTag("main_tab_" + MainActivity.TAB_TREASURE);
        for (Fragment page : records.getChildFragmentManager().getFragments()) {
            // The list == null check keeps the first TreasureListFragment and ignores any later
            // one.
            if (page instanceof TreasureListFragment && list == null) {
                list = page.getView().findViewById(R.id.user_order_rv);
            }
        }
        View row = goodsRow((RecyclerView) list, "冰种翡翠手镯");
        row.findViewById(R.id.treasure_item_content_tv).performClick();
        // Tapping the row's content opens the goods detail for goods id 101.
        assertEquals("101", open(GoodsDetailActivity.class).getIntent().getStringExtra(GoodsDetailActivity.EXTRA_GOODS_ID));
        row.findViewById(R.id.swipe_del_tv).performClick();
        settle();
        // The delete went through only if the latest toast is not the 未收藏该商品 refusal.
        assertFalse("未收藏该商品".equals(ShadowToast.getTextOfLatestToast()));
        // goodsRow returns null rather than throwing, which lets absence be asserted here.
        assertNull(goodsRow((RecyclerView) list, "冰种翡翠手镯"));
    }

    /** The records row whose title reads the goods' title. */
    private static View goodsRow(RecyclerView list, String title) {
        // Each position is scrolled to and settled so its holder is bound; a position still
        // without a holder is skipped, and no match returns null.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            View titleView = holder == null ? null : holder.itemView.findViewById(R.id.treasure_adapter_img_append_text_tv);
            if (titleView != null && shows(titleView, title)) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** A title that a label may lead. */
    private static boolean shows(View view, String title) {
        // endsWith lets a leading label pass, so a text made of a label followed by 冰种翡翠手镯 still
        // matches that title.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().endsWith(title);
        }
        // The loop condition checks the view is a group, so a view that is neither text nor group
        // gives false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), title)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anAddressIsAddedAndChosenForAnOrder() {
        // User 2 won the auction of 翡翠观音; its order waits for the balance and an address.
        meTab("13800000002").findViewById(R.id.user_order_ll).performClick();
        OrderListActivity orders = open(OrderListActivity.class);
        RecyclerView list = null;
        // The first fragment that has a view supplies the order list.
        for (Fragment page : orders.getSupportFragmentManager().getFragments()) {
            if (page.getView() != null && list == null) {
                list = page.getView().findViewById(R.id.user_order_rv);
            }
        }
        // Its row opens the confirmation of the balance, where the address is chosen.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.order_item_layout).performClick();
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class);
        confirm.findViewById(R.id.user_order_reciver_address_layout).performClick();
        AddressActivity addresses = open(AddressActivity.class);
        addresses.findViewById(R.id.address_received_address).performClick();
        CreateAddressActivity create = open(CreateAddressActivity.class);
        create.<EditText>findViewById(R.id.create_address_name_et).setText("李四");
        create.<EditText>findViewById(R.id.create_address_mobile_et).setText("13800000002");
        create.<EditText>findViewById(R.id.create_address_addr_et).setText("天河路3号");
        create.findViewById(R.id.create_address_district_tv).performClick();
        settle();
        // The district picker goes level by level in one dialog: each click on province, city,
        // then district reloads the same list, so settle() follows each click.
        for (String place : new String[]{"广东省", "广州市", "天河区"}) {
            // The picker's list is found by a depth-first search of the dialog's decor view.
            row(recycler(dialog(create).getWindow().getDecorView()), R.id.item_address_tv, place).findViewById(R.id.item_address_tv).performClick();
            settle();
        }
        create.findViewById(R.id.create_address_save_btn).performClick();
        settle();
        // The saved address goes back as the create screen's result, so the address list shows it.
        returnResult(create, addresses);
        // The addresses are parted by 1 px lines across the list.
        RecyclerView addressList = addresses.findViewById(R.id.address_recycle_view);
        // A bitmap the list's size takes the drawing, and the legacy canvas shadow records each
        // drawRect with its paint.
        Canvas canvas = new Canvas(Bitmap.createBitmap(addressList.getWidth(), addressList.getHeight(), Bitmap.Config.ARGB_8888));
        addressList.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        int lines = 0;
        for (int i = 0; i < drawn.getRectPaintHistoryCount(); i++) {
            ShadowCanvas.RectPaintHistoryEvent line = drawn.getDrawnRect(i);
            // Divider rectangles are told apart by the line_DDDDDD color; each must be 1 px tall
            // and span the list, e.g. a 480 px list needs right minus left of 480.
            if (line.paint.getColor() == addresses.getColor(R.color.line_DDDDDD)) {
                assertEquals(1f, line.bottom - line.top, 0f);
                assertEquals(addressList.getWidth(), line.right - line.left, 0f);
                lines++;
            }
        }
        assertTrue(lines > 0);
        // Tapping the row's content chooses the address, and its result goes back to the
        // confirmation.
        row(addresses.findViewById(R.id.address_recycle_view), R.id.swip_name_tv, "李四").findViewById(R.id.content).performClick();
        returnResult(addresses, confirm);
        View chosen = confirm.findViewById(R.id.user_order_reciver_address_layout);
        assertNotNull(text(chosen, "李四"));
        // shows walks the chosen layout for a text ending in the district plus street, 天河区天河路3号.
        assertTrue(shows(chosen, "天河区天河路3号"));
    }

    private static RecyclerView recycler(View root) {
        // Returns the first RecyclerView in depth-first order, or null when the tree holds none.
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ---- the rules the account rests on

    @Test
    public void aPaymentPasswordMustBeSixDigits() {
        accountSecure().findViewById(R.id.set_pay_rect).performClick();
        ModifyPayPwdActivity screen = open(ModifyPayPwdActivity.class);
        screen.findViewById(R.id.get_verify).performClick();
        settle();
        screen.<EditText>findViewById(R.id.verify_edit).setText(verifyCode("13800000001"));
        // Five digits with an otherwise valid code must be refused by the toast while the screen
        // stays open.
        screen.<EditText>findViewById(R.id.password_edit).setText("12345");
        screen.findViewById(R.id.reset_btn).performClick();
        settle();
        assertEquals("支付密码为6位数字", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aWrongOldPasswordChangesNothing() {
        accountSecure().findViewById(R.id.set_psd_rect).performClick();
        ModifyPwdActivity screen = open(ModifyPwdActivity.class);
        // 111111 is not the seed password 123456, so the change is refused and 123456 still logs
        // in.
        screen.<EditText>findViewById(R.id.old_password).setText("111111");
        screen.<EditText>findViewById(R.id.new_password).setText("654321");
        screen.<EditText>findViewById(R.id.confirm_password).setText("654321");
        screen.findViewById(R.id.confirm_btn).performClick();
        settle();
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(logsIn("13800000001", "123456"));
    }

    @Test
    public void aTakenPhoneIsRefused() {
        accountSecure().findViewById(R.id.modify_phone_rect).performClick();
        ModifyPhoneActivity screen = open(ModifyPhoneActivity.class);
        // 13800000002 belongs to another seed user; the refusal shows in a dialog and no code is
        // issued, so verifyCode returns null.
        screen.<EditText>findViewById(R.id.phone_edit).setText("13800000002");
        screen.findViewById(R.id.get_verify).performClick();
        settle();
        assertNotNull(text(dialog(screen).getWindow().getDecorView(), "该手机号已注册"));
        assertEquals(null, verifyCode("13800000002"));
    }
}
