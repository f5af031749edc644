/*
 * Drives the launched main screen through the auction tab with Robolectric, against a local server
 * that both the app and extra OkHttp WebSocket clients talk to. Each test logs in, opens a goods
 * detail from its feed row, and clicks through dialogs found by fragment tag. After each step it
 * settles, so server replies and UI updates land before the asserts. Helpers build the shared
 * flows: room() and staffRoom() enter the capped auction 202, bidder() and socket() add a second
 * bidder, and endsIn() edits the server's goods store by reflection. bidder() must run before
 * room(), since bidder() logs in as the other user and room() logs back in as the first.
 */
package com.peldaza.sbk.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peldaza.sbk.BO.GenerateOrder;
import com.peldaza.sbk.BO.PlaceOrder;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.server.Server;
import com.peldaza.sbk.ui.activity.user.PayModel;
import com.peldaza.sbk.ui.activity.user.PaymentPasswordActivity;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.activity.main.MainTestSupport;
import com.peldaza.sbk.ui.activity.main.fragments.MainHomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * From a feed row to the goods detail and its auction room, against the server
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AuctionJobsTest extends MainTestSupport {

    /**
     * The main screen launched fresh before each test; tab clicks and the detail helpers start
     * from it.
     */
    private MainActivity activity;

    /**
     * Runs before every test, so each starts from a newly launched main screen with the agreement
     * and update time already stored.
     */
    @Before
    public void open() {
        SpHelper.markServiceAgreementAgreed();
        SpHelper.saveUpdateTime();
        activity = launch();
    }

    @Test
    public void aCharityRowOpensItsSupplierCharityAndBuyer() {
        activity.findViewById(R.id.tab_auction).performClick();
        settle();
        // 已结拍: the charity auction 翡翠观音 went to 买家乙 for 山区儿童助学计划.
        View page = shownPage(MainActivity.TAB_AUCTION, R.id.vp_auction, MainHomeFragment.class, 2);
        // row() finds the list row whose buyer text matches; the funded-project label on that same
        // row is then checked.
        View row = row(page.findViewById(R.id.recycler_view), R.id.buyer, "买家乙");
        assertEquals("山区儿童助学计划", row.<TextView>findViewById(R.id.funded_projects_2).getText().toString());

        // The same row view is clicked three times in turn, each click on a different layer
        // opening a separate screen.
        row.findViewById(R.id.good_supplier_layer).performClick();
        GoodSupplierActivity supplier = open(GoodSupplierActivity.class);
        assertTrue(supplier.<RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount() > 1);

        row.findViewById(R.id.buyer_layer).performClick();
        BuyerActivity buyer = open(BuyerActivity.class);
        assertEquals("买家乙", buyer.<TextView>findViewById(R.id.tv_name).getText().toString());

        row.findViewById(R.id.funded_projects_layer).performClick();
        CharityHomeActivity charity = open(CharityHomeActivity.class);
        assertEquals("山区儿童助学计划", charity.<TextView>findViewById(R.id.charity_home_title).getText().toString());
        assertEquals("买家乙", charity.<TextView>findViewById(R.id.charity_home_buyer).getText().toString());

        // A goods of the platform shows no owner layers.
        page = shownPage(MainActivity.TAB_AUCTION, R.id.vp_auction, MainHomeFragment.class, 0);
        row = row(page.findViewById(R.id.recycler_view), R.id.tv_jewelry_name, "拍卖 满绿翡翠平安扣（拍卖）");
        assertEquals(View.GONE, row.findViewById(R.id.buyer_layer).getVisibility());
    }

    @Test
    public void homeOpensAgainAfterTheAuctionAndAppreciateTabs() {
        // Both tabs hold a tab strip with the id of their bottom tab.
        for (int tab : new int[]{R.id.tab_auction, R.id.tab_appreciate}) {
            activity.findViewById(tab).performClick();
            settle();
            activity.findViewById(R.id.tab_home).performClick();
            settle();
            assertTrue(activity.findViewById(R.id.tab_home).isSelected());
        }
    }

    @Test
    public void aPasswordAuctionOpensToItsPassword() {
        logIn("13800000001", "123456");
        // 预展: the ruby pendant 203 asks for its password (8888) before one may sign up.
        GoodsDetailActivity detail = detail(1, "拍卖 红宝石吊坠（预展）");
        // Before the password is given, the describe line asks for it.
        assertEquals(string(R.string.input_pwd), text(detail, R.id.tv_operate_describe));

        detail.findViewById(R.id.btn_operate).performClick();
        // enterPassword() fills the most recently shown dialog, so the password box must be the
        // latest dialog here.
        enterPassword("1234");
        // A wrong password: the retry box, which opens the password box again.
        DialogFragment retry = dialog(detail, "InfoBoxDialog");
        assertEquals(string(R.string.goods_pwd_error), ((TextView) retry.getDialog().findViewById(R.id.content_txt)).getText().toString());
        // Confirming the retry box brings the password box back, which the next enterPassword()
        // fills.
        retry.getDialog().findViewById(R.id.confirm_btn).performClick();
        settle();
        enterPassword("8888");
        // The right password switches the describe line to the deposit notice, formatted with the
        // amount 200.
        assertEquals(string(R.string.must_deposit, "200"), text(detail, R.id.tv_operate_describe));

        // With the deposit paid, the bar until the start says so (no level is exempt).
        detail.findViewById(R.id.btn_operate).performClick();
        settle();
        // The balance button of the pay dialog leads to the payment password screen, whose keypad
        // typePayPassword() presses.
        dialog(detail, "PayDialog").getDialog().findViewById(R.id.pay_btn).performClick();
        typePayPassword(open(PaymentPasswordActivity.class), "123456");
        settle();
        assertEquals(string(R.string.auction_remind), text(detail, R.id.tv_operate));
        assertEquals(string(R.string.has_pay_deposit), text(detail, R.id.tv_operate_describe));
    }

    @Test
    public void theDepositIsPaidFromTheBalanceAndOpensTheRoom() {
        logIn("13800000001", "123456");
        loadMe();
        // 满绿翡翠平安扣 is running, for VIP1 members with a deposit of ¥500 that VIP2 members need not pay.
        GoodsDetailActivity detail = detail(0, "拍卖 满绿翡翠平安扣（拍卖）");
        // must_deposit_vip is formatted with the amount and the exempt level: "500" and 2.
        assertEquals(string(R.string.must_deposit_vip, "500", 2), text(detail, R.id.tv_operate_describe));
        detail.findViewById(R.id.btn_operate).performClick();
        settle();
        // The choice between paying and buying LV.2: 缴纳500元.
        dialog(detail, "InfoBoxDialog").getDialog().findViewById(R.id.cancel_btn).performClick();
        settle();
        Dialog pay = dialog(detail, "PayDialog").getDialog();
        // 余额支付 comes first.
        pay.findViewById(R.id.pay_btn).performClick();
        typePayPassword(open(PaymentPasswordActivity.class), "123456");
        settle();
        // After payment the operate button reads enter_auction_2, and pressing it moves the detail
        // pager to page 1, the room.
        assertEquals(string(R.string.enter_auction_2), text(detail, R.id.tv_operate));

        detail.findViewById(R.id.btn_operate).performClick();
        settle();
        assertEquals(1, detail.<ViewPager>findViewById(R.id.vp_detail).getCurrentItem());
    }

    @Test
    public void aRotationWithThePayDialogOpenClosesIt() {
        logIn("13800000001", "123456");
        loadMe();
        GoodsDetailActivity detail = detail(0, "拍卖 满绿翡翠平安扣（拍卖）");
        detail.findViewById(R.id.btn_operate).performClick();
        settle();
        dialog(detail, "InfoBoxDialog").getDialog().findViewById(R.id.cancel_btn).performClick();
        settle();
        // The pay dialog is asserted shown before recreate(), so the null below comes from the
        // rotation and not from a dialog that never opened.
        dialog(detail, "PayDialog");
        detail = recreate(detail);
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("PayDialog"));
    }

    @Test
    public void aBuyerOfTheExemptLevelSignsUpWithoutADepositAndBids() {
        // The second test account: pressing the operate button below goes straight into the room,
        // with no pay dialog in between.
        logIn("13800000002", "123456");
        loadMe();
        GoodsDetailActivity detail = detail(0, "拍卖 满绿翡翠平安扣（拍卖）");
        // The describe text is the same as for the paying user; only the click path differs.
        assertEquals(string(R.string.must_deposit_vip, "500", 2), text(detail, R.id.tv_operate_describe));
        detail.findViewById(R.id.btn_operate).performClick();
        settle();
        assertEquals(1, detail.<ViewPager>findViewById(R.id.vp_detail).getCurrentItem());
        bid(detail, "1000");
        assertEquals("买家乙", text(detail, R.id.ll_lead, R.id.tv_name));
    }

    @Test
    public void bidsOutbidEachOtherAndTheRecordsShowTheLeaderFirst() throws Exception {
        // bidder() runs first because it logs in as the other user; room() then logs back in as
        // the first, who bids.
        String other = bidder("13800000002");
        GoodsDetailActivity detail = room();
        bid(detail, "200");
        assertEquals("买家甲", text(detail, R.id.ll_lead, R.id.tv_name));

        // The other user's socket sends a bid directly; its price is in hundredths, so 25000 shows
        // as ¥250.
        WebSocket second = socket("202", other, new ArrayList<>());
        second.send("{\"type\":\"set_price\",\"data\":{\"method\":\"normal\",\"price\":25000}}");
        settle();
        assertEquals("买家乙", text(detail, R.id.ll_lead, R.id.tv_name));
        assertEquals("¥250", text(detail, R.id.ll_lead, R.id.tv_money));

        // The bid count opens a popup whose content view is the records list: the leader at
        // position 0 with lead_auction, the outbid bidder below with out_auction.
        detail.findViewById(R.id.tv_bid_num_2).performClick();
        settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView records = (RecyclerView) popup.getContentView();
        View top = records.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("买家乙", ((TextView) top.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(string(R.string.lead_auction), ((TextView) top.findViewById(R.id.tv_state)).getText().toString());
        View next = records.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(string(R.string.out_auction), ((TextView) next.findViewById(R.id.tv_state)).getText().toString());
        // Close code 1000 is the normal WebSocket closure.
        second.close(1000, null);
    }

    @Test
    public void bidsUnderTheStepOrOverTheCeilingAreRefused() {
        GoodsDetailActivity detail = room();
        bid(detail, "200");
        // The step is ¥50 and the ceiling ¥500.
        bid(detail, "220");
        // 200 plus the ¥50 step gives 250, the least bid accepted, so 220 is refused and the toast
        // names that minimum.
        assertEquals(string(R.string.must_low_money, "250"), ShadowToast.getTextOfLatestToast());
        bid(detail, "550");
        // 550 passes the ¥500 ceiling; the toast names the ceiling.
        assertEquals(string(R.string.must_height_money, "500"), ShadowToast.getTextOfLatestToast());
        // Neither refused bid changed the lead, still ¥200.
        assertEquals("¥200", text(detail, R.id.ll_lead, R.id.tv_money));
    }

    @Test
    public void aProxyBidsForTheUserUpToItsCeiling() {
        String other = bidder("13800000002");
        GoodsDetailActivity detail = room();
        View proxy = detail.findViewById(R.id.proxy_layout);
        // The room asks for the proxy's state 2 s after it connects: none is set.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        settle();
        assertEquals(string(R.string.proxy_price), text(detail, R.id.proxy_layout, R.id.tv_proxy));
        // Tapping the proxy layout opens the setting dialog; 300 is the proxy's ceiling and
        // cb_default is checked before confirming.
        proxy.performClick();
        settle();
        Dialog setting = dialog(detail, "proxySetDialog").getDialog();
        setting.<EditText>findViewById(R.id.et_price).setText("300");
        ((android.widget.CompoundButton) setting.findViewById(R.id.cb_default)).setChecked(true);
        setting.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertEquals(string(R.string.auto_proxy_price), text(detail, R.id.proxy_layout, R.id.tv_proxy));

        // The proxy answers each bid of the other bidder by a step, up to its ¥300.
        WebSocket second = socket("202", other, new ArrayList<>());
        // The other bids ¥250; the proxy answers with 250 + 50 = ¥300, its ceiling, and keeps the
        // user in the lead.
        second.send("{\"type\":\"set_price\",\"data\":{\"method\":\"normal\",\"price\":25000}}");
        settle();
        assertEquals("买家甲", text(detail, R.id.ll_lead, R.id.tv_name));
        assertEquals("¥300", text(detail, R.id.ll_lead, R.id.tv_money));
        // ¥350 is above the ¥300 ceiling, so the proxy cannot answer: the other bidder leads and
        // the proxy label turns to proxy_failed.
        second.send("{\"type\":\"set_price\",\"data\":{\"method\":\"normal\",\"price\":35000}}");
        settle();
        assertEquals("买家乙", text(detail, R.id.ll_lead, R.id.tv_name));
        assertEquals(string(R.string.proxy_failed), text(detail, R.id.proxy_layout, R.id.tv_proxy));
        second.close(1000, null);
    }

    @Test
    public void aBidAtTheCeilingWinsAndOpensTheOrder() {
        GoodsDetailActivity detail = room();
        // ¥500 equals the room's ceiling, so this one bid wins at once and the win dialog names
        // the winner and the goods kind.
        bid(detail, "500");
        DialogFragment win = dialog(detail, "WinBiddingDialog");
        assertEquals(string(R.string.function_win_describe, "买家甲", string(R.string.jewelry_commodity)),
                ((TextView) win.getDialog().findViewById(R.id.des_txt)).getText().toString());
        win.getDialog().findViewById(R.id.confirm_btn).performClick();
        settle();
        com.peldaza.sbk.ui.activity.order.ConfirmOrderActivity order = open(com.peldaza.sbk.ui.activity.order.ConfirmOrderActivity.class);
        // The order screen is opened with tail_payment_id set to true.
        assertTrue(order.getIntent().getBooleanExtra("tail_payment_id", false));
    }

    @Test
    public void theRoomChatsAndTheStaffSendAPicture() throws Exception {
        String other = bidder("13800000002");
        GoodsDetailActivity detail = staffRoom();
        List<String> heard = new ArrayList<>();
        // heard collects every text the bidder's socket receives, on OkHttp's thread; the test
        // reads it only under its lock.
        WebSocket bidder = socket("202", other, heard);
        bidder.send("{\"type\":\"chat\",\"content\":\"有证书吗\"}");
        settle();
        row(detail.findViewById(R.id.rv_message), R.id.tv_msg, "有证书吗");

        View bottom = detail.findViewById(R.id.bottom_layout);
        bottom.<EditText>findViewById(R.id.et_message).setText("有，见图");
        // The staff's text goes out first, then the picture; both are expected at the bidder's
        // socket.
        bottom.findViewById(R.id.btn_confirm).performClick();
        // The staff's media button: a picture from the gallery.
        bottom.findViewById(R.id.img_state).performClick();
        settle();
        ((android.view.ViewGroup) dialog(detail, "alertSheetDialog").getDialog().findViewById(R.id.ll_content)).getChildAt(1).performClick();
        // An 8x8 JPEG in the cache dir gives the picker result a real file to read.
        java.io.File picture = new java.io.File(detail.getCacheDir(), "cert.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setPath(picture.getPath());
        media.setAndroidQToPath(picture.getPath());
        media.setMimeType("image/jpeg");
        // The picker library's static result listener receives the file as the gallery's result.
        com.luck.picture.lib.config.PictureSelectionConfig.listener.onResult(java.util.Collections.singletonList(media));
        settle();
        settle();
        // The socket thread may still be adding messages, so the list is read under the same lock
        // the listener takes.
        synchronized (heard) {
            assertTrue(heard.toString(), heard.toString().contains("有，见图"));
            assertTrue(heard.toString(), heard.toString().contains("\"type\":\"image\""));
        }
        bidder.close(1000, null);
    }

    @Test
    public void staffBanABidderAndDeleteTheMessage() {
        String other = bidder("13800000002");
        GoodsDetailActivity detail = staffRoom();
        List<String> heard = new ArrayList<>();
        WebSocket bidder = socket("202", other, heard);
        bidder.send("{\"type\":\"chat\",\"content\":\"加我私聊\"}");
        settle();
        RecyclerView messages = detail.findViewById(R.id.rv_message);
        View message = row(messages, R.id.tv_msg, "加我私聊");

        // A long click on the bidder's message opens the staff popup with ban and delete.
        message.performLongClick();
        settle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("禁言", popup.<TextView>findViewById(R.id.tv_ban).getText().toString());
        assertEquals("删除", popup.<TextView>findViewById(R.id.tv_delete).getText().toString());
        popup.findViewById(R.id.tv_ban).performClick();
        // confirmSheet() accepts the first option of the confirmation sheet, after which the
        // bidder is told of the ban.
        confirmSheet(detail);
        synchronized (heard) {
            assertTrue(heard.toString(), heard.toString().contains("\"type\":\"forbidden\""));
        }

        message.performLongClick();
        settle();
        // The popup learns the ban from user/info_by_id.
        View banned = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(detail.getString(R.string.has_ban), banned.<TextView>findViewById(R.id.tv_ban).getText().toString());
        // Delete is tapped in the latest popup, then confirmed the same way.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        confirmSheet(detail);
        // Each row is scrolled into view before its holder is read, since off-screen positions
        // have no holder; rows without a tv_msg pass the null check.
        for (int i = 0; i < messages.getAdapter().getItemCount(); i++) {
            messages.scrollToPosition(i);
            settle();
            TextView text = messages.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_msg);
            assertFalse(text != null && "加我私聊".contentEquals(text.getText()));
        }
        bidder.close(1000, null);
    }

    @Test
    public void aBidInTheLastMinuteMovesTheEndOn() throws Exception {
        // 和田玉手串 ends in 30 s; a bid now moves its end to a minute from now.
        endsIn("202", 30);
        GoodsDetailActivity detail = room();
        // Before any bid the delay mark is hidden; a bid inside the last minute shows it.
        assertEquals(View.GONE, detail.findViewById(R.id.auction_head).findViewById(R.id.iv_delay).getVisibility());
        bid(detail, "200");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.auction_head).findViewById(R.id.iv_delay).getVisibility());
    }

    /** Moves the end of an auction on the server to the given seconds from now. */
    private void endsIn(String goodsId, int seconds) throws Exception {
        // field() reads the server's private store, then its goods map keyed by goods id.
        Object store = field(server(this), "store");
        Class<?> type = store.getClass();
        // time(long) is static on the store's class, hence invoke(null, ...); it turns epoch
        // milliseconds into the end-time string the goods keep.
        java.lang.reflect.Method time = type.getDeclaredMethod("time", long.class);
        time.setAccessible(true);
        com.google.gson.JsonObject goods = ((java.util.Map<String, com.google.gson.JsonObject>) field(store, "goods")).get(goodsId);
        // seconds * 1000L is computed in long, so large values cannot overflow int; 30 gives now +
        // 30000 ms.
        String end = (String) time.invoke(null, System.currentTimeMillis() + seconds * 1000L);
        goods.addProperty("end_time", end);
        goods.addProperty("delay_end_time", end);
    }

    /** The server replacement this test runs against. */
    public static Server server(MainTestSupport test) throws Exception {
        // Lets static callers and other test classes reach the server of a given test instance.
        return test.server();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, so the
        // field must be declared there or NoSuchFieldException is thrown.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Settles first so the sheet is shown, clicks its first option, then settles again so whatever
     * that triggers finishes before the caller checks.
     */
    private static void confirmSheet(GoodsDetailActivity detail) {
        settle();
        Dialog sheet = dialog(detail, "alertSheetDialog").getDialog();
        ((android.view.ViewGroup) sheet.findViewById(R.id.ll_content)).getChildAt(0).performClick();
        settle();
    }

    /** The room of 202 as the room assistant (staff) enters it. */
    private GoodsDetailActivity staffRoom() {
        // Robolectric grants these up front, so permission checks in the room and at the media
        // button pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Like room(), it opens 202 from page 0 and presses the operate button, but without
        // asserting which pager page opened.
        logIn("13800000000", "123456");
        loadMe();
        GoodsDetailActivity detail = detail(0, "封顶拍 和田玉手串（封顶拍）");
        detail.findViewById(R.id.btn_operate).performClick();
        settle();
        return detail;
    }

    /** The user's room of the capped auction 202 (no deposit): signed up from its feed row. */
    private GoodsDetailActivity room() {
        logIn("13800000001", "123456");
        loadMe();
        GoodsDetailActivity detail = detail(0, "封顶拍 和田玉手串（封顶拍）");
        detail.findViewById(R.id.btn_operate).performClick();
        settle();
        // Page 1 of the detail pager is the room, so any test using room() fails here if sign-up
        // did not open it.
        assertEquals(1, detail.<ViewPager>findViewById(R.id.vp_detail).getCurrentItem());
        return detail;
    }

    /**
     * Bids use the same message field and send button that chat uses; the amount is typed in yuan.
     */
    private static void bid(GoodsDetailActivity detail, String yuan) {
        View bottom = detail.findViewById(R.id.bottom_layout);
        bottom.<EditText>findViewById(R.id.et_message).setText(yuan);
        bottom.findViewById(R.id.btn_confirm).performClick();
        settle();
    }

    /** Another user signs up for the capped auction 202; answers that user's sign. */
    private static String bidder(String phone) {
        logIn(phone, "123456");
        // The sign is read right after login, before signUp(), and is what socket() puts in its
        // URL.
        String sign = SpHelper.getLoginInfo().getAuthSign();
        signUp("202");
        return sign;
    }

    /** The logged-in user signs up for an auction (its deposit order). */
    public static void signUp(String goodsId) {
        ArrayList<PlaceOrder> goods = new ArrayList<>();
        goods.add(new PlaceOrder(goodsId, 1));
        // The callback ignores the result; settle() afterwards lets the request complete before
        // the caller goes on.
        new PayModel().generateOrder("", "", goods, new HttpCallback<GenerateOrder>() {
            @Override
            public void onSuccess(GenerateOrder order) {
            }
        });
        settle();
    }

    /** A second bidder's connection to the auction room, as the app connects. */
    public static WebSocket socket(String goodsId, String sign, List<String> received) {
        // The URL carries the goods id as act_id and the login sign as auth_sign, on the server's
        // API port.
        Request request = new Request.Builder()
                .url("ws://127.0.0.1:" + Server.apiPort() + "/ws?act_id=" + goodsId + "&auth_sign=" + sign).build();
        WebSocket socket = new OkHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // onMessage runs on OkHttp's own thread, so each add takes the list's lock, which
                // the tests also take before reading.
                synchronized (received) {
                    received.add(text);
                }
            }
        });
        settle();
        return socket;
    }

    /** Loads the Me tab once, as the app keeps the user's info from it. */
    private void loadMe() {
        activity.findViewById(R.id.tab_user).performClick();
        settle();
        // Fails at once if opening the Me tab left no user id stored.
        assertFalse(SpHelper.getUserInfo().getId().isEmpty());
    }

    /** Opens the goods detail from its row on a page of the auction tab. */
    private GoodsDetailActivity detail(int page, String title) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        activity.findViewById(R.id.tab_auction).performClick();
        settle();
        View list = shownPage(MainActivity.TAB_AUCTION, R.id.vp_auction, MainHomeFragment.class, page)
                .findViewById(R.id.recycler_view);
        // The click goes to the content view of the row whose goods title matches.
        row((RecyclerView) list, R.id.tv_jewelry_name, title).findViewById(R.id.main_home_item_content_view).performClick();
        return open(GoodsDetailActivity.class);
    }

    private static void enterPassword(String password) {
        // ShadowDialog.getLatestDialog() is the most recently shown dialog, so callers must open
        // the password box last.
        Dialog box = ShadowDialog.getLatestDialog();
        box.<EditText>findViewById(R.id.et).setText(password);
        box.findViewById(R.id.confirm_btn).performClick();
        settle();
    }

    public static void typePayPassword(PaymentPasswordActivity screen, String password) {
        for (char c : password.toCharArray()) {
            // Each digit c picks the keypad view with id text_c; "123456" presses text_1 through
            // text_6 in order.
            screen.findViewById(screen.getResources().getIdentifier("text_" + c, "id", screen.getPackageName())).performClick();
        }
        settle();
    }

    /** The dialog shown under the tag by the screen or one of its pages. */
    static DialogFragment dialog(androidx.fragment.app.FragmentActivity screen, String tag) {
        // The screen's own manager is tried first; if the tag is not there, each added page's
        // child manager is searched until one holds it.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        for (androidx.fragment.app.Fragment page : screen.getSupportFragmentManager().getFragments()) {
            // isAdded() guards getChildFragmentManager(), which throws for a fragment not attached
            // to a host.
            if (dialog == null && page.isAdded()) {
                dialog = (DialogFragment) page.getChildFragmentManager().findFragmentByTag(tag);
            }
        }
        // A dialog that is found but not showing fails as well.
        assertTrue(tag + " shown", dialog != null && dialog.getDialog().isShowing());
        return dialog;
    }

    public static String text(android.app.Activity screen, int... path) {
        // The first id is looked up in the whole screen, each later one inside the view found
        // before it; (ll_lead, tv_name) reads the name within the lead block. The last view must
        // be a TextView.
        View view = screen.findViewById(path[0]);
        for (int i = 1; i < path.length; i++) {
            view = view.findViewById(path[i]);
        }
        return ((TextView) view).getText().toString();
    }

    public static String string(int id, Object... args) {
        // Formats the resource with the application context, so no screen is needed.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }
}
