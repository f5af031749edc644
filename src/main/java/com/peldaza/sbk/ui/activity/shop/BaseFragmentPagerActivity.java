/*
 * Builds a tabbed screen with a ViewPager. onCreate sets the layout from getLayoutId, styles the
 * title bar, then pairs the fragments from createFragments with the titles from getTabTitles in
 * one adapter and links it to a TabLayout. It ends by calling onTabsReady. Subclasses supply the
 * fragments and titles and may swap the layout, which must still contain the data_siv TabLayout
 * and the data_fragment_pager ViewPager. tabLayout and viewPager are assigned only inside
 * super.onCreate, so subclasses can use them only after that call returns.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.activity.home.adapter.TabPagerAdapter;
import com.peldaza.sbk.ui.base.TitleActivity;

import java.util.Arrays;
import java.util.List;

public abstract class BaseFragmentPagerActivity extends TitleActivity {

    /**
     * Protected so subclasses can reach the pager and tabs; both stay null until initTabs runs
     * during onCreate.
     */
    protected ViewPager viewPager;
    protected TabLayout tabLayout;

    /**
     * Overriding layouts must keep the data_siv and data_fragment_pager ids, or initTabs cannot
     * find its views.
     */
    protected int getLayoutId() {
        return R.layout.activity_fragment_pager;
    }

    protected void onTabsReady() {
        // Implement if you want callback
    }

    /**
     * Must return the fragments in the same order as getTabTitles, because page i is shown under
     * title i.
     */
    abstract public List<Fragment> createFragments();

    abstract public String[] getTabTitles();

    private void initTabs() {
        tabLayout = (TabLayout) findViewById(R.id.data_siv);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager = (ViewPager) findViewById(R.id.data_fragment_pager);
        List<String> tabTitles = Arrays.asList(getTabTitles());
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), createFragments(), tabTitles);
        viewPager.setAdapter(adapter);
        // Keeps every page alive off screen. With 3 titles the limit is 2, so swiping between tabs
        // never destroys a fragment.
        viewPager.setOffscreenPageLimit(tabTitles.size() - 1);
        // This creates the tabs from the adapter's pages, so it must run before the loop below,
        // which looks tabs up by index.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabTitles.size(); i++) {
            View customView = LayoutInflater.from(this).inflate(R.layout.layout_shop_goods_tab, null);
            ((TextView) customView.findViewById(R.id.main_tab_title_txt)).setText(tabTitles.get(i));
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // getTabAt returns null for an index past the tab count, for example when there are
            // more titles than pages.
            if (tab != null) {
                tab.setCustomView(customView);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initTabs, which looks up views in this layout.
        setContentView(getLayoutId());
        setTitleBackgroundColor(ContextCompat.getColor(this, R.color.user_background));
        setTitleLineVisibility(View.GONE);
        initTabs();
        onTabsReady();
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.user_background;
    }

}
