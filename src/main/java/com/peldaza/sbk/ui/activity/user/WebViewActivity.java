/*
 * Opens a URL in a SbkWebView inside the title-bar frame, set up from the intent extras that the
 * start methods write. onCreate applies the title and the hide flag, then sets the page listener
 * and loads the URL. Back presses go first to the media preview, then to the web view, and only
 * then close the screen. Between onStart and onStop the screen receives preview events from the
 * page.
 */
package com.peldaza.sbk.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.eventbus.VideoImageEvent;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.ui.widget.PreviewVideoImageLayout;
import com.peldaza.sbk.ui.widget.SbkWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * An H5 page (agreements, ads, encyclopedia, VIP). The page may call back through the "sbk" JS
 * interface, e.g. onBackPressed to close this screen.
 */
public class WebViewActivity extends TitleActivity {

    /**
     * Keys written by start and read in onCreate and isTranslucentStatusBar; renaming one on only
     * one side silently reads the default false or null.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_FULL_SCREEN = "full_screen";
    private static final String EXTRA_HIDE_TITLE = "hide_title";
    private static final String EXTRA_WEB_TITLE = "web_title";

    private SbkWebView webView;
    private PreviewVideoImageLayout previewLayout;

    public static void start(Context context, String url, String title) {
        // Plain form: title bar shown with the given title, normal status bar, and page titles
        // ignored.
        start(context, url, title, false, false, false);
    }

    /**
     * fullScreen lays the page under the status bar, hideTitle drops the title bar (the page then
     * has its own), webTitle shows the page's own title in the title bar.
     */
    public static void start(Context context, String url, String title, boolean fullScreen,
                             boolean hideTitle, boolean webTitle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_FULL_SCREEN, fullScreen);
        intent.putExtra(EXTRA_HIDE_TITLE, hideTitle);
        intent.putExtra(EXTRA_WEB_TITLE, webTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Intent intent = getIntent();
        // The extra title shows until the page reports its own, and only when web_title was set.
        setTitleText(intent.getStringExtra(EXTRA_TITLE));
        if (intent.getBooleanExtra(EXTRA_HIDE_TITLE, false)) {
            hideTitleBar();
        }
        // Final so the listener below can read it; false keeps the extra title for good.
        final boolean webTitle = intent.getBooleanExtra(EXTRA_WEB_TITLE, false);
        webView = findViewById(R.id.web_view);
        previewLayout = findViewById(R.id.web_preview_layout);
        previewLayout.setLifeCycle(this);
        webView.setOnSbkWebViewListener(new SbkWebView.PageListener() {
            @Override
            public void onProgressComplete() {
            }

            @Override
            public void onTitleReceived(String title) {
                if (webTitle) {
                    setTitleText(title);
                }
            }
        });
        // The listener is set before loading starts.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL));
    }

    @Override
    protected boolean isTranslucentStatusBar() {
        // Read by BaseActivity.initStatusBar during super.onCreate, before setContentView.
        return getIntent().getBooleanExtra(EXTRA_FULL_SCREEN, false);
    }

    @Override
    public void onBackPressed() {
        // The short-circuit sets the order: with the preview open, one press only closes it; the
        // next press goes to the web view; the screen finishes only when both report nothing
        // handled.
        if (!previewLayout.dismissIfShown() && !webView.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so events posted while this screen is stopped are
        // not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The page's pictures (its previewImg call) open full screen over it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoImageEvent(VideoImageEvent event) {
        previewLayout.setVisibility(View.VISIBLE);
        previewLayout.showMedia(event.getBannerBeanList(), event.getViewData(), event.getPosition());
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy.
        webView.destroy();
        super.onDestroy();
    }
}
