/*
 * Hosts a ViewPager with one OrderListFragment page per position of the parallel titles and types
 * arrays. A TabLayout is tied to the pager, and its tab captions come from getPageTitle.
 */
package com.peldaza.sbk.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peldaza.sbk.R;
import com.peldaza.sbk.constant.Constants;
import com.peldaza.sbk.ui.activity.user.records.OrderListFragment;
import com.peldaza.sbk.ui.base.TitleActivity;

/**
 * The buyer's orders in three tabs: all ("111"), in progress ("1") and completed
 * (Constants.ORDER_TYPE), as OrderListFragment reads its type.
 */
public class OrderListActivity extends TitleActivity {

    /**
     * titles and types are read at the same position, so both arrays must keep the same length and
     * order; getCount uses only titles.length.
     */
    private final String[] titles = {"全部", "进行中", "已完成"};
    private final String[] types = {"111", "1", String.valueOf(Constants.ORDER_TYPE)};

    public static void start(Context context) {
        context.startActivity(new Intent(context, OrderListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        setTitleText("我的订单");
        ViewPager viewPager = findViewById(R.id.order_list_pager);
        // An offscreen limit of length minus one (2 here) keeps all three pages attached, so
        // switching tabs does not rebuild an order list.
        viewPager.setOffscreenPageLimit(titles.length - 1);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state; the others stay started. setupWithViewPager below then creates one tab per page
        // from getPageTitle.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Called by the pager only when it has no fragment yet for that position, so each
                // status type gets one fragment.
                return OrderListFragment.newInstance(types[position]);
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
        ((TabLayout) findViewById(R.id.order_list_tabs)).setupWithViewPager(viewPager);
    }
}
