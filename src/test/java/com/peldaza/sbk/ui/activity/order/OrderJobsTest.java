/*
 * Walks purchases and order screens end to end: a logged-in user buys from the home feed or
 * settles a won auction, pays by password, WeChat or Alipay, and browses My orders. Screens the
 * app starts are built with open(), and results travel back through deliverResult, which hands a
 * finished screen's result to its caller. WeChat and Alipay answers are imitated, while the server
 * replacement decides whether a trade counts as paid. As a result, a success reply from either
 * channel is not enough on its own for the pay screen to finish.
 */
package com.peldaza.sbk.ui.activity.order;

import static com.peldaza.sbk.ui.activity.home.AuctionJobsTest.string;
import static com.peldaza.sbk.ui.activity.home.AuctionJobsTest.text;
import static com.peldaza.sbk.ui.activity.home.AuctionJobsTest.typePayPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.ui.activity.home.AuctionJobsTest;
import com.peldaza.sbk.ui.activity.home.CharityChooseActivity;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.activity.main.MainTestSupport;
import com.peldaza.sbk.ui.activity.main.fragments.MainHomeFragment;
import com.peldaza.sbk.ui.activity.user.AddressActivity;
import com.peldaza.sbk.ui.activity.user.PayActivity;
import com.peldaza.sbk.ui.activity.user.PaymentPasswordActivity;
import com.peldaza.sbk.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import okhttp3.WebSocket;

/**
 * Buying, paying and following one's orders, from the feed and from My orders, against
 * the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends MainTestSupport {

    private MainActivity activity;

    /**
     * Logs in after launching, so every test acts as the same user; a test that needs another
     * account logs in again.
     */
    @Before
    public void open() {
        SpHelper.markServiceAgreementAgreed();
        SpHelper.saveUpdateTime();
        activity = launch();
        logIn("13800000001", "123456");
    }

    @Test
    public void buyingNowFromTheFeedConfirmsTheOrderForPayment() {
        PayActivity pay = buyNow();
        // ¥1280 and the ¥20 of 顺丰保价, the first mode.
        assertEquals("1,300.00", text(pay, R.id.surplus_pay_num_txt));
    }

    @Test
    public void aWrongPaymentPasswordIsRefusedAndTheRightOnePays() {
        PayActivity pay = buyNow();
        // Tapping pay with the default channel asks for the payment password in its own screen.
        pay.findViewById(R.id.pay_btn).performClick();
        PaymentPasswordActivity password = open(PaymentPasswordActivity.class);
        typePayPassword(password, "111111");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("密码"));
        assertTrue(!password.isFinishing());
        // Six taps of remove clear the six digits typed before, so the next entry starts empty.
        for (int i = 0; i < 6; i++) {
            password.findViewById(R.id.remove_btn).performClick();
        }
        typePayPassword(password, "123456");
        // The right password finishes the password screen; deliverResult then passes its result to
        // the pay screen, which finishes with the success toast.
        assertTrue(password.isFinishing());
        deliverResult(pay, password);
        assertTrue(pay.isFinishing());
        assertEquals(string(R.string.pay_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatPaysOnlyOnceTheTradeIsPaid() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm makes the app find WeChat installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        PayActivity pay = buyNow();
        ViewGroup channels = pay.findViewById(R.id.pay_way_layout);
        // Child 1 of the channel list is the WeChat row, and the tap goes to its click_btn.
        channels.getChildAt(1).findViewById(R.id.click_btn).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        settle();

        // WeChat answers that the user paid, but the trade is not paid yet.
        answerFromWeChat();
        // The reply says paid but the server's trade is not, so the pay screen reports failure and
        // stays open.
        assertEquals(string(R.string.pay_failure), ShadowToast.getTextOfLatestToast());
        // lastTradeNo is the trade created by the pay tap; once the server marks it paid, the same
        // reply leads to success.
        server().markTradePaid(server().lastTradeNo());
        answerFromWeChat();
        assertTrue(pay.isFinishing());
        assertEquals(string(R.string.pay_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayPaysOnlyOnceTheTradeIsPaid() {
        PayActivity pay = buyNow();
        ViewGroup channels = pay.findViewById(R.id.pay_way_layout);
        channels.getChildAt(2).findViewById(R.id.click_btn).performClick();
        try {
            // Alipay answers that the user paid, but the trade is not paid.
            PayTask.setAnswer(order -> "9000");
            pay.findViewById(R.id.pay_btn).performClick();
            settle();
            assertEquals(string(R.string.pay_failure), ShadowToast.getTextOfLatestToast());
            // The user pays the trade in Alipay.
            PayTask.setAnswer(order -> {
                server().markTradePaid(server().lastTradeNo());
                return "9000";
            });
            // lastTradeNo is read when the stub runs, so it names the trade this second tap
            // created.
            pay.findViewById(R.id.pay_btn).performClick();
            settle();
            assertTrue(pay.isFinishing());
            assertEquals(string(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        } finally {
            // Clearing the answer in finally keeps the stub from reaching later tests even when an
            // assertion fails.
            PayTask.setAnswer(null);
        }
    }

    @Test
    public void myOrdersCountDownTheTimeLeftToPayADeposit() {
        // The user signed up for 满绿翡翠平安扣 and has not paid its deposit yet.
        AuctionJobsTest.signUp("201");
        // orderRow also matches a deposit order by its countdown text, since such a row shows the
        // time left rather than the status word.
        View row = orderRow(myOrders(), "待付款");
        String status = ((TextView) row.findViewById(R.id.user_order_status_tv)).getText().toString();
        // The countdown starts at 30:00 and the test reads it within a minute, so the text is
        // 30:00 or 29:00 to 29:59 followed by the minute-second unit. For example, 29:58 matches
        // but 28:59 does not.
        assertTrue(status, status.matches("(29:[0-5]\\d|30:00) " + string(R.string.minuter_second)));
    }

    @Test
    public void aShippedOrderShowsItsDetailAndLogistics() {
        orderRow(myOrders(), "已发货").performClick();
        OrderDetailActivity detail = open(OrderDetailActivity.class);
        // The detail shows the waybill in parentheses, and the logistics screen shows the same
        // number after a label.
        assertEquals("(运单号:SF1000000901)", text(detail, R.id.tv_log_num));
        detail.findViewById(R.id.cl_log_item).performClick();
        LogisticsActivity logistics = open(LogisticsActivity.class);
        assertEquals("运单号：SF1000000901", text(logistics, R.id.tv_log_num));
        assertEquals("客服电话：95338", text(logistics, R.id.tv_express_phone));
    }

    @Test
    public void theAllTabListsAnOrderWithoutAGoodsRecord() {
        // 拍场助理's order 953 of 手工串珠手链, which the shop sold without a goods record.
        logIn("13800000000", "123456");
        View row = row(myOrders(), R.id.user_order_id_tv, "订单号: 20261201120000953");
        // The title is trimmed before comparing.
        assertEquals("手工串珠手链", ((TextView) row.findViewById(R.id.img_append_text_title_tv)).getText().toString().trim());
        assertEquals("一口价", ((TextView) row.findViewById(R.id.img_append_text_title_label_tv)).getText().toString());
    }

    @Test
    public void aWonAuctionsBalanceIsPaidWithTheChosenCharity() {
        // The user won the capped auction 和田玉手串 at its ceiling of ¥500.
        AuctionJobsTest.signUp("202");
        // Joins the auction room with the logged-in user's auth sign.
        WebSocket room = AuctionJobsTest.socket("202", SpHelper.getLoginInfo().getAuthSign(), new ArrayList<>());
        // One set_price bid from the user settles the capped auction, which leaves a 待付尾款 order.
        room.send("{\"type\":\"set_price\",\"data\":{\"method\":\"normal\",\"price\":50000}}");
        settle();
        orderRow(myOrders(), "待付尾款").performClick();
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class);
        // The won order has no address yet: the user picks one.
        confirm.findViewById(R.id.user_order_reciver_address_layout).performClick();
        AddressActivity addresses = open(AddressActivity.class);
        // The address row is matched by its name and tapped on its content view; deliverResult
        // passes the pick back to the confirm screen.
        row(addresses.findViewById(R.id.address_recycle_view), R.id.swip_name_tv, "张三").findViewById(R.id.content).performClick();
        deliverResult(confirm, addresses);
        confirm.findViewById(R.id.user_confirm_order_sponsor_project_rtl).performClick();
        CharityChooseActivity charity = open(CharityChooseActivity.class);
        RecyclerView projects = charity.findViewById(R.id.recycler_view);
        // Position 1 of the project list is picked; the name checked afterwards proves the pick
        // reached the confirm screen.
        projects.findViewHolderForAdapterPosition(1).itemView.performClick();
        charity.findViewById(R.id.tv_confirm).performClick();
        deliverResult(confirm, charity);
        assertEquals("玉石匠人传承计划", text(confirm, R.id.user_confirm_order_sponsor_project_rtl, R.id.right_text_tv));
        confirm.findViewById(R.id.user_order_confirm_detail_commit_tv).performClick();
        settle();
        PayActivity pay = open(PayActivity.class);
        // The amount due before any part payment.
        assertEquals("520.00", text(pay, R.id.surplus_pay_num_txt));
        // ¥300 of it paid from the balance, the reopened order asks for the rest with the express fee.
        pay.<EditText>findViewById(R.id.pay_num_et).setText("300");
        pay.findViewById(R.id.pay_btn).performClick();
        PaymentPasswordActivity password = open(PaymentPasswordActivity.class);
        typePayPassword(password, "123456");
        deliverResult(pay, password);
        orderRow(myOrders(), "待付尾款").performClick();
        confirm = open(ConfirmOrderActivity.class);
        // 520.00 − 300 = 220.00 remains, shown on the reopened confirm screen and then on the new
        // pay screen.
        assertEquals("220.00", text(confirm, R.id.user_confirm_order_demand_payment_layout, R.id.right_tv));
        confirm.findViewById(R.id.user_order_confirm_detail_commit_tv).performClick();
        settle();
        assertEquals("220.00", text(open(PayActivity.class), R.id.surplus_pay_num_txt));
        // Code 1000 is the WebSocket normal closure; closing here keeps the room connection from
        // outliving the test.
        room.close(1000, null);
    }

    /** My orders, from the Me tab. */
    private ViewGroup myOrders() {
        // Each call starts a new OrderListActivity through open(), so the list shows the orders as
        // they stand after earlier steps.
        activity.findViewById(R.id.tab_user).performClick();
        settle();
        activity.findViewById(R.id.user_order_ll).performClick();
        return open(OrderListActivity.class).findViewById(R.id.user_order_rv);
    }

    /** The first order row whose status starts with the text, or counts down for a deposit. */
    private static View orderRow(ViewGroup list, String status) {
        // Each position is scrolled into view and settled so that its holder exists before its
        // status is read.
        RecyclerView orders = (RecyclerView) list;
        for (int i = 0; i < orders.getAdapter().getItemCount(); i++) {
            orders.scrollToPosition(i);
            settle();
            View row = orders.findViewHolderForAdapterPosition(i).itemView;
            String shown = ((TextView) row.findViewById(R.id.user_order_status_tv)).getText().toString();
            // A status ending with the minute-second unit counts as 待付款, because a deposit row
            // shows only its countdown.
            if (shown.startsWith(status) || ("待付款".equals(status) && shown.endsWith(string(R.string.minuter_second)))) {
                // The item layout is returned because it takes the tap that opens the order.
                return row.findViewById(R.id.order_item_layout);
            }
        }
        throw new AssertionError("no order " + status);
    }

    /** Buys 冰种翡翠手镯 from the 一口价 feed with the default address and mode. */
    private PayActivity buyNow() {
        // Index 2 starts the search at the third page of the home pager, the 一口价 feed.
        View page = shownPage(MainActivity.TAB_HOME, R.id.main_view_pager, MainHomeFragment.class, 2);
        row(page.findViewById(R.id.recycler_view), R.id.tv_jewelry_name, "一口价 冰种翡翠手镯")
                .findViewById(R.id.auction_btn).performClick();
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class);
        // Commits with the default address and delivery mode already filled in.
        confirm.findViewById(R.id.user_confirm_order_normal_goods_commit_tv).performClick();
        settle();
        return open(PayActivity.class);
    }

    /** WeChat, having paid, hands its answer to the app's pay entry. */
    private void answerFromWeChat() {
        PayResp resp = new PayResp();
        // errCode 0 is the WeChat SDK's success code.
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp";
        // send starts an activity aimed at the app's WXPayEntryActivity; open() then builds that
        // screen from the started intent, and settle lets its check with the server be answered.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        open(WXPayEntryActivity.class);
        settle();
    }

    /** Hands the result a finished screen set to the screen that started it. */
    private static void deliverResult(Activity caller, Activity finished) {
        // receiveResult uses the finished screen's own intent to find the request that started it,
        // then hands the result code and data to the caller; settle lets any request the caller
        // makes in response be answered.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

}
