/*
 * Pages the main menu fragments, one per MainMenu constant in declaration order, creating each by
 * class name. Each fragment is cast to TabMenuListener and given this adapter as its callback,
 * both when first created and when the pager restores it. Each fragment reports a count through
 * onMenuScrolled, and that count is shown on the matching tab.
 */
package com.peldaza.sbk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.peldaza.sbk.BaoKuApplication;
import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.activity.main.TabMenuListener;
import com.peldaza.sbk.ui.activity.main.TabUtils;
import com.peldaza.sbk.ui.activity.main.fragments.menu.CategoryFragment;
import com.peldaza.sbk.ui.activity.main.fragments.menu.SpecialShowFragment;
import com.peldaza.sbk.ui.base.BaseFragment;

import java.util.LinkedList;
import java.util.List;

public class MainMenuPagerAdapter extends FragmentStatePagerAdapter implements TabMenuListener.TabMenuCallback {

    /**
     * Filled by setTabs, which must run before any fragment reports, since onMenuScrolled indexes
     * this list by page position.
     */
    private final List<TabLayout.Tab> tabs = new LinkedList<>();
    private final Context context;

    public MainMenuPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    public void setTabs(List<TabLayout.Tab> tabs) {
        this.tabs.clear();
        this.tabs.addAll(tabs);
    }

    @Override
    public void onMenuScrolled(int position, int num) {
        TabUtils.setTabMessage(tabs.get(position), num);
    }

    /**
     * Constant order sets page order and page count. Names are read from resources once, when the
     * enum is first used.
     */
    public enum MainMenu {
        SPECIAL_SHOW(BaoKuApplication.getInstance().getString(R.string.special_show),
                SpecialShowFragment.class), // 专场
        CATEGORY(BaoKuApplication.getInstance().getString(R.string.category),
                CategoryFragment.class); // 分类

        private final String name;
        private final Class<? extends BaseFragment<MainActivity>> fragmentClass;

        MainMenu(String name, Class<? extends BaseFragment<MainActivity>> fragmentClass) {
            this.name = name;
            this.fragmentClass = fragmentClass;
        }

        public String getName() {
            return name;
        }
    }

    @Override
    public int getCount() {
        return MainMenu.values().length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment instantiate = Fragment.instantiate(context,
                MainMenu.values()[position].fragmentClass.getName());
        ((TabMenuListener)instantiate).setOnTabMenuCallback(this);
        return instantiate;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentStatePagerAdapter can return a fragment restored from saved state without
        // calling getItem, so the callback is attached again here.
        Object item = super.instantiateItem(container, position);
        ((TabMenuListener) item).setOnTabMenuCallback(this);
        return item;
    }
}
