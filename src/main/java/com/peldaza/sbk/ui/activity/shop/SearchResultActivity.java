/*
 * Hosts one list fragment in a single container and feeds it keywords from the title search bar.
 * The launch type picks the list: shop orders, commerce orders or commerce goods. Nothing is shown
 * until the first search or clear, which creates and adds the fragment with the keyword. Later
 * calls only update its keyword and refresh it. Each fragment is cached in a field and, while that
 * field is empty, looked up in the container first, so a fragment restored after recreation is
 * reused rather than stacked under a new one.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.activity.shop.commerce.GoodsListFragment;
import com.peldaza.sbk.ui.activity.shop.commerce.OrderListFragment;
import com.peldaza.sbk.ui.activity.shop.commerce.OrderListFragment2;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.widget.TitleSearchLayout;
import com.peldaza.sbk.util.ScreenUtils;
import com.peldaza.sbk.util.ViewUtils;

public class SearchResultActivity extends BaseActivity {

  /**
   * Values for the TYPE extra that search switches on.
   */
  public static final String TYPE_SHOP_ORDER= "SHOP_ORDER";
  public static final String TYPE_COMMERCE_ORDER= "COMMERCE_ORDER";
  public static final String TYPE_COMMERCE_GOODS= "COMMERCE_GOODS";

  private static final String EXTRA_TYPE= "TYPE";

  /**
   * Read once in onCreate; stays null when the intent has no extras.
   */
  private String type;

  private OrderListFragment2 shopOrderFragment;
  private OrderListFragment commerceOrderFragment;
  private GoodsListFragment commerceGoodsFragment;

  public static void start(Context context, String type) {
      Intent intent= new Intent(context, SearchResultActivity.class);
      intent.putExtra(EXTRA_TYPE, type);
      context.startActivity(intent);
  }

  /**
   * Immersive, so onCreate pushes the title bar down by the status bar height.
   */
  @Override
  public boolean isImmersive() {
      return true;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_result);

    TitleSearchLayout titleLayout = findViewById(R.id.title_search);
    ViewUtils.applyTopInset(titleLayout, ScreenUtils.getStatusBarHeight(this));
    Bundle extras= getIntent().getExtras();
    if(extras != null) {
        type= extras.getString(EXTRA_TYPE);
    }
    titleLayout.setOnSearchListener(new TitleSearchLayout.OnSearchListener() {
      @Override
      public void onSearch(String text) {
        search(text);
      }

      @Override
      public void onClear() {
        // Clearing runs a search with an empty keyword, which also creates the fragment if none
        // exists yet.
        search("");
      }
    });
  }

  private void search(String keyword) {
      // A type matching none of the three constants does nothing.
      switch(type) {
          case TYPE_SHOP_ORDER:
              if(shopOrderFragment == null) {
                  // Casts whatever occupies the container; this instance adds only fragments of
                  // its own type there.
                  shopOrderFragment= (OrderListFragment2) getSupportFragmentManager().findFragmentById(R.id.fl_container);
              }
              if(shopOrderFragment == null) {
                  shopOrderFragment= OrderListFragment2.newInstance(0);
                  // The keyword is set before the add is committed, so it is in place before the
                  // fragment is attached.
                  shopOrderFragment.setKeyword(keyword);
                  FragmentTransaction transaction= getSupportFragmentManager().beginTransaction();
                  transaction.add(R.id.fl_container, shopOrderFragment);
                  transaction.commit();
              } else {
                  shopOrderFragment.setKeyword(keyword);
                  shopOrderFragment.refresh();
              }
              break;
          case TYPE_COMMERCE_ORDER:
              if(commerceOrderFragment == null) {
                  commerceOrderFragment= (OrderListFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
              }
              if(commerceOrderFragment == null) {
                  commerceOrderFragment= OrderListFragment.newInstance(0);
                  commerceOrderFragment.setKeyword(keyword);
                  FragmentTransaction transaction= getSupportFragmentManager().beginTransaction();
                  transaction.add(R.id.fl_container, commerceOrderFragment);
                  transaction.commit();
              } else {
                  commerceOrderFragment.setKeyword(keyword);
                  commerceOrderFragment.refresh();
              }
              break;
          case TYPE_COMMERCE_GOODS:
              if(commerceGoodsFragment == null) {
                  commerceGoodsFragment= (GoodsListFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
              }
              if(commerceGoodsFragment == null) {
                  commerceGoodsFragment= GoodsListFragment.newInstance("");
                  commerceGoodsFragment.setKeyword(keyword);
                  FragmentTransaction transaction= getSupportFragmentManager().beginTransaction();
                  transaction.add(R.id.fl_container, commerceGoodsFragment);
                  transaction.commit();
              } else {
                  commerceGoodsFragment.setKeyword(keyword);
                  commerceGoodsFragment.refresh();
              }
              break;
      }
  }
}
