/*
 * Supplies the main home pager with one fragment per tab description and relays events from those
 * fragments back to the tab strip and the host. getItem picks a fragment class from the tab's
 * style code and registers this adapter as that fragment's MainView callback. The fragments then
 * report item counts, refresh permission and page selection through the MainViewCallback methods.
 * Tab descriptions and TabLayout tabs live in two separate lists that must line up by position.
 */
package com.peldaza.sbk.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.peldaza.sbk.mvp.model.MainHomeTabInfo;
import com.peldaza.sbk.ui.activity.main.MainView;
import com.peldaza.sbk.ui.activity.main.TabUtils;
import com.peldaza.sbk.ui.activity.main.fragments.CertificateListFragment;
import com.peldaza.sbk.ui.activity.main.fragments.JewelryWikiFragment;
import com.peldaza.sbk.ui.activity.main.fragments.MainHomeFragment;
import com.peldaza.sbk.ui.activity.main.fragments.SpecialShowFragment;
import com.peldaza.sbk.ui.activity.main.fragments.WebViewFragment;
import com.peldaza.sbk.ui.base.BaseFragment;

import java.util.LinkedList;
import java.util.List;

public class MainHomePagerAdapter extends FragmentStatePagerAdapter implements MainView.MainViewCallback {

    private List<MainHomeTabInfo> tabInfos = new LinkedList<>();
    private List<TabLayout.Tab> tabs = new LinkedList<>();

    private final OnTabEventListener listener;

    public MainHomePagerAdapter(FragmentManager fm, OnTabEventListener listener) {
        super(fm);
        this.listener = listener;
    }

    /**
     * Replaces the contents without calling notifyDataSetChanged; getCount reports the new size
     * the next time the pager asks.
     */
    public void setTabInfos(List<MainHomeTabInfo> tabs) {
        this.tabInfos.clear();
        this.tabInfos.addAll(tabs);
    }

    /**
     * Tabs must come in the same order as setTabInfos, because onItemChanged indexes this list
     * with a page position.
     */
    public void setTabs(List<TabLayout.Tab> tabs) {
        this.tabs.clear();
        this.tabs.addAll(tabs);
    }

    @Override
    public int getCount() {
        return tabInfos.size();
    }

    @Override
    public Fragment getItem(int position) {
        MainHomeTabInfo mainHomeTabInfo = tabInfos.get(position);
        BaseFragment fragment;
        MainView callback;
        // Styles "4", "6", "5" and "7" map to their dedicated fragments; any other value,
        // including null, falls back to MainHomeFragment.
        if (TextUtils.equals(mainHomeTabInfo.getStyle(), "4")) {
            fragment = SpecialShowFragment.newInstance(mainHomeTabInfo);
            callback = (SpecialShowFragment) fragment;
        } else if (TextUtils.equals(mainHomeTabInfo.getStyle(), "6")) {
            fragment = CertificateListFragment.newInstance(mainHomeTabInfo);
            callback = (CertificateListFragment) fragment;
        } else if (TextUtils.equals(mainHomeTabInfo.getStyle(), "5")) {
            fragment = JewelryWikiFragment.newInstance(mainHomeTabInfo);
            callback = (JewelryWikiFragment) fragment;
        } else if (TextUtils.equals(mainHomeTabInfo.getStyle(), "7")) {
            fragment = WebViewFragment.newInstance(mainHomeTabInfo);
            callback = (WebViewFragment) fragment;
        } else {
            fragment = MainHomeFragment.newInstance(mainHomeTabInfo);
            callback = (MainHomeFragment) fragment;
        }

        if (fragment != null) {
            // The fragment then reports back through this adapter's onItemChanged,
            // onRefreshEnabled and onPageSelected.
            callback.setCallback(this);
        }
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabInfos.get(position).getTitle();
    }

    @Override
    public void onItemChanged(int position, int count) {
        // Shows the count as a message on the tab at the same position; a position beyond the list
        // given to setTabs throws.
        TabUtils.setTabMessage(tabs.get(position), count);
    }

    @Override
    public void onRefreshEnabled(boolean enabled) {
        if (null != listener) {
            // Skips the call when the host's state already matches the request.
            if (enabled == listener.isSwipeEnabled()) {
                return;
            }
            listener.setSwipeEnabled(enabled);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (listener != null) {
            // Forwarded only; this adapter keeps no selection state of its own.
            listener.onTabSelected(position);
        }
    }

    /**
     * Implemented by the host to read and set whether swipe is enabled and to learn which tab was
     * selected.
     */
    public interface OnTabEventListener {
        boolean isSwipeEnabled();

        void setSwipeEnabled(boolean isSwipeEnabled);

        void onTabSelected(int position);
    }
}
