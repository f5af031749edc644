/*
 * Tabbed commerce order list with a search box in place of the title bar. Each title in
 * commerce_order_tab_array gets one OrderListFragment, created from the tab's index rather than
 * its text. What each fragment shows therefore follows the order of the array. onCreate clears the
 * title, hides the bar, and makes the search box open SearchResultActivity with the COMMERCE_ORDER
 * type.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.activity.shop.commerce.OrderListFragment;
import com.peldaza.sbk.ui.widget.TitleSearchLayout;

import java.util.ArrayList;
import java.util.List;

public class CommerceOrderListActivity extends BaseFragmentPagerActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, CommerceOrderListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first, since the base class builds the tabs and the search layout there.
        super.onCreate(savedInstanceState);
        setTitleText("");
        hideTitleBar();
        TitleSearchLayout layout = (TitleSearchLayout) findViewById(R.id.title_search);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转搜索结果页面
                SearchResultActivity.start(CommerceOrderListActivity.this, "COMMERCE_ORDER");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // This layout must still carry the pager and tab ids the base class looks up, plus
        // title_search.
        return R.layout.activity_search_fragment_pager;
    }

    @Override
    public List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        String[] tabTitles = getTabTitles();
        // Only the title count is used. For example, the third title yields newInstance(2), so
        // reordering the array changes what each tab loads.
        for (int i = 0; i < tabTitles.length; i++) {
            fragments.add(OrderListFragment.newInstance(i));
        }
        return fragments;
    }

    @Override
    public String[] getTabTitles() {
        return getResources().getStringArray(R.array.commerce_order_tab_array);
    }

}
