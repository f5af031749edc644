/*
 * Lists one goods' comments and evaluations in two tabs over a ViewPager. launch passes the
 * parcelable goods detail and the tab to open. onCreate builds one fragment per tab and hands each
 * a listener from countListener. That listener rewrites its tab's title whenever the fragment
 * reports a count. The listener reads the tabLayout field only when a count arrives, not when the
 * listener is created.
 */
package com.peldaza.sbk.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peldaza.sbk.BO.JewelryDetail;
import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.base.BaseListFragment;
import com.peldaza.sbk.ui.base.TitleActivity;

/**
 * All comments (tab 0) and evaluations (tab 1) of one goods; each tab title shows the count the
 * server reports.
 */
public class GoodsCommentAndEvaluateListActivity extends TitleActivity {

    private static final String EXTRA_GOODS = "goods";
    private static final String EXTRA_TAB = "tab";

    /**
     * Base tab titles: their order matches the positions in getItem and the indexes given to
     * countListener, and their length sets the page count.
     */
    private final String[] titles = {"评论", "晒货"};
    private TabLayout tabLayout;

    public static void launch(Context context, JewelryDetail detail, int tab) {
        context.startActivity(new Intent(context, GoodsCommentAndEvaluateListActivity.class)
                .putExtra(EXTRA_GOODS, detail)
                .putExtra(EXTRA_TAB, tab));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_evaluate_list);
        // Read first because the title and both fragments take their data from it.
        final JewelryDetail detail = getIntent().getParcelableExtra(EXTRA_GOODS);
        setTitleText(detail.getTitle());
        ViewPager viewPager = findViewById(R.id.comment_evaluate_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    // Comments need only the goods id, while evaluations receive the whole detail.
                    return GoodsCommentListFragment.newInstance(detail.getId(), countListener(0));
                }
                return EvaluateListFragment.newInstance(detail, countListener(1));
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout = findViewById(R.id.comment_evaluate_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Set after setupWithViewPager so the tab strip follows the chosen page; without the
        // extra, tab 0 opens.
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_TAB, 0));
    }

    private BaseListFragment.OnPageChangeListener countListener(final int tab) {
        return new BaseListFragment.OnPageChangeListener() {
            @Override
            public void onPageChanged(int count) {
                // Looked up on each count, so the title shows the latest one: a count of 12 on tab
                // 0 turns its title into the base title followed by (12). A tab that is not found
                // is skipped.
                TabLayout.Tab item = tabLayout.getTabAt(tab);
                if (item != null) {
                    item.setText(titles[tab] + "(" + count + ")");
                }
            }
        };
    }
}
