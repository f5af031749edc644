/*
 * Tabbed data center with one DataCenterFragment per title in data_center_tab_array. A title-bar
 * action follows the selected tab: tab 0 sets the type to "0" with one label, and tab 1 sets it to
 * "5" with another. Tapping the action opens DataListActivity with the current type. The private
 * initTabs here is a separate method from the base class's private initTabs. It runs once after
 * super.onCreate has built the tabs, then again on each tab selection.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.activity.shop.commerce.DataCenterFragment;

import java.util.ArrayList;
import java.util.List;

public class DataCenterActivity extends BaseFragmentPagerActivity {

    /**
     * Read by the action's listener when tapped, so it reflects the most recent tab selection.
     */
    private String selectedType = "";

    /**
     * Adds a title action on every call. For a position other than 0 or 1, selectedType keeps its
     * previous value and the label is empty.
     */
    private void initTabs() {
        int selectedTabPosition = tabLayout.getSelectedTabPosition();
        String text = "";
        if (selectedTabPosition == 0) {
            selectedType = "0";
            text = "销售明细";
        } else if (selectedTabPosition == 1) {
            selectedType = "5";
            text = "收入明细";
        }
        addTitleAction(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataListActivity.start(DataCenterActivity.this, selectedType);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which is where tabLayout is assigned and the tabs are
        // created.
        initTabs();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                initTabs();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (String type : getTabTitles()) {
            // The fragment's type is the title text itself.
            fragments.add(DataCenterFragment.newInstance(type));
        }
        return fragments;
    }

    @Override
    public String[] getTabTitles() {
        return getResources().getStringArray(R.array.data_center_tab_array);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, DataCenterActivity.class);
        context.startActivity(intent);
    }

}
