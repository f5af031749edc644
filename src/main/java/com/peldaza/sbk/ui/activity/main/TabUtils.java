package com.peldaza.sbk.ui.activity.main;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.peldaza.sbk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs that show a title with an item count beside it (layout main_tab_item).
 */
public class TabUtils {

    /**
     * Gives every tab of the layout a title-and-count view, filled in by the binder.
     */
    public static void bindTabItems(TabLayout tabLayout, TabItemBinder binder) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }
            View view = getTabItemView(tab);
            binder.bindTabViews(view.findViewById(R.id.tab_title_txt), view.findViewById(R.id.tab_count_txt), i);
        }
    }

    public static List<TabLayout.Tab> getTabList(TabLayout tabLayout) {
        List<TabLayout.Tab> tabs = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabs.add(tabLayout.getTabAt(i));
        }
        return tabs;
    }

    /**
     * Shows count beside the tab's title.
     */
    public static void setTabMessage(TabLayout.Tab tab, int count) {
        TextView countTxt = getTabItemView(tab).findViewById(R.id.tab_count_txt);
        countTxt.setText(String.valueOf(count));
    }

    /**
     * The tab's title-and-count view; a tab without one gets it, titled with the tab's text.
     */
    private static View getTabItemView(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        if (view == null || view.findViewById(R.id.tab_count_txt) == null) {
            view = LayoutInflater.from(tab.view.getContext()).inflate(R.layout.main_tab_item, tab.view, false);
            ((TextView) view.findViewById(R.id.tab_title_txt)).setText(tab.getText());
            tab.setCustomView(view);
        }
        return view;
    }

    public interface TabItemBinder {
        void bindTabViews(TextView titleTxt, TextView countTxt, int position);
    }
}
