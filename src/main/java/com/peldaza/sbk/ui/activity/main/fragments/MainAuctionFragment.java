/*
 * Hosts the auction section as a tab strip over a ViewPager of child pages, with the tab list
 * fetched from the server through getAppModules("5"). onViewCreated creates an empty pager adapter
 * and starts the request. The success callback numbers the tabs and bindTabs then connects the
 * adapter, tabs and custom tab views. When the section is hidden, it stops the auction refresh
 * task and clears the visible hint of the child that was showing. When shown again, it restarts
 * the task and gives that child its hint back. onScrolled moves the pager to the tab whose id
 * matches.
 */
package com.peldaza.sbk.ui.activity.main.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.MainHomePagerAdapter;
import com.peldaza.sbk.auction.AuctionTaskManager;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.MainHomeTabInfo;
import com.peldaza.sbk.ui.activity.main.LoadStateListener;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.activity.main.MainHomeApi;
import com.peldaza.sbk.ui.activity.main.TabUtils;
import com.peldaza.sbk.ui.base.BaseFragment;

import java.util.List;

public class MainAuctionFragment extends BaseFragment<MainActivity> implements LoadStateListener {

  /**
   * Also the key passed to AuctionTaskManager, so stopRefresh and startRefresh act on the same
   * registration.
   */
  private static final String TAG = "MainAuctionFragment";

  private MainHomePagerAdapter pagerAdapter;
  private TabLayout tabLayout;
  private ViewPager viewPager;
  /**
   * The child that was visible when the section was last hidden, kept so setVisible can restore
   * it.
   */
  private BaseFragment visibleChild;
  private MainHomeApi api;
  /**
   * Null until the tab request succeeds, which is why onScrolled checks it.
   */
  private List<MainHomeTabInfo> tabs;

  public MainAuctionFragment() {
    api = new MainHomeApi();
  }

  private void loadTabs() {
    api.getAppModules("5", new HttpLoadCallback<List<MainHomeTabInfo>>(getContentLayout()) {
      @Override
      public void onSuccess(List<MainHomeTabInfo> data) {
        for (MainHomeTabInfo tabInfo : data) {
          // Each tab is given its position. RefreshableListFragment later sends this index back
          // with onItemChanged.
          tabInfo.setIndex(data.indexOf(tabInfo));
        }
        bindTabs(data);
      }
    });
  }

  @Override
  public void onRefreshStart() {

  }

  @Override
  public void onRefreshEnd() {

  }

  @Override
  public void onScrolled(int roomId) {
    // Before the views exist or the tabs have loaded, the call is ignored.
    if (viewPager == null || tabs == null) return;
    // Selects the first tab whose id equals roomId, jumping without animation. If no tab matches,
    // the page does not change.
    for (int i = 0; i < tabs.size(); i++) {
      if (tabs.get(i).getId() == roomId) {
        viewPager.setCurrentItem(i, false);
        break;
      }
    }
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_auction_layout, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    tabLayout = view.findViewById(R.id.tab_auction);
    viewPager = view.findViewById(R.id.vp_auction);
    // Created without tab data. bindTabs fills it in before it is attached to the pager.
    pagerAdapter = new MainHomePagerAdapter(getChildFragmentManager(), null);

    loadTabs();
  }

  @Override
  protected void setInvisible() {
    super.setInvisible();
    AuctionTaskManager.getInstance().stopRefresh(TAG);
    List<Fragment> fragments = getChildFragmentManager().getFragments();
    if (fragments == null || fragments.isEmpty()) {
      return;
    }
    // Clears the hint on every visible child. If more than one is visible, only the last one is
    // remembered for setVisible.
    for (Fragment f : fragments) {
      if (f instanceof BaseFragment && ((BaseFragment) f).isVisibleToUser()) {
        visibleChild = (BaseFragment) f;
        visibleChild.setUserVisibleHint(false);
      }
    }
  }

  @Override
  protected void setVisible() {
    super.setVisible();
    AuctionTaskManager.getInstance().startRefresh(TAG);
    // Restores the hint only when the child has not been made visible already, so it is not set
    // twice.
    if (visibleChild != null && !visibleChild.isVisibleToUser()) {
      visibleChild.setUserVisibleHint(true);
    }
  }

  /**
   * The order matters. Tab data goes to the adapter before it is attached, and setupWithViewPager
   * creates the tabs from the adapter before the custom views are bound. The finished tab list is
   * handed back to the adapter last. Up to 4 tabs share the width; 5 or more scroll.
   */
  private void bindTabs(final List<MainHomeTabInfo> tabs) {

    this.tabs = tabs;
    tabLayout.setTabMode(tabs.size() <= 4 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
    pagerAdapter.setTabInfos(tabs);
    viewPager.setAdapter(pagerAdapter);

    tabLayout.setupWithViewPager(viewPager);
    TabUtils.bindTabItems(tabLayout, new TabUtils.TabItemBinder() {
      @Override
      public void bindTabViews(TextView title, TextView dynamic, int position) {
        MainHomeTabInfo tabInfo = tabs.get(position);
        title.setText(tabInfo.getTitle());
        // The count is shown as plain text, so 0 appears as "0".
        dynamic.setText(String.valueOf(tabInfo.getNum()));
      }
    });

    pagerAdapter.setTabs(TabUtils.getTabList(tabLayout));
  }
}
