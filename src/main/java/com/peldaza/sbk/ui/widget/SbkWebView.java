/*
 * Wraps the Tencent X5 WebView with fixed settings, a JavaScript bridge and hooks for the host
 * screen. The page client keeps every navigation inside this view and reports the page title. The
 * chrome client reports full progress and moves full-screen video into a container the host
 * supplies. handleBackPressed leaves full screen before stepping back through page history, and
 * hosts register PageListener and ScrollChangedListener to follow loading and scrolling.
 */
package com.peldaza.sbk.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.peldaza.sbk.BO.JsFunction;
import com.peldaza.sbk.R;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class SbkWebView extends WebView
{

    /**
     * Shared match-parent params, used both for the full-screen wrapper and for the video view
     * inside it.
     */
    protected static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private PageListener pageListener;
    private ScrollChangedListener scrollListener;
    private FullscreenContainer fullscreenContainer;

    public interface ScrollChangedListener
    {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public interface PageListener
    {
        void onProgressComplete();

        void onTitleReceived(String title);
    }

    public SbkWebView(Context context)
    {
        this(context, null);
    }

    public SbkWebView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SbkWebView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings()
    {

        // Runs from the constructor body after the field initialisers, so chromeClient and
        // pageWebViewClient already exist when they are set here.
        final WebSettings webSetting = this.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setAllowFileAccess(true);
        // 将图片调整到适合WebView的大小
        webSetting.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSetting.setLoadWithOverviewMode(true);
        // 支持DomStorage
        webSetting.setDomStorageEnabled(true);
        // 支持自动加载图片
        webSetting.setLoadsImagesAutomatically(true);

        // Page scripts reach JsFunction under the name sbk, and it receives this view.
        this.addJavascriptInterface(new JsFunction(this), "sbk");
        this.setWebViewClient(pageWebViewClient);
        this.setWebChromeClient(chromeClient);

        setBackgroundColor(getResources().getColor(R.color.default_color_white));
    }

    WebChromeClient chromeClient = new WebChromeClient()
    {
        @Override
        public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress)
        {
            // Fires only at exactly 100 percent; intermediate progress is not passed on.
            if (newProgress == 100 && pageListener != null)
            {
                pageListener.onProgressComplete();
            }
        }

        @Nullable
        @Override
        public View getVideoLoadingProgressView()
        {
            // An empty full-size frame is shown while video loads, so the loading area is blank.
            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback)
        {
            SbkWebView.this.showCustomView(view, customViewCallback);
        }

        @Override
        public void onHideCustomView()
        {
            SbkWebView.this.hideCustomView();
        }
    };

    private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback)
    {
        // if a view already exists then immediately terminate the new one
        if (customView != null)
        {
            callback.onCustomViewHidden();
            return;
        }
        // Without a container from setVideoContainer the view is recorded but not displayed, yet
        // hideCustomView and back handling still treat it as full screen.
        if (videoContainer != null)
        {
            // Wrapped in a black frame that consumes touches, so taps do not reach views behind
            // the video.
            fullscreenContainer = new FullscreenContainer(getContext());
            fullscreenContainer.addView(view, FULL_SCREEN_PARAMS);
            videoContainer.addView(fullscreenContainer, FULL_SCREEN_PARAMS);
        }
        customView = view;
        customViewCallback = callback;
    }

    /**
     * A non-null customView marks full-screen mode; the callback is kept so the engine can be told
     * when it ends.
     */
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;
    private ViewGroup videoContainer;

    private void hideCustomView()
    {
        if (customView == null)
        {
            return;
        }

        if (videoContainer != null)
        {
            // Removes the wrapper, which takes the video view with it.
            videoContainer.removeView(fullscreenContainer);
        }
        customView = null;
        // Tells the engine that full screen has ended.
        customViewCallback.onCustomViewHidden();
        this.setVisibility(VISIBLE);
    }

    static class FullscreenContainer extends FrameLayout
    {
        public FullscreenContainer(Context context)
        {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        /**
         * Consume the touch event
         */
        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            return true;
        }
    }

    WebViewClient pageWebViewClient = new WebViewClient()
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Every URL is loaded in this same view and reported as handled, so the engine hands
            // no link to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String s)
        {
            super.onPageFinished(webView, s);
            // The title is read once the page finishes loading, so it comes from the loaded
            // document.
            if (pageListener != null)
                pageListener.onTitleReceived(webView.getTitle());
        }
    };

    /**
     * Lets the host block history navigation; leaving full screen on back is not affected.
     */
    private boolean canBack = true;

    /**
     * Returns true when back was consumed, first by leaving full screen and then by going back in
     * history if allowed; false leaves the back press to the host.
     */
    public boolean handleBackPressed()
    {
        // 如果现实的是全屏状态
        if (customView != null)
        {
            hideCustomView();
            return true;
        }

        if (this.canGoBack() && canBack)
        {
            this.goBack();
            return true;
        }
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        // The base scroll handling runs first, then the delegate receives the same offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null)
        {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setVideoContainer(ViewGroup videoContainer)
    {
        this.videoContainer = videoContainer;
    }

    public void setCanBack(boolean canBack)
    {
        this.canBack = canBack;
    }

    public void setDelegateScrollChangedListener(ScrollChangedListener listener)
    {
        scrollListener = listener;
    }

    public void setOnSbkWebViewListener(PageListener listener)
    {
        this.pageListener = listener;
    }


}
