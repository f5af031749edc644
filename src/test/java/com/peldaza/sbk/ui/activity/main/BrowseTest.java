/*
 * Opens MainActivity as a consenting user with no update due and checks that each bottom tab and
 * each home tab fills from the server replacement. Pages are reached through
 * MainTestSupport.shownPage, and lists are judged by their adapters' item counts. The paging test
 * also drives touch events into the refresh layout through pullUp.
 */
package com.peldaza.sbk.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.adapter.MainHomeListAdapter;
import com.peldaza.sbk.ui.activity.main.fragments.CertificateListFragment;
import com.peldaza.sbk.ui.activity.main.fragments.JewelryWikiFragment;
import com.peldaza.sbk.ui.activity.main.fragments.MainHomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pages of the bottom bar and the home tabs, filled from the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends MainTestSupport {

    private MainActivity activity;

    /**
     * Marks the agreement agreed and the update check done before launching, so neither dialog
     * covers the screens under test.
     */
    @Before
    public void open() {
        SpHelper.markServiceAgreementAgreed();
        SpHelper.saveUpdateTime();
        activity = launch();
    }

    @Test
    public void homeTabsShowTheGoodsFeed() {
        TabLayout tabs = activity.findViewById(R.id.main_tab_layout);
        assertTrue(tabs.getTabCount() > 0);
        assertTrue(homePage(MainHomeFragment.class).<RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount() > 0);
    }

    @Test
    public void homeFeedLoadsPagesUpToTheTotalAndStops() {
        View page = homePage(MainHomeFragment.class);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        MainHomeListAdapter adapter = (MainHomeListAdapter) list.getAdapter();
        TabLayout tabs = activity.findViewById(R.id.main_tab_layout);
        // The selected tab's custom view carries the feed's total count, which is the number of
        // items the paging should reach.
        TextView total = tabs.getTabAt(tabs.getSelectedTabPosition()).getCustomView().findViewById(R.id.tab_count_txt);
        // The count must equal the total exactly after five pulls, so any pull made after the last
        // page must add no items.
        for (int i = 0; i < 5; i++) {
            pullUp(page.findViewById(R.id.refresh_layout), list);
        }
        assertEquals(Integer.parseInt(total.getText().toString()), adapter.getItems().size());
    }

    @Test
    public void auctionTabsLoad() {
        activity.findViewById(R.id.tab_auction).performClick();
        settle();
        assertTrue(activity.<TabLayout>findViewById(R.id.tab_auction).getTabCount() > 0);
    }

    @Test
    public void specialShowsAndCategoriesShowTheirCounts() {
        activity.findViewById(R.id.tab_menu).performClick();
        settle();
        ViewPager pager = activity.findViewById(R.id.main_menu_pager);
        // Page 1 of the menu pager is the category list, and tab 1 of the menu tabs shows its
        // count.
        pager.setCurrentItem(1, false);
        settle();
        TabLayout tabs = activity.findViewById(R.id.main_menu_tab);
        TextView categoryCount = tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_count_txt);
        assertFalse(categoryCount.getText().toString().isEmpty());
        assertTrue(activity.<RecyclerView>findViewById(R.id.category_list).getAdapter().getItemCount() > 0);
    }

    @Test
    public void wikiAndCertificatesLoad() {
        assertTrue(homePage(JewelryWikiFragment.class).<ViewGroup>findViewById(R.id.gl_jewelry_wiki_type).getChildCount() > 0);
        assertTrue(homePage(CertificateListFragment.class).<RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount() > 0);
    }

    @Test
    public void appreciateListsLoad() {
        activity.findViewById(R.id.tab_appreciate).performClick();
        settle();
        ViewPager pager = activity.findViewById(R.id.vp_appreciate);
        // The appreciate pager has four pages, and child 0 is the one checked for a loaded list.
        assertEquals(4, pager.getAdapter().getCount());
        RecyclerView list = pager.getChildAt(0).findViewById(R.id.recycler_view);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    private View homePage(Class<? extends Fragment> type) {
        return shownPage(MainActivity.TAB_HOME, R.id.main_view_pager, type);
    }

    /**
     * Scrolls the list to its end and drags upwards, as a user asking for more.
     */
    private static void pullUp(View refreshLayout, RecyclerView list) {
        // Items can be taller than the list, so scroll by distance rather than to the last position.
        list.scrollBy(0, 100000);
        // settle lets the scroll's layout pass run before the drag starts.
        settle();
        long t = SystemClock.uptimeMillis();
        // Touch down at y 400, move to y 100 and release, all at x 100: a 300-pixel upward drag
        // spread over 100 ms of event time from the current uptime.
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        // settle lets the page request raised by the drag be answered and its items appended.
        settle();
    }
}
