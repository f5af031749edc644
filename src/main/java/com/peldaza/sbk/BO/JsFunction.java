/*
 * Exposes native actions to JavaScript running in an X5 WebView page. Through the annotated
 * methods, the page can close or open pages, clear the login, report its content height, preview
 * images, open customer service, confirm account deletion, start a VIP payment and hand over
 * detail sections. The context is taken once from the WebView at construction, and several methods
 * work only when it is a particular activity type. Data for other screens travels as EventBus
 * posts (WebViewHeight, VideoImageEvent and the DetailSection list) rather than as return values.
 */
package com.peldaza.sbk.BO;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.dialog.InfoBoxDialog;
import com.peldaza.sbk.eventbus.VideoImageEvent;
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.ui.activity.login.LoginActivity2;
import com.peldaza.sbk.ui.activity.user.LogoffActivity;
import com.peldaza.sbk.ui.activity.user.PayVipActivity;
import com.peldaza.sbk.ui.activity.user.WebViewActivity;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.widget.banner.MediaInfo;
import com.peldaza.sbk.util.CustomerServiceHelper;
import com.peldaza.sbk.util.JsonUtil;
import com.peldaza.sbk.util.Logger;
import com.tencent.smtt.sdk.WebView;

import d.i.a.h;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 供 H5 页面调用的 JS 接口
 */

public class JsFunction {
    private Context context;
    private WebView mWebView;

    /**
     * Takes the context from the WebView once; later methods cast it to activity types as needed.
     */
    public JsFunction(WebView mWebView) {
        this.mWebView = mWebView;
        context = mWebView.getContext();
    }

    @JavascriptInterface
    public String init() {
        // Returns the constant "android" to the calling page.
        return "android";
    }

    /**
     * 和H5产生关联点击回调方法
     */
    @JavascriptInterface
    public void onBackPressed() {
        // Does nothing when the context is not a WebViewActivity, because the failed cast is
        // caught and ignored.
        try {
            WebViewActivity mWebViewActivity = ((WebViewActivity) context);
            mWebViewActivity.finish();
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void tokenFailure() {
        Logger.logError("tokenFailure");
        // Saving an empty LoginInfo clears the stored login even when the context is not an
        // Activity; the finish and the login launch happen only for an Activity.
        SpHelper.saveLoginInfo(new LoginInfo());
        if(context instanceof Activity){
            ((Activity)context).finish();
            LoginActivity2.launchLoginFromTop();
        }

    }

    /**
     * 初始化 WebView webView 高度(如果webView是自适应的话)
     */
    @JavascriptInterface
    public void webViewHeight(String heightStr) {
        Logger.logError("webViewHeight:"+heightStr);
        // An empty string posts nothing. A non-numeric string falls back to 0 and still posts, so
        // "320" gives height 320 and "abc" gives height 0.
        if (TextUtils.isEmpty(heightStr)) {
            return;
        }
        int height = 0;
        try {
            height = Integer.valueOf(heightStr);
        } catch (Exception e) {
        }
        WebViewHeight webViewHeight = new WebViewHeight(height);
        EventBus.getDefault().post(webViewHeight);
    }

    /**
     * 输出 H5 日志
     */
    @JavascriptInterface
    public void jsToMobileLogcat(String message) {
        Logger.logDebug(message);
    }

    /**
     * 图片点击事件 全面屏预览图片
     */
    @JavascriptInterface
    public void previewImg(String[] strings, int index) {
        new h(0.0F, 0.0F, 0.0F, 0.0F);
        // A null or empty array returns before close() is sent to the page or any event is posted.
        if (strings == null || strings.length == 0) {
            return;
        }
        List<MediaInfo> mediaInfos = new ArrayList<>();
        for (String s : strings) {
            // Each URL is used for both MediaInfo string arguments.
            mediaInfos.add(new MediaInfo(s, s, false));
        }
        if (mWebView != null) {
            // Posted so that loadUrl runs on the WebView's own thread instead of the bridge
            // caller's thread; it asks the page to run its close() function.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:close()");
                }
            });
        }
        // index is passed through unchecked to select the starting image among mediaInfos.
        EventBus.getDefault().post(new VideoImageEvent(mediaInfos, null, index));
    }

    /**
     * 跳转H5界面
     */
    @JavascriptInterface
    public void startH5Page(String url, String title) {
        Logger.logDebug(url);
        WebViewActivity.start(context, url, title);
    }

    /**
     * 跳转H5界面
     */
    @JavascriptInterface
    public void startFullH5Page(String url, boolean needHide) {
        Logger.logDebug(url);
        WebViewActivity.start(context, url, "", true, needHide, true);
    }

    @JavascriptInterface
    public void callService() {
        // Requires the context to be a BaseActivity for the cast to succeed.
        CustomerServiceHelper.startChat((BaseActivity)context);
    }

    @JavascriptInterface
    public void startAuctionPage(){
    }

    @JavascriptInterface
    public void appLogoff(){
        // Only an AppCompatActivity context can show the dialog; otherwise the call is ignored.
        // Confirming opens LogoffActivity, and cancelling does nothing.
        if(context instanceof AppCompatActivity){
            final AppCompatActivity act = (AppCompatActivity) context;
            new InfoBoxDialog.InfoBoxBuilder()
                    .setContent("是否注销此账号!")
                    .setConfirmText("确定")
                    .setCancelText("取消")
                    .setListener(new InfoBoxDialog.InfoBoxListener() {
                        @Override
                        public void onConfirm() {
                            LogoffActivity.start(act);
                        }
                        @Override
                        public void onCancel() {
                        }
                    })
                    .build()
                    .showInfoBox(act.getSupportFragmentManager());

        }

    }
    @JavascriptInterface
    public void vipPay(String orderId) {
        PayVipActivity.start(context, orderId);
    }
    @JavascriptInterface
    public void detailSection(String json) {
        Logger.logError("detailSection :"+json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // An empty string, an unparseable string or an empty result posts nothing.
        List<DetailSection> sections = JsonUtil.jsonToList(json, DetailSection.class);
        if (sections == null || sections.isEmpty()) {
            return;
        }
        // The list object itself is posted, so subscribers receive it as a List event rather than
        // as individual DetailSection objects.
        EventBus.getDefault().post(sections);

    }

}
