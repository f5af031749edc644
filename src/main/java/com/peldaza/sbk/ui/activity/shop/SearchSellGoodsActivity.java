/*
 * Search screen for sell goods that places one SellGoodsFragment under a search bar and a filter
 * bar. The first search creates the fragment with the filter bar's current orderBy and orderType
 * plus the keyword. Later searches, clears and filter changes update that fragment and call
 * refresh. Clears and filter changes made before any search are ignored, since no fragment exists
 * yet.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.activity.shop.commerce.SellGoodsFragment;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.widget.SellGoodsFilterLayout;
import com.peldaza.sbk.ui.widget.TitleSearchLayout;

public class SearchSellGoodsActivity extends BaseActivity {

  private TitleSearchLayout searchLayout;
  private SellGoodsFilterLayout filterLayout;
  private FrameLayout fragmentContainer;

  private SellGoodsFragment resultFragment;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.search_sell_goods);
    setTitle("");

    searchLayout = (TitleSearchLayout) findViewById(R.id.title_search);
    filterLayout= (SellGoodsFilterLayout) findViewById(R.id.filter_layout);
    fragmentContainer = (FrameLayout) findViewById(R.id.fl_container);
    // Picks up a fragment restored after recreation, so searches refresh it instead of adding a
    // second one.
    resultFragment = (SellGoodsFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
    searchLayout.setOnSearchListener(new TitleSearchLayout.OnSearchListener() {
      @Override
      public void onSearch(String keyword) {
        if (resultFragment == null) {
          resultFragment= SellGoodsFragment.newInstance(0);
          resultFragment.setStatus(filterLayout.getOrderBy());
          resultFragment.setSortOrder(filterLayout.getOrderType());
          resultFragment.setKeyword(keyword);
          FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
          transaction.add(R.id.fl_container, resultFragment);
          transaction.commit();
        } else {
          // Filter values are read again on every search, so each search uses the bar's current
          // choice.
          resultFragment.setStatus(filterLayout.getOrderBy());
          resultFragment.setSortOrder(filterLayout.getOrderType());
          resultFragment.setKeyword(keyword);
          resultFragment.refresh();
        }
      }

      @Override
      public void onClear() {
        // 尚未搜索过时没有结果页
        if (resultFragment == null) {
          return;
        }
        // Clearing keeps the current filters and reloads with an empty keyword.
        resultFragment.setKeyword("");
        resultFragment.refresh();
      }
    });
    filterLayout.setOnSellGoodsFilterListener(new SellGoodsFilterLayout.OnSellGoodsFilterListener() {
      @Override
      public void onFilterSelected(String orderBy, String orderType) {
        // 筛选条件会在首次搜索时从 filterLayout 读取
        if (resultFragment == null) {
          return;
        }
        resultFragment.setStatus(orderBy);
        resultFragment.setSortOrder(orderType);
        resultFragment.refresh();
      }
    });
  }

  public static void start(Context context) {
    Intent intent= new Intent(context, SearchSellGoodsActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected int getTitleBackgroundColor() {
    // Returns a color resource id, not a resolved color.
    return R.color.default_background;
  }
}
