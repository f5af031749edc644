/*
 * Shows four goods lists (all, quality, jewelry and charity) as ViewPager pages linked to a
 * TabLayout, each page a HomeListFragment for one GoodsType. As a LoadStateListener it marks the
 * current page user-visible when a refresh starts, clears that hint on every child page when it
 * ends, and moves the pager when told of a scroll.
 */
package com.peldaza.sbk.ui.activity.main.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.activity.home.GoodsType;
import com.peldaza.sbk.ui.activity.home.HomeListFragment;
import com.peldaza.sbk.ui.activity.home.adapter.TabPagerAdapter;
import com.peldaza.sbk.ui.activity.main.LoadStateListener;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AppreciateFragment extends BaseFragment<MainActivity> implements LoadStateListener {
    /**
     * Null until onViewCreated runs, which is why onScrolled checks it.
     */
    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_appreciate_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.vp_appreciate);
        TabLayout tabLayout = view.findViewById(R.id.tab_appreciate);

        // Titles and fragments pair by index, so both lists must keep the same order and length:
        // title 2 labels the jewelry page.
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.all));
        titles.add(getString(R.string.quality_goods));
        titles.add(getString(R.string.jewelry_goods));
        titles.add(getString(R.string.charity_goods));

        List<Fragment> list = new ArrayList<>();
        list.add(HomeListFragment.newInstance(GoodsType.ALL));
        list.add(HomeListFragment.newInstance(GoodsType.Quality));
        list.add(HomeListFragment.newInstance(GoodsType.Jewelry));
        list.add(HomeListFragment.newInstance(GoodsType.Charity));

        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), list, titles);
        viewPager.setAdapter(adapter);
        // With four pages, a limit of 3 on each side of the current page keeps every page alive
        // once created, so switching tabs does not rebuild lists.
        viewPager.setOffscreenPageLimit(3);

        // Builds one tab per adapter page, taking its text from the adapter's titles; the loop
        // below then gives each tab a custom TextView.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tabItemView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.appreciate_tab_item, null);
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(tabItemView);
            }
        }
    }

    @Override
    public void onRefreshStart() {
        int currentItem = viewPager.getCurrentItem();
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // Child fragments are indexed by the pager position, so the bounds check skips the call
        // when the current index is past the children, e.g. position 3 with only two created.
        if (currentItem >= 0 && currentItem < fragments.size()) {
            fragments.get(currentItem).setUserVisibleHint(true);
        }
    }

    @Override
    public void onRefreshEnd() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.setUserVisibleHint(false);
        }
    }

    @Override
    public void onScrolled(int scrollY) {
        if (viewPager != null) {
            // The value is used as a page index; false makes the pager jump without the slide
            // animation.
            viewPager.setCurrentItem(scrollY, false);
        }
    }
}
