/*
 * Pages a given list of fragments with optional tab titles. The fragment list can be swapped later
 * through setFragments, which notifies the pager, while titles can only be set at construction. A
 * null or empty list gives zero pages, and with no titles every tab title is empty.
 */
package com.peldaza.sbk.ui.activity.home.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * tab切换数据结果
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    private List<String> titles;

    public TabPagerAdapter(FragmentManager fm) {
        this(fm, null);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {

        // A null list counts as zero pages, so the pager never calls getItem on it.
        return fragments == null || fragments.isEmpty() ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {

        return fragments == null || fragments.isEmpty() ? null : fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as there are fragments; otherwise get throws
        // IndexOutOfBoundsException for the later pages.
        if (titles != null) return titles.get(position);
        return "";
    }
}
