/*
 * Shows one home tab as a web page. onViewCreated reads the tab info from the arguments, links the
 * web view's scroll direction to the parent's pull-to-refresh, and loads the tab's data string
 * after Api.getIpPortUrl resolves it. setVisible turns refresh back on whenever the tab is shown.
 * The load callbacks are empty because the page is loaded only once, when the view is created.
 */
package com.peldaza.sbk.ui.activity.main.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.mvp.model.MainHomeTabInfo;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.activity.main.MainView;
import com.peldaza.sbk.ui.base.BaseFragment;
import com.peldaza.sbk.ui.widget.SbkWebView;

public class WebViewFragment extends BaseFragment<MainActivity> implements MainView {

    /**
     * Set by the host through setCallback; null until then, so each use checks it.
     */
    private MainViewCallback scrollListener;

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void setCallback(MainViewCallback callback) {
        this.scrollListener = callback;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // Without arguments or tab info, the view stays blank and no scroll listener is attached.
        if (args == null) {
            return;
        }

        MainHomeTabInfo tabInfo = args.getParcelable("KEY_MAIN_HOME_TAB_INFO");
        if (tabInfo == null) {
            return;
        }

        SbkWebView webView = view.findViewById(R.id.sbk_wv);
        webView.setDelegateScrollChangedListener(new SbkWebView.ScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Same rule as the other tabs: a positive change turns refresh off, and zero or
                // negative turns it on.
                if ((t-oldt)>0){
                    //手指上滑轮询
                    if (scrollListener != null) {
                        scrollListener.onRefreshEnabled(false);
                    }
                }else {
                    //手指下滑轮询
                    if (scrollListener != null) {
                        scrollListener.onRefreshEnabled(true);
                    }
                }
            }
        });


        String url = tabInfo.getData();
        // An empty or null data string leaves the web view without a page.
        if (!TextUtils.isEmpty(url)) {
            //清除webview中的视频播放
            webView.setVideoContainer(null);
            webView.loadUrl(Api.getIpPortUrl(url));
        }
    }

    @Override
    protected void setVisible() {
        super.setVisible();
        if (scrollListener != null) {
            scrollListener.onRefreshEnabled(true);
        }
    }

    @Override
    public void onLoadStart() {}

    @Override
    public void onLoadEnd() {}

    /**
     * Stores the tab under the argument key that onViewCreated reads back.
     */
    public static WebViewFragment newInstance(MainHomeTabInfo tabInfo) {
        Bundle args = new Bundle();
        args.putParcelable("KEY_MAIN_HOME_TAB_INFO", tabInfo);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
