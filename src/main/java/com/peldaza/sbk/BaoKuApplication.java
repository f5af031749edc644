/*
 * Application entry point whose onCreate stores itself as the static instance, passes itself to
 * ActivityStack.register, then sets up crash reporting, the helpdesk chat client, Umeng analytics
 * and the X5 web core, in that order. Other code reaches it through getInstance(), which stays
 * null until onCreate has run, and through getProxy, which lazily builds one shared video cache
 * proxy. Helpers expose a font loaded from assets, a dimension lookup, the database name and the
 * classes used for search.
 */
package com.peldaza.sbk;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.peldaza.sbk.mvp.model.SearchInfo;
import com.peldaza.sbk.ui.base.ActivityStack;
import com.peldaza.sbk.util.ScreenUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaoKuApplication extends Application {

    private static final String FONT_PATH = "fonts/FZSSJW.TTF";
    private HttpProxyCacheServer proxy;

    private static BaoKuApplication instance;

    /**
     * Casts the application context, so the caller's context must belong to this app; the proxy is
     * created on the first call and the same one is returned afterwards.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        BaoKuApplication application = (BaoKuApplication) context.getApplicationContext();
        HttpProxyCacheServer proxy = application.proxy;
        return proxy == null ? (application.proxy = application.createProxy()) : proxy;
    }

    public static BaoKuApplication getInstance() {
        return instance;
    }

    private HttpProxyCacheServer createProxy() {
        return new HttpProxyCacheServer(this);
    }

    private void initCrashReport() {
        //创建用户策略对象
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // Adds the X5 WebView crash extra message to each Bugly report under the key x5crashInfo,
        // plus a fixed UTF-8 byte payload; if encoding fails the extra data is null.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                LinkedHashMap map = new LinkedHashMap();
                String x5CrashInfo = WebView.getCrashExtraMessage(BaoKuApplication.this);
                map.put("x5crashInfo", x5CrashInfo);
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });

        //初始化Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        CrashReport.setAppChannel(this, ScreenUtils.getChannel(this));
    }

    private void initCrashHandler() {
        //配置CrashHandler
        CrashHandler.getInstance().init(this);
        //友盟统计集成Crash捕捉功能
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    private void initUmeng() {
        //初始化友盟
        UMConfigure.init(this, 0x1,
                null);
        //自动获取页面
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        //关闭日志
        UMConfigure.setLogEnabled(BuildConfig.DEBUG);
    }

    private void initX5() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(this, cb);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load on pre-Lollipop devices.
        androidx.multidex.MultiDex.install(base);
    }

    public Class[] getSearchClasses() {
        return new Class[]{
                SearchInfo.class
        };
    }

    public void initChat() {
        ChatClient.Options options = new ChatClient.Options();
        //替换为您的应用的AppKey
        options.setAppkey("YOUR_EASEMOB_APP_KEY");
        options.setTenantId("YOUR_TENANT_ID");
        // 设置是否打印SDK运行log
        options.setConsoleLog(false);
        options.setUseFCM(false);
        // 初始化环信SDK,一定要先调用init
        if (!ChatClient.getInstance().init(this, options)) {
            return;
        }

        // Reached only when ChatClient init succeeded, so UIProvider is never set up on an
        // uninitialized client.
        UIProvider.getInstance().init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first because later setup and static helpers such as SpHelper read getInstance().
        instance = this;
        ActivityStack.register(this);
        initCrashReport();
        initChat();
        initUmeng();
        initX5();
    }

    public String getDatabaseName() {
        return "PeldaZa.db";
    }

    private void initPlaceholder() {
    }

    /**
     * A new Typeface is decoded from the asset file on every call.
     */
    public void applyFont(TextView textView) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), FONT_PATH);
        textView.setTypeface(typeface);
    }

    /**
     * Converts a dimension resource to whole pixels with getDimensionPixelOffset, which truncates,
     * e.g. 10.5px becomes 10.
     */
    public int getDimensionPx(int dimenResId) {
        return getInstance().getResources().getDimensionPixelOffset(dimenResId);
    }
}
