package com.peldaza.sbk.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.activity.shop.commerce.OrderListFragment2;
import com.peldaza.sbk.ui.widget.TitleSearchLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's own orders, one OrderListFragment2 per tab, with a search bar that opens the search
 * result page. start() names the tab to open first by its title.
 */
public class ShopOderListActivity extends BaseFragmentPagerActivity {

    private static final String EXTRA_TAB = "TAB";

    /**
     * tabTitle is compared with the tab titles; a title that is no tab (such as "全部订单") opens
     * the first tab, which lists all orders.
     */
    public static void start(Context context, String tabTitle) {
        Intent intent = new Intent(context, ShopOderListActivity.class);
        intent.putExtra(EXTRA_TAB, tabTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout carries its own search title, so the title bar is hidden.
        hideTitleBar();
        TitleSearchLayout layout = (TitleSearchLayout) findViewById(R.id.title_search);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchResultActivity.start(ShopOderListActivity.this, SearchResultActivity.TYPE_SHOP_ORDER);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_fragment_pager;
    }

    @Override
    protected void onTabsReady() {
        String tabTitle = getIntent().getStringExtra(EXTRA_TAB);
        String[] tabTitles = getTabTitles();
        for (int i = 0; i < tabTitles.length; i++) {
            if (tabTitles[i].equals(tabTitle)) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        String[] tabTitles = getTabTitles();
        for (int i = 0; i < tabTitles.length; i++) {
            // The tab index is the order status the list asks for, as in the commerce order list.
            fragments.add(OrderListFragment2.newInstance(i));
        }
        return fragments;
    }

    @Override
    public String[] getTabTitles() {
        return getResources().getStringArray(R.array.commerce_order_tab_array);
    }
}
