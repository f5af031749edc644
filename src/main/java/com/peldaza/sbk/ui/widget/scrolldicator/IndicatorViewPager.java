package com.peldaza.sbk.ui.widget.scrolldicator;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Ties a ScrollIndicatorView to a ViewPager: the adapter gives both the tabs and the pages, a tab
 * tap opens its page, and the indicator follows the pager.
 */
public class IndicatorViewPager {
    private final ScrollIndicatorView indicatorView;
    private final ViewPager viewPager;

    public IndicatorViewPager(ScrollIndicatorView indicatorView, ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                IndicatorViewPager.this.indicatorView.onPageScrolled(position, positionOffset);
            }
        });
    }

    public void setAdapter(IndicatorPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        indicatorView.setTabs(adapter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem((Integer) v.getTag());
            }
        });
        indicatorView.onPageScrolled(viewPager.getCurrentItem(), 0);
    }

    /**
     * Pages as fragments, plus one tab view per page.
     */
    public abstract static class IndicatorPagerAdapter extends FragmentPagerAdapter {

        public IndicatorPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public abstract View getTabView(int position, View convertView, ViewGroup container);
    }
}
