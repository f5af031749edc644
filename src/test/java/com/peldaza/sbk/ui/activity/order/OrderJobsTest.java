package com.peldaza.sbk.ui.activity.order;

import static com.peldaza.sbk.ui.activity.home.AuctionJobsTest.string;
import static com.peldaza.sbk.ui.activity.home.AuctionJobsTest.text;
import static com.peldaza.sbk.ui.activity.home.AuctionJobsTest.typePayPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.server.Server;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.activity.main.MainTestSupport;
import com.peldaza.sbk.ui.activity.main.fragments.MainHomeFragment;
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

import java.lang.reflect.Field;

/**
 * J49–J55: buying, paying and following one's orders, from the feed and from My orders, against
 * the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends MainTestSupport {

    private MainActivity activity;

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
        assertEquals("1300.00", text(pay, R.id.surplus_pay_num_txt));
    }

    @Test
    public void aWrongPaymentPasswordIsRefusedAndTheRightOnePays() {
        PayActivity pay = buyNow();
        pay.findViewById(R.id.pay_btn).performClick();
        PaymentPasswordActivity password = open(PaymentPasswordActivity.class);
        typePayPassword(password, "111111");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("密码"));
        assertTrue(!password.isFinishing());
        typePayPassword(password, "123456");
        assertTrue(password.isFinishing());
        deliverResult(pay, password);
        assertTrue(pay.isFinishing());
        assertEquals(string(R.string.pay_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatPaysOnlyOnceTheTradeIsPaid() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        PayActivity pay = buyNow();
        ViewGroup channels = pay.findViewById(R.id.pay_way_layout);
        channels.getChildAt(1).findViewById(R.id.click_btn).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        settle();

        // WeChat answers that the user paid, but the trade is not paid yet.
        answerFromWeChat();
        assertEquals(string(R.string.pay_failure), ShadowToast.getTextOfLatestToast());
        server().markTradePaid(server().lastTradeNo());
        answerFromWeChat();
        assertTrue(pay.isFinishing());
        assertEquals(string(R.string.pay_success), ShadowToast.getTextOfLatestToast());
    }

    /** Buys 冰种翡翠手镯 from the 一口价 feed with the default address and mode. */
    private PayActivity buyNow() {
        View page = shownPage(MainActivity.TAB_HOME, R.id.main_view_pager, MainHomeFragment.class, 2);
        row(page.findViewById(R.id.recycler_view), R.id.tv_jewelry_name, "一口价 冰种翡翠手镯")
                .findViewById(R.id.auction_btn).performClick();
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class);
        confirm.findViewById(R.id.user_confirm_order_normal_goods_commit_tv).performClick();
        settle();
        return open(PayActivity.class);
    }

    /** WeChat, having paid, hands its answer to the app's pay entry. */
    private void answerFromWeChat() {
        PayResp resp = new PayResp();
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp";
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        open(WXPayEntryActivity.class);
        settle();
    }

    /** Hands the result a finished screen set to the screen that started it. */
    private static void deliverResult(Activity caller, Activity finished) {
        Intent started = shadowOf(caller).peekNextStartedActivityForResult() == null ? null
                : shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    private Server server() throws Exception {
        Field field = MainTestSupport.class.getDeclaredField("server");
        field.setAccessible(true);
        return (Server) field.get(this);
    }
}
