/*
 * The two pages live in a ViewPager filled by LoginBindAdapter, and the caller picks the first one
 * with a LoginBindAdapter.Type whose ordinal is the page index. The pages call back into the
 * activity to read the WeChat user from the intent, to switch between bind and register, and to
 * end with the login result.
 */
package com.peldaza.sbk.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.LoginBindAdapter;
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.wxapi.WxUserInfo;

/**
 * Gives a WeChat user an account: binds it to a phone that has one, or registers one with it. The
 * login that follows goes back to the caller as LOGIN_INFO.
 */
public class LoginBindActivity extends TitleActivity {

    /**
     * Public because callers read the result with it, as LoginActivity2's onActivityResult does.
     */
    public static final String LOGIN_INFO = "login_info";
    private static final String WX_USER_INFO = "wx_user_info";
    private static final String PAGE = "page";

    private ViewPager pager;
    private LoginBindAdapter adapter;

    public static void launchForResult(Activity activity, WxUserInfo info, LoginBindAdapter.Type page, int requestCode) {
        Intent intent = new Intent(activity, LoginBindActivity.class);
        intent.putExtra(WX_USER_INFO, info);
        intent.putExtra(PAGE, page);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_bind);
        setTitleText("绑定手机号");
        pager = findViewById(R.id.vp_login_bind);
        adapter = new LoginBindAdapter(this, getSupportFragmentManager());
        pager.setAdapter(adapter);
        // The Type's ordinal is the page index, so the enum's order must match the adapter's page
        // order; false skips the scroll animation on first show.
        pager.setCurrentItem(((LoginBindAdapter.Type) getIntent().getSerializableExtra(PAGE)).ordinal(), false);
    }

    public WxUserInfo getWxUserInfo() {
        return getIntent().getParcelableExtra(WX_USER_INFO);
    }

    public void finishWithLoginInfo(LoginInfo info) {
        // The caller reads the result back with getParcelableExtra(LOGIN_INFO).
        setResult(RESULT_OK, new Intent().putExtra(LOGIN_INFO, info));
        finish();
    }

    public void showRegisterPage(String phone) {
        // The register page is selected before the phone is filled in;
        // BindRegisterFragment.setPhone writes into its phone field, so that fragment's view must
        // already exist.
        pager.setCurrentItem(LoginBindAdapter.Type.BIND_REGISTER.ordinal());
        adapter.getRegisterFragment().setPhone(phone);
    }

    public void showBindPage() {
        pager.setCurrentItem(LoginBindAdapter.Type.BIND_USER.ordinal());
    }
}
