/*
 * Drives the login and register screens against the running test server, by typing into fields
 * found by id and clicking buttons. Each test launches MainActivity. Tests reach LoginActivity2
 * from the Me tab, or build the older LoginActivity directly with Robolectric because nothing in
 * the app starts it. Verification codes are read back from Server.running() for each phone. WeChat
 * is simulated by installing a package named com.tencent.mm and sending a SendAuth response
 * through MMessageActV2, which starts WXEntryActivity. Results between screens are handed back
 * with returnResult, because the test harness does not deliver them. After each test, the carrier
 * number that the one-key tests set is cleared.
 */
package com.peldaza.sbk.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hyphenate.chat.ChatClient;
import com.mobile.auth.gatewayauth.PhoneNumberSignIn;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.server.Server;
import com.peldaza.sbk.ui.activity.chat.ChatActivity;
import com.peldaza.sbk.ui.activity.login.fragment.BindRegisterFragment;
import com.peldaza.sbk.ui.activity.login.fragment.BindUserFragment;
import com.peldaza.sbk.ui.activity.login.fragment.LoginPhoneFragment;
import com.peldaza.sbk.ui.activity.login.fragment.LoginVerifyFragment;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.activity.main.MainTestSupport;
import com.peldaza.sbk.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * J2–J9: logging in from the "Me" tab's 登录/注册 (code, WeChat, binding, one-key), and the older
 * password and register screens, which nothing opens, started by Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends MainTestSupport {

    /**
     * Main screen launched before each test; openLogin and the helpdesk checks start from its
     * tabs.
     */
    private MainActivity main;

    @Before
    public void open() {
        // The agreement flag and update time are stored before launch(), so MainActivity is
        // created with them already saved.
        SpHelper.markServiceAgreementAgreed();
        SpHelper.saveUpdateTime();
        main = launch();
    }

    @After
    public void noCarrierNumber() {
        // Runs after every test, so a carrier number set by a one-key test cannot carry into the
        // next test; null is also the state the no-carrier test relies on.
        PhoneNumberSignIn.setNumber(null);
    }

    /**
     * Logs in through the real login screen from a launched MainActivity: the "Me" tab, 登录/注册,
     * the phone, the code the server sent, 登录. The login screen is closed again afterwards.
     */
    public static void logInThroughScreen(MainActivity main, String phone) {
        // Static, so it can be called with any launched MainActivity without an instance of this
        // class. The phone must be one the server can send a code to, because the login is
        // expected to finish.
        main.findViewById(R.id.tab_user).performClick();
        settle();
        main.getSupportFragmentManager().findFragmentByTag("main_tab_" + MainActivity.TAB_USER)
                .getView().findViewById(R.id.tv_login).performClick();
        // The click may start other activities before the login screen, so the loop drains started
        // intents until one targets LoginActivity2. If none does, getNextStartedActivity returns
        // null and the loop ends in a NullPointerException.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!LoginActivity2.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Robolectric does not start the screen by itself, so it is built from the captured intent
        // and set up. After the code login it must be finishing, and it is then taken through
        // pause, stop and destroy so that it does not stay alive.
        ActivityController<LoginActivity2> screen = Robolectric.buildActivity(LoginActivity2.class, intent).setup();
        sendCode(screen.get(), phone);
        logInWithCode(screen.get(), Server.running().verifyCode(phone));
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    /**
     * Returns the view of the first attached fragment that is an instance of type; a missing page
     * fails with an AssertionError naming it.
     */
    private static View page(FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return page.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static void type(View page, int id, String text) {
        // Only sets the text and does not settle; the typed value is acted on when the next tap
        // runs.
        page.<EditText>findViewById(id).setText(text);
    }

    private static void tap(View page, int id) {
        // Each tap clicks and then settles, so the screen has reacted before the caller's next
        // step or check.
        page.findViewById(id).performClick();
        settle();
    }

    /**
     * Types the phone on LoginPhoneFragment and taps its login button, which sends the code and
     * moves on to the verify page.
     */
    private static void sendCode(LoginActivity2 screen, String phone) {
        View phonePage = page(screen, LoginPhoneFragment.class);
        type(phonePage, R.id.et_phone, phone);
        tap(phonePage, R.id.login_btn);
    }

    /**
     * Works on LoginVerifyFragment, so it must follow sendCode on the same screen.
     */
    private static void logInWithCode(LoginActivity2 screen, String code) {
        View codePage = page(screen, LoginVerifyFragment.class);
        type(codePage, R.id.et_validate, code);
        tap(codePage, R.id.login_btn);
    }

    private LoginActivity2 openLogin() {
        main.findViewById(R.id.tab_user).performClick();
        settle();
        // Same path as logInThroughScreen, but the started LoginActivity2 is obtained through
        // open() and left for the test to drive.
        main.getSupportFragmentManager().findFragmentByTag("main_tab_" + MainActivity.TAB_USER)
                .getView().findViewById(R.id.tv_login).performClick();
        return open(LoginActivity2.class);
    }

    private static String code(String phone) {
        // Reads the code the server holds for the phone, so it must come after that phone's send
        // step.
        return Server.running().verifyCode(phone);
    }

    /** Hands a finished screen's result to the screen that started it, as the system does. */
    private static void returnResult(Activity from, Activity to) {
        // The sender must already be finishing. Its own start intent is passed as the request,
        // together with the result code and data it set, and settle() lets the receiver act on
        // them.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }

    /** The WeChat app on this phone, answering the login request with the sign-in service's code. */
    private WXEntryActivity answerAsWeChat(String unionid, String nickname) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // The code is issued by the server for this unionid and nickname, so when the app
        // exchanges it, the login leads to that WeChat identity.
        resp.code = Server.running().wxCode(unionid, nickname);
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        return open(WXEntryActivity.class);
    }

    private LoginActivity2 startWxLogin(String unionid, String nickname) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // WeChat is installed on the shadow package manager before the login screen opens, so the
        // app finds it when iv_login_wx is tapped.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        LoginActivity2 login = openLogin();
        tap(page(login, LoginPhoneFragment.class), R.id.iv_login_wx);
        answerAsWeChat(unionid, nickname);
        return login;
    }

    private static void assertLoggedInAs(Activity screen, String nickname) {
        // A login counts as done only when the screen is finishing, an auth sign is stored and the
        // stored user's nickname matches the expected one.
        assertTrue(screen.isFinishing());
        assertTrue(SpHelper.hasAuthSign());
        assertEquals(nickname, SpHelper.getUserInfo().getNickname());
    }

    // J2

    @Test
    public void codeLoginOfAKnownNumberKeepsTheUser() {
        LoginActivity2 login = openLogin();
        sendCode(login, "13800000001");
        // Sending the code must switch the screen to LoginVerifyFragment.
        assertTrue(page(login, LoginVerifyFragment.class).isShown());
        // A known number is asked for no invite code.
        assertEquals(View.GONE, page(login, LoginVerifyFragment.class).findViewById(R.id.et_invite).getVisibility());
        logInWithCode(login, code("13800000001"));
        assertLoggedInAs(login, "买家甲");
        assertEquals("13800000001", SpHelper.getUserPhone());

        // Back on the "Me" tab, it shows the user.
        main.findViewById(R.id.tab_home).performClick();
        main.findViewById(R.id.tab_user).performClick();
        settle();
        assertEquals("买家甲", main.<TextView>findViewById(R.id.user_info_name_tv).getText().toString());
    }

    @Test
    public void codeLoginOfANewNumberRegistersIt() {
        LoginActivity2 login = openLogin();
        sendCode(login, "13900000011");
        View codePage = page(login, LoginVerifyFragment.class);
        // A number with no account shows the invite field, and 100001 is typed into it before the
        // code login. The new account's expected name ends in the number's last four digits:
        // 13900000011 gives 0011.
        assertEquals(View.VISIBLE, codePage.findViewById(R.id.et_invite).getVisibility());
        type(codePage, R.id.et_invite, "100001");
        logInWithCode(login, code("13900000011"));
        assertLoggedInAs(login, "用户0011");
    }

    // J4

    @Test
    public void weChatLoginOfABoundUser() {
        // The chat client is logged out first, so opening ChatActivity at the end depends on the
        // WeChat login having logged it back in.
        ChatClient.getInstance().logout(true, null);
        LoginActivity2 login = startWxLogin("wx-union-1", "微信甲");
        // The expected name is the bound account's, not the WeChat nickname passed in, because the
        // account's info is what gets stored.
        assertLoggedInAs(login, "买家甲");
        // The phone comes with the user's info, so the helpdesk chat opens as after a code login.
        assertEquals("13800000001", SpHelper.getUserPhone());
        main.findViewById(R.id.tab_home).performClick();
        settle();
        main.findViewById(R.id.custom_btn).performClick();
        settle();
        open(ChatActivity.class);
    }

    // J6

    @Test
    public void anUnboundWeChatUserBindsAnAccountsPhone() {
        LoginActivity2 login = startWxLogin("wx-union-2", "微信乙");
        // An unknown unionid does not log in directly; the bind screen opens, and a phone with an
        // account plus its code ties the WeChat identity to that account.
        LoginBindActivity bind = open(LoginBindActivity.class);
        View bindPage = page(bind, BindUserFragment.class);
        type(bindPage, R.id.phone_edit, "13800000002");
        tap(bindPage, R.id.get_verify);
        type(bindPage, R.id.verify_edit, code("13800000002"));
        tap(bindPage, R.id.bind_btn);
        // LoginActivity2 can finish only after it receives the bind screen's result, so the result
        // is handed over explicitly.
        returnResult(bind, login);
        assertLoggedInAs(login, "买家乙");

        // Next time WeChat alone logs the account in.
        SpHelper.saveLoginInfo((LoginInfo) null);
        assertLoggedInAs(startWxLogin("wx-union-2", "微信乙"), "买家乙");
    }

    // J8

    @Test
    public void anUnboundWeChatUserWithANewPhoneRegistersAndBinds() {
        LoginActivity2 login = startWxLogin("wx-union-3", "微信丙");
        LoginBindActivity bind = open(LoginBindActivity.class);
        View bindPage = page(bind, BindUserFragment.class);
        type(bindPage, R.id.phone_edit, "13900000012");
        tap(bindPage, R.id.get_verify);
        type(bindPage, R.id.verify_edit, code("13900000012"));
        tap(bindPage, R.id.bind_btn);

        // No account has the phone: the register page opens with it filled in.
        View registerPage = page(bind, BindRegisterFragment.class);
        assertTrue(registerPage.isShown());
        // The phone typed on the bind page must be carried over into the register page's field.
        assertEquals("13900000012", registerPage.<EditText>findViewById(R.id.phone_edit).getText().toString());
        tap(registerPage, R.id.get_verify);
        type(registerPage, R.id.verify_edit, code("13900000012"));
        settle();
        type(registerPage, R.id.password_edit, "abcdef");
        type(registerPage, R.id.name_edit, "丙");
        // Registering with the password and name binds the new account, and the result returned to
        // LoginActivity2 logs it in under the typed name.
        tap(registerPage, R.id.register_and_bind_btn);
        returnResult(bind, login);
        assertLoggedInAs(login, "丙");
    }

    // J5

    @Test
    public void oneKeyLoginWithoutACarrierNumberStaysOnCodeLogin() {
        LoginActivity2 login = openLogin();
        // The After hook leaves no carrier number here, so the one-key tap must show the failure
        // toast, keep the screen open on the phone page and store no auth sign.
        tap(page(login, LoginPhoneFragment.class), R.id.iv_login_phone);
        assertEquals("本机号码获取失败，请使用验证码登录", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertTrue(page(login, LoginPhoneFragment.class).isShown());
        assertFalse(SpHelper.hasAuthSign());
    }

    @Test
    public void oneKeyLoginWithTheCarriersNumber() {
        // The carrier number is set before the screen opens; a number that has an account logs
        // straight into that account.
        PhoneNumberSignIn.setNumber("13800000002");
        LoginActivity2 login = openLogin();
        tap(page(login, LoginPhoneFragment.class), R.id.iv_login_phone);
        assertLoggedInAs(login, "买家乙");

        // A number with no account is registered.
        SpHelper.saveLoginInfo((LoginInfo) null);
        PhoneNumberSignIn.setNumber("13900000014");
        login = openLogin();
        tap(page(login, LoginPhoneFragment.class), R.id.iv_login_phone);
        // As in the code login, the new account's name is built from the last four digits:
        // 13900000014 gives 0014.
        assertLoggedInAs(login, "用户0014");
    }

    // J3, J7, J9: the older screens, which nothing opens

    private static DialogFragment loginDialogAfterThreeWrongPasswords(LoginActivity login, String phone) {
        // Before each of the three taps the dialog must not exist yet, so it has to appear after
        // the third failed password and not earlier.
        View page = login.findViewById(R.id.fl_login_content);
        type(page, R.id.phone_edit, phone);
        type(page, R.id.password_edit, "654321");
        for (int i = 0; i < 3; i++) {
            assertNull(login.getSupportFragmentManager().findFragmentByTag("LoginDialog"));
            tap(page, R.id.login_btn);
        }
        return (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("LoginDialog");
    }

    @Test
    public void passwordLogin() {
        ChatClient.getInstance().logout(true, null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View page = login.findViewById(R.id.fl_login_content);
        // Three wrong passwords bring the dialog offering code login; 确定 closes it.
        DialogFragment dialog = loginDialogAfterThreeWrongPasswords(login, "13800000003");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // The button is looked up in the dialog's own decor view, because dialog views are not in
        // the activity's hierarchy.
        tap(dialog.getDialog().getWindow().getDecorView(), R.id.confirm_btn);
        assertNull(login.getSupportFragmentManager().findFragmentByTag("LoginDialog"));

        // After the dialog closes, the same page accepts the right password for the phone that is
        // still typed in.
        type(page, R.id.password_edit, "123456");
        tap(page, R.id.login_btn);
        assertLoggedInAs(login, "玉石铺");
        assertEquals("13800000003", SpHelper.getUserPhone());
        // The chat client was logged out at the start, so this check shows that the password login
        // itself logs the chat in.
        assertTrue(ChatClient.getInstance().isLoggedInBefore());
    }

    @Test
    public void theLoginDialogsCodeLoginKeepsThePhoneAndLogsTheChatIn() {
        ChatClient.getInstance().logout(true, null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        DialogFragment dialog = loginDialogAfterThreeWrongPasswords(login, "13800000001");
        tap(dialog.getDialog().getWindow().getDecorView(), R.id.validate_btn);
        // 验证 turns the page into code login.
        View page = login.findViewById(R.id.fl_login_content);
        type(page, R.id.phone_edit, "13800000001");
        // After the switch to code login, the code is typed into password_edit, the field this
        // page uses for it.
        tap(page, R.id.forget_password_txt);
        type(page, R.id.password_edit, code("13800000001"));
        tap(page, R.id.login_btn);
        assertLoggedInAs(login, "买家甲");
        assertEquals("13800000001", SpHelper.getUserPhone());
        assertTrue(ChatClient.getInstance().isLoggedInBefore());
    }

    @Test
    public void theOlderScreensWeChatLoginKeepsThePhone() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.fl_login_content), R.id.wx_login);
        answerAsWeChat("wx-union-1", "微信甲");
        assertLoggedInAs(login, "买家甲");
        assertEquals("13800000001", SpHelper.getUserPhone());
    }

    @Test
    public void registerWithAPhoneNumber() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.fl_login_content), R.id.register_txt);
        View page = login.findViewById(R.id.fl_login_content);
        type(page, R.id.phone_edit, "13900000013");
        tap(page, R.id.validate_txt);
        type(page, R.id.validate_edit, code("13900000013"));
        tap(page, R.id.register_btn);

        // Phone registration continues in InviteActivity, whose fields live in getContentLayout().
        // Its result is handed back to LoginActivity, which must then finish with an auth sign
        // stored.
        InviteActivity invite = open(InviteActivity.class);
        type(invite.getContentLayout(), R.id.password_edit, "abcdef");
        type(invite.getContentLayout(), R.id.name_edit, "新人");
        type(invite.getContentLayout(), R.id.invite_edit, "100001");
        tap(invite.getContentLayout(), R.id.register_btn);
        returnResult(invite, login);
        assertTrue(login.isFinishing());
        assertTrue(SpHelper.hasAuthSign());
    }

    @Test
    public void forgottenPasswordIsResetThenLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.fl_login_content), R.id.forget_password_txt);
        ForgetPasswordActivity reset = open(ForgetPasswordActivity.class);
        type(reset.getContentLayout(), R.id.phone_edit, "13800000001");
        tap(reset.getContentLayout(), R.id.get_verify);
        type(reset.getContentLayout(), R.id.verify_edit, code("13800000001"));
        type(reset.getContentLayout(), R.id.password_edit, "newpass");
        tap(reset.getContentLayout(), R.id.reset_btn);
        // The reset screen must finish by itself. The next login with newpass on the still-open
        // LoginActivity shows that the new password took effect.
        assertTrue(reset.isFinishing());

        View page = login.findViewById(R.id.fl_login_content);
        type(page, R.id.phone_edit, "13800000001");
        type(page, R.id.password_edit, "newpass");
        tap(page, R.id.login_btn);
        assertTrue(login.isFinishing());
    }

    // The rules

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() {
        LoginActivity2 login = openLogin();
        sendCode(login, "13800000001");
        // The wrong code is always different from the real one: 000000, or 111111 when the
        // server's code happens to be 000000.
        String wrong = code("13800000001").equals("000000") ? "111111" : "000000";
        logInWithCode(login, wrong);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A refused code leaves the screen open and stores no auth sign.
        assertFalse(SpHelper.hasAuthSign());
    }

    @Test
    public void theCountdownBlocksASecondSend() {
        // Reaching the bind page needs a WeChat login with a unionid that has no account, so
        // wx-union-4 is used.
        startWxLogin("wx-union-4", "微信丁");
        View bindPage = page(open(LoginBindActivity.class), BindUserFragment.class);
        type(bindPage, R.id.phone_edit, "13800000002");
        tap(bindPage, R.id.get_verify);
        String sent = code("13800000002");
        // Right after a send, the button shows the countdown starting at 59 seconds. A second tap
        // during it must not make the server issue a new code, so the held code stays equal to the
        // one sent.
        assertEquals("59 秒后重发", bindPage.<TextView>findViewById(R.id.get_verify).getText().toString());
        tap(bindPage, R.id.get_verify);
        assertEquals(sent, code("13800000002"));
    }

    @Test
    public void theHelpdeskChatOpensAfterLogin() {
        // The chat client is logged out first, so isLoggedInBefore proves the screen login logged
        // it in before custom_btn on the home tab opens ChatActivity.
        ChatClient.getInstance().logout(true, null);
        logInThroughScreen(main, "13800000001");
        assertTrue(ChatClient.getInstance().isLoggedInBefore());
        main.findViewById(R.id.tab_home).performClick();
        settle();
        main.findViewById(R.id.custom_btn).performClick();
        settle();
        open(ChatActivity.class);
    }
}
