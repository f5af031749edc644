/*
 * Pages fragments built by class name. Each entry of titles is passed to Fragment.instantiate as a
 * fragment class name, so a new fragment is created whenever the pager asks for a page.
 */
package com.peldaza.sbk.ui.activity.home.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * tab切换数据结果
 */
public class FragmentClassPagerAdapter extends FragmentPagerAdapter {

    private Context context;

    private List<String> titles;

    public FragmentClassPagerAdapter(FragmentManager fm, Context context, List<String> titles) {
        super(fm);
        this.context = context;
        this.titles = titles;
    }


    private boolean hasData() {
        // With a missing context or an empty list the pager reports zero pages, so getItem is
        // never reached with a null list.
        return titles != null && !titles.isEmpty() && context != null;
    }

    @Override
    public int getCount() {
        return hasData() ? titles.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return hasData() ? Fragment.instantiate(context, titles.get(position)) : null;
    }

}
