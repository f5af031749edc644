/*
 * Hosts the main screen's tab bar and pager, building one page per tab module fetched from the
 * server and showing a retry panel when the first fetch ends with status 800. loadTabs numbers the
 * returned tabs and hands them to showTabs, which wires the pager adapter, TabLayout and custom
 * tab views in that order. The fragment also relays child events: onScrolled jumps to a tab by id,
 * setSwipeEnabled slides the task and customer-service buttons out or back, and its own visibility
 * changes start or stop the shared auction refresh and hide or restore the child page that was
 * showing.
 */
package com.peldaza.sbk.ui.activity.main.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.adapter.MainHomePagerAdapter;
import com.peldaza.sbk.auction.AuctionTaskManager;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.MainHomeTabInfo;
import com.peldaza.sbk.ui.activity.login.LoginActivity2;
import com.peldaza.sbk.ui.activity.main.LoadStateListener;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.activity.main.MainHomeApi;
import com.peldaza.sbk.ui.activity.main.TabUtils;
import com.peldaza.sbk.ui.activity.user.WebViewActivity;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.base.BaseFragment;
import com.peldaza.sbk.util.CustomerServiceHelper;

import java.util.List;

public class MainTabFragment extends BaseFragment<MainActivity> implements LoadStateListener, View.OnClickListener, MainHomePagerAdapter.OnTabEventListener {
    /**
     * Also used as the owner key when starting and stopping AuctionTaskManager refresh.
     */
    private static final String TAG = "MainFragment";

    //顶部选择栏
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View taskButton;
    private View customButton;
    private ViewGroup noNetworkLayout;
    private MainHomePagerAdapter pagerAdapter;
    private List<MainHomeTabInfo> tabInfos;

    /**
     * The child page that was visible when this fragment was last hidden, so it can be shown again
     * in setVisible.
     */
    private BaseFragment visibleChildFragment;
    private MainHomeApi presenter = new MainHomeApi();
    /**
     * Read by children through isSwipeEnabled and changed only by setSwipeEnabled.
     */
    private boolean tabButtonsShown = true;

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onRefreshEnd() {

    }

    private void loadTabs() {
        presenter.getAppModules("1",
                new HttpLoadCallback<List<MainHomeTabInfo>>(getContentLayout()) {
                    @Override
                    public void onSuccess(List<MainHomeTabInfo> data) {
                        // Each tab gets its list position as found by indexOf, which child pages
                        // later report back through the tab count callback.
                        for (MainHomeTabInfo tabInfo : data) {
                            tabInfo.setIndex(data.indexOf(tabInfo));
                        }
                        showTabs(data);
                    }

                    @Override
                    public void onComplete(int status, @NonNull List<MainHomeTabInfo> list, @NonNull String reason) {
                        // On status 800 the retry panel is shown only if no tabs were loaded
                        // before; any other status hides it.
                        if (status == 800) {
                            showNoNetwork();
                        } else {
                            noNetworkLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void showNoNetwork() {
        if (tabInfos == null || tabInfos.isEmpty()) {
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrolled(int tabId) {
        if (viewPager == null || tabInfos == null) {
            return;
        }
        // Looks up the tab whose id matches and switches to it without animation; if no tab
        // matches, the current page stays.
        for (int i = 0; i < tabInfos.size(); i++) {
            if (tabInfos.get(i).getId() == tabId) {
                viewPager.setCurrentItem(i, false);
                return;
            }
        }
    }

    @Override
    public boolean isSwipeEnabled() {
        return tabButtonsShown;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.task_btn://竞拍任务
                // Without a stored auth sign the user is sent to login; otherwise the page opens
                // only while the fragment is still attached.
                if (!SpHelper.hasAuthSign()) {
                    LoginActivity2.launchLoginFromTop();
                } else {
                    if (isAdded()) {
                        WebViewActivity.start(getBaseActivity(), Api.H5_VIP_URL, "", true, true, true);
                    }
                }
                break;

            case R.id.custom_btn://联系客服
                if (isAdded())
                    CustomerServiceHelper.startChat((BaseActivity) getActivity());
                break;

            // The retry button inside the no-network panel repeats the whole tab request.
            case R.id.btn_again:
                loadTabs();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.main_tab_layout);
        viewPager = view.findViewById(R.id.main_view_pager);
        taskButton = view.findViewById(R.id.task_btn);
        customButton = view.findViewById(R.id.custom_btn);
        noNetworkLayout = view.findViewById(R.id.parent_no_network);
        ((Button) noNetworkLayout.findViewById(R.id.btn_again)).setOnClickListener(this);
        pagerAdapter = new MainHomePagerAdapter(getChildFragmentManager(), this);
        taskButton.setOnClickListener(this);
        customButton.setOnClickListener(this);
        // Tabs are requested as soon as the views are bound; the pager stays empty until the
        // response arrives.
        loadTabs();
    }

    @Override
    protected void setInvisible() {
        super.setInvisible();
        // Stops the auction refresh registered under TAG, then hides whichever child page is
        // visible and remembers it; if several report visible, the last one checked is kept.
        AuctionTaskManager.getInstance().stopRefresh(TAG);
        List<Fragment> saleFragments = getChildFragmentManager().getFragments();
        if (saleFragments == null || saleFragments.isEmpty()) {
            return;
        }
        for (Fragment fragment : saleFragments) {
            if (!(fragment instanceof BaseFragment)) {
                continue;
            }
            BaseFragment currentFragment = (BaseFragment) fragment;
            if (currentFragment.isVisibleToUser()) {
                visibleChildFragment = currentFragment;
                currentFragment.setUserVisibleHint(false);
            }
        }
    }

    @Override
    protected void setVisible() {
        super.setVisible();
        AuctionTaskManager.getInstance().startRefresh(TAG);
        // Restores the remembered child only if it is not already visible, after restarting the
        // auction refresh.
        if (visibleChildFragment != null && !visibleChildFragment.isVisibleToUser()) {
            visibleChildFragment.setUserVisibleHint(true);
        }
    }

    private void showTabs(final List<MainHomeTabInfo> tabList) {
        this.tabInfos = tabList;
        // Four or fewer tabs share the width evenly; five or more switch to a scrollable strip.
        int mode = tabList.size() <= 4 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE;
        tabLayout.setTabMode(mode);
        pagerAdapter.setTabInfos(tabList);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates the tabs from the pager adapter, so the adapter must have its
        // tab list before this call and the custom views can only be bound after it.
        tabLayout.setupWithViewPager(viewPager);

        TabUtils.bindTabItems(tabLayout, new TabUtils.TabItemBinder() {
            @Override
            public void bindTabViews(TextView tabTextView, TextView tabCountView, int tabPosition) {
                MainHomeTabInfo tabInfo = tabList.get(tabPosition);
                tabTextView.setText(tabInfo.getTitle());
                tabCountView.setText(String.valueOf(tabInfo.getNum()));
            }
        });
        // The adapter receives the tab views produced by TabUtils so it can update them later.
        pagerAdapter.setTabs(TabUtils.getTabList(tabLayout));
    }

    @Override
    public void setSwipeEnabled(boolean enabled) {
        tabButtonsShown = enabled;
        if (enabled) {
            // Slides both buttons back to their resting position over 200 ms.
            taskButton.animate().translationX(0).setDuration(200).start();
            customButton.animate().translationX(0).setDuration(200).start();
        } else {
            // Moves each button right by its own measured width, which is zero if it has not been
            // measured yet.
            taskButton.animate().translationX(taskButton.getMeasuredWidth()).setDuration(200).start();
            customButton.animate().translationX(customButton.getMeasuredWidth()).setDuration(200).start();
        }
    }

    @Override
    public void onTabSelected(int type) {
        if (customButton != null) {
            // The value is passed straight to setVisibility, so callers send a View visibility
            // constant.
            customButton.setVisibility(type);
        }
    }
}
