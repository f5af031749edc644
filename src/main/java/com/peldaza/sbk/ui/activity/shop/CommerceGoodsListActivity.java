/*
 * Paged list of commerce goods with a search box in place of the title bar. Each title in
 * commerce_goods_tab_array gets one GoodsListFragment, created with the title itself as its state.
 * Each fragment reports a status and a count through OnTabChangeListener. The activity maps that
 * status to a tab and sets the count as a badge on that tab. Tapping the search box opens
 * SearchResultActivity with the COMMERCE_GOODS type.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.activity.main.TabUtils;
import com.peldaza.sbk.ui.activity.shop.commerce.GoodsListFragment;
import com.peldaza.sbk.ui.widget.TitleSearchLayout;

import java.util.ArrayList;
import java.util.List;

public class CommerceGoodsListActivity extends BaseFragmentPagerActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, CommerceGoodsListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate builds the tabs and fragments first, so the listeners set in
        // createFragments are in place before this method continues.
        super.onCreate(savedInstanceState);
        hideTitleBar();
        TitleSearchLayout layout = (TitleSearchLayout) findViewById(R.id.title_search);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转搜索结果页面
                SearchResultActivity.start(CommerceGoodsListActivity.this, "COMMERCE_GOODS");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // This layout must still carry the pager and tab ids the base class looks up, plus the
        // title_search view used above.
        return R.layout.activity_search_fragment_pager;
    }

    @Override
    public List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        // The tab title string is also the fragment's state, so the array text decides what each
        // fragment loads.
        for (String state : getTabTitles()) {
            GoodsListFragment goodsListFragment = GoodsListFragment.newInstance(state);
            goodsListFragment.setListener(new GoodsListFragment.OnTabChangeListener() {
                @Override
                public void onTabChanged(String status, int couponNum) {
                    // The status is compared with string resources: the "doing" text selects tab 0
                    // and the "cancel" text selects tab 1.
                    int tabIndex = -1;
                    if (getString(R.string.commerce_goods_item_doing).equals(status)) {
                        tabIndex = 0;
                    } else if (getString(R.string.commerce_goods_item_cancel).equals(status)) {
                        tabIndex = 1;
                    }
                    // Uses the base class's tabLayout, which is ready by the time any fragment can
                    // report.
                    TabUtils.setTabMessage(TabUtils.getTabList(CommerceGoodsListActivity.this.tabLayout).get(tabIndex), couponNum);
                }
            });
            fragments.add(goodsListFragment);
        }
        return fragments;
    }

    @Override
    public String[] getTabTitles() {
        return getResources().getStringArray(R.array.commerce_goods_tab_array);
    }
}
