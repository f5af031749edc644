/*
 * Shows one goods item by id: it loads the detail over HTTP and fills a ViewPager whose pages
 * depend on the returned nature and sale_method, either a detail page with an auction-area page or
 * a single jewelry page. The title bar tabs and the pager follow each other: tab clicks move the
 * pager and page changes select a tab. EventBus events, received only between onStart and onStop,
 * reload the detail, open a full-screen media preview, toggle the auction tab or ask to enter the
 * auction area. Entering the auction area needs a stored sign-in; without it the login screen
 * opens and onResume retries once on return. The three fragment fields are saved and restored with
 * the instance state, and setupPages reuses any that are already set.
 */
package com.peldaza.sbk.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.peldaza.sbk.BO.JewelryDetail;
import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.BaoKuApplication;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.constant.AppConstants;
import com.peldaza.sbk.dialog.ConfirmMessageDialog;
import com.peldaza.sbk.eventbus.AuctionStateEvent;
import com.peldaza.sbk.eventbus.EnterAuctionEvent;
import com.peldaza.sbk.eventbus.OrderNotifyEvent;
import com.peldaza.sbk.eventbus.RefreshDetailEvent;
import com.peldaza.sbk.eventbus.VideoImageEvent;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.ui.activity.home.adapter.TabPagerAdapter;
import com.peldaza.sbk.ui.activity.login.LoginActivity2;
import com.peldaza.sbk.ui.activity.shop.ShopShareHelper;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.widget.CustomScrollViewPager;
import com.peldaza.sbk.ui.widget.OneOrBothTitleBarLayout;
import com.peldaza.sbk.ui.widget.OneOrBothTitleBarLayout.TitleBarState;
import com.peldaza.sbk.ui.widget.PreviewVideoImageLayout;
import com.peldaza.sbk.util.ScreenUtils;
import com.peldaza.sbk.util.ToastUtil;
import com.peldaza.sbk.util.ViewUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoodsDetailActivity extends BaseActivity implements
    OneOrBothTitleBarLayout.TitleBarListener {

  /**
   * Used as keys both for the Intent extras and for the saved instance state, so onCreate reads
   * either source the same way.
   */
  public static final String EXTRA_GOODS_ID = "goodsId";
  public static final String EXTRA_SHOP_ID = "shopId";
  /**
   * Process-wide time of the last accepted start() call in milliseconds; the initial 0 lets the
   * first call through.
   */
  public static long lastStartTime = 0;
  private CustomScrollViewPager viewPager;
  private OneOrBothTitleBarLayout titleBar;
  private PreviewVideoImageLayout previewLayout;
  /**
   * Last successfully loaded detail; it stays null until the first load succeeds, and the share
   * button does nothing while it is null.
   */
  private JewelryDetail jewelryDetail;
  /**
   * Set when onRightTabClicked sends the user to login; onResume clears it on the next resume and
   * retries entry only if a sign-in is stored by then.
   */
  private boolean resumeAfterLogin = false;
  private String goodsId = "";
  private String shopId = "";
  /**
   * Issues the detail and auction-check requests; its pending work is cancelled in onDestroy.
   */
  private HomeRequest goodsApi = new HomeRequest();
  /**
   * Created on demand by setupPages or taken back from saved state in onRestoreInstanceState; each
   * stays null when the current detail's layout does not use it.
   */
  private AuctionAreaFragment auctionAreaFragment;
  private CharityDetailFragment charityDetailFragment;
  private JewelryDetailFragment jewelryDetailFragment;

  private AuctionAreaFragment getAuctionAreaFragment() {
    return auctionAreaFragment;
  }

  private CharityDetailFragment getCharityDetailFragment() {
    return charityDetailFragment;
  }

  private JewelryDetailFragment getJewelryDetailFragment() {
    return jewelryDetailFragment;
  }

  /**
   * The share button builds a JewelryInfo from the loaded detail and hands it to ShopShareHelper,
   * then calls setInvisible on the detail fragment of the page on screen: the first page in the
   * two-tab layout, or the jewelry page in the one-tab layout. In the two-tab layout with the
   * auction area shown, no fragment gets the call.
   */
  private void setupRightButton() {
    titleBar.getRightLayout().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (jewelryDetail != null) {
          JewelryInfo info = new JewelryInfo();
          info.setPwd(jewelryDetail.getPwd());
          info.setIs_open_pwd(jewelryDetail.getIs_open_pwd());
          info.setNature(jewelryDetail.getNature());
          info.setSale_method(jewelryDetail.getSale_method());
          info.setId(jewelryDetail.getId());
          info.setTitle(jewelryDetail.getTitle());
          info.setShorts(jewelryDetail.getShorts());
          info.setCover_url(jewelryDetail.getCover());
          info.setPrice(jewelryDetail.getPrice());
          info.setAuction_begin_price(jewelryDetail.getAuction_begin_price());
          info.setStart_time(jewelryDetail.getStart_time());
          // The store id comes from the shopId extra, not from the detail.
          info.setS_store_id(shopId);
          ShopShareHelper.shareJewelry(GoodsDetailActivity.this,
              GoodsDetailActivity.this.getSupportFragmentManager(), info);
          int max = viewPager.getCurrentItem();
          if (titleBar.getDetailState() == TitleBarState.BOTH && max == 0) {
            getCharityDetailFragment().setInvisible();
          } else if (titleBar.getDetailState() == TitleBarState.ONE) {
            getJewelryDetailFragment().setInvisible();
          }
        }
      }
    });
  }

  /**
   * Shows the right tab of the two-tab bar while the auction has started and hides it otherwise;
   * both branches turn swiping off, so pages change only through tab clicks or code.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void auctionStateEvent(AuctionStateEvent event) {
    if (event.isAuctionStart()) {
      titleBar.setBothRightVisibility(View.VISIBLE);
      viewPager.setCanScroll(false);
    } else {
      titleBar.setBothRightVisibility(View.GONE);
      viewPager.setCanScroll(false);
    }
  }

  /**
   * The pictures of the detail, its web page and the auction room open full screen over the pages.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onVideoImageEvent(VideoImageEvent event) {
    previewLayout.setVisibility(View.VISIBLE);
    previewLayout.showMedia(event.getBannerBeanList(), event.getViewData(), event.getPosition());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void enterAuctionEvent(EnterAuctionEvent event) {
    // Goes through the same sign-in and server check as tapping the right tab; the return value is
    // ignored.
    onRightTabClicked();
  }

  @Override
  public void onLeftTabClicked() {
    // Hides the auction area's keyboard before leaving it; false jumps to the first page without
    // the smooth-scroll animation.
    hideKeyboard();
    viewPager.setCurrentItem(0, false);
  }

  @Override
  public void onBackPressed() {
    // An open preview, then the visible detail page get the back press first. The activity closes
    // only when both decline it.
    if (previewLayout.dismissIfShown() || createContentLayout()) {
      return;
    }

    super.onBackPressed();
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_goods_detail);

    // Saved state takes precedence over the Intent extras, so a recreated activity keeps the ids
    // it saved.
    if (savedInstanceState != null) {
      goodsId = savedInstanceState.getString(EXTRA_GOODS_ID);
      shopId = savedInstanceState.getString(EXTRA_SHOP_ID);
    } else {
      goodsId = getIntent().getStringExtra(EXTRA_GOODS_ID);
      shopId = getIntent().getStringExtra(EXTRA_SHOP_ID);
    }
    // A null or empty goods id ends the activity with an error toast; returning here keeps the
    // rest of onCreate from running on a finishing activity.
    if (TextUtils.isEmpty(goodsId)) {
      finish();
      ToastUtil.showLongToast(R.string.params_error);
      return;
    }

    viewPager = findViewById(R.id.vp_detail);
    viewPager.setCanScroll(true);
    // With at most two pages, a limit of 3 keeps every page's fragment alive while the user
    // switches tabs.
    viewPager.setOffscreenPageLimit(3);
    // DepthPageTransformer slides the leaving page under the entering one; true draws pages in
    // reverse order.
    viewPager.setPageTransformer(true, new DepthPageTransformer());
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // Page 0 is always the left tab; any other index selects the right tab.
        if (position == 0) {
          titleBar.selectLeftTab();
        } else {
          titleBar.selectRightTab();
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    previewLayout = findViewById(R.id.detail_preview_layout);
    previewLayout.setLifeCycle(this);
    titleBar = findViewById(R.id.detail_title);
    titleBar.setOnHomeTitleBarListener(this);
    // Posted so the title bar has been measured: its height grows by the status-bar height and the
    // same amount becomes top padding, keeping its content below the translucent status bar. For
    // example, a measured 48 px bar with a 24 px status bar becomes 72 px tall with 24 px top
    // padding.
    titleBar.post(new Runnable() {
      @Override
      public void run() {
        int statusHeight = ScreenUtils.getStatusBarHeight(BaoKuApplication.getInstance());
        int viewHeight = titleBar.getMeasuredHeight();
        ViewUtils.setHeight(titleBar, statusHeight + viewHeight);
        titleBar.setPadding(0, statusHeight, 0, 0);
      }
    });
    setupRightButton();

    // The pages are built only when this request succeeds; until then the pager has no adapter.
    loadDetail(goodsId);
  }

  @Override
  protected void onDestroy() {
    // Cancels the requests started through goodsApi before the activity is torn down.
    goodsApi.cancel();
    super.onDestroy();
  }

  @Override
  protected void onRestoreInstanceState(Bundle outState) {
    super.onRestoreInstanceState(outState);
    // The keys must match those written in onSaveInstanceState; a fragment that was not saved
    // comes back as null.
    FragmentManager manager = getSupportFragmentManager();
    auctionAreaFragment = (AuctionAreaFragment) manager.getFragment(outState,
        "mAuctionAreaFragment");
    charityDetailFragment = (CharityDetailFragment) manager.getFragment(outState,
        "mCharityDetailFragment");
    jewelryDetailFragment = (JewelryDetailFragment) manager.getFragment(outState,
        "mJewelryDetailFragment");

    // Only the goods id is read again here; shopId was already restored in onCreate.
    if (outState != null) {
      goodsId = outState.getString(EXTRA_GOODS_ID);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The flag is cleared before checking, so a login that did not complete does not retry on
    // every later resume.
    if (resumeAfterLogin) {
      resumeAfterLogin = false;
      if (SpHelper.hasAuthSign()) {
        onRightTabClicked();
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (outState != null) {
      outState.putString(EXTRA_GOODS_ID, goodsId);
      outState.putString(EXTRA_SHOP_ID, shopId);
      // Only fragments still added are saved, since putFragment requires a fragment that belongs
      // to this FragmentManager.
      if (auctionAreaFragment != null && auctionAreaFragment.isAdded()) {
        getSupportFragmentManager().putFragment(outState,
            "mAuctionAreaFragment", auctionAreaFragment);
      }
      if (charityDetailFragment != null && charityDetailFragment.isAdded()) {
        getSupportFragmentManager()
            .putFragment(outState, "mCharityDetailFragment", charityDetailFragment);
      }
      if (jewelryDetailFragment != null && jewelryDetailFragment.isAdded()) {
        getSupportFragmentManager().putFragment(outState,
            "mJewelryDetailFragment", jewelryDetailFragment);
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Registration lasts from onStart to onStop, so ordinary events posted while the activity is
    // stopped are missed; the two sticky subscribers still get the latest sticky event on the next
    // registration.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Offers the back press to the detail page on screen: the first fragment in the two-tab layout
   * while page 0 is shown, or the jewelry fragment in the one-tab layout. Returns true only when
   * that fragment consumed it; a missing fragment or the auction-area page gives false.
   */
  public boolean createContentLayout() {
    int max = viewPager.getCurrentItem();
    if (titleBar.getDetailState() == TitleBarState.BOTH && max == 0) {
      if (getCharityDetailFragment() != null) {
        return getCharityDetailFragment().handleBackPress();
      }
    } else if (titleBar.getDetailState() == TitleBarState.ONE) {
      if (getJewelryDetailFragment() != null) {
        return getJewelryDetailFragment().handleBackPress();
      }
    }
    return false;
  }

  /**
   * Does nothing when the auction area was never created or is no longer attached.
   */
  public void hideKeyboard() {
    if (auctionAreaFragment != null && auctionAreaFragment.isAdded()) {
      auctionAreaFragment.hideSoftKeyboard();
    }
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void subscribeOrderNotifyEvent(OrderNotifyEvent event) {
    //粘性事件消费后调用removeStickyEvent方法将该粘性事件从sticky内存中移除
    EventBus.getDefault().removeStickyEvent(event);
    // Reloads only when a goods id is known.
    if (!TextUtils.isEmpty(goodsId)) {
      loadDetail(goodsId);
    }
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void subscribeRefreshDetailEvent(RefreshDetailEvent event) {
    //粘性事件消费后调用removeStickyEvent方法将该粘性事件从sticky内存中移除
    EventBus.getDefault().removeStickyEvent(event);
    // Loads the id carried by the event; goodsId stays unchanged, so later reloads and saved state
    // still use the original id.
    loadDetail(event.getGoodId());
  }

  /**
   * Requests the detail for goodId with the activity's shopId. On success the result gets the shop
   * id as its store id, becomes the current detail and rebuilds the pages, and seller info is
   * bound after a delay.
   */
  private void loadDetail(String goodId) {
    goodsApi.jewelryDetail(goodId, shopId, new HttpLoadCallback<JewelryDetail>(getContentLayout()) {
      @Override
      public void onSuccess(final JewelryDetail result) {
        result.setStoreId(shopId);
        jewelryDetail = result;
        setupPages(result);

        // Seller info is bound 100 ms after the pages are set up, to the page setupPages chose: a
        // sale_method of "1" outside charity binds it to the jewelry page; else the detail page.
        titleBar.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (result == null) {
              return;
            }

            if (!TextUtils.equals(result.getNature(), "1")
                && TextUtils.equals(result.getSale_method(), "1")) {
              showJewelryDetail(result);
            } else {
              showAuctionDetail(result);
            }
          }
        }, 100);

      }
    });
  }

  @Override
  public void onBackClicked() {
    // The title bar's back button takes the same path as the system back press, including the
    // preview and detail-page handling.
    onBackPressed();
  }

  /**
   * Puts both ids under the same keys that onCreate reads.
   */
  public static Intent createIntent(Context context, String goodId, String shopId) {
    Intent intent = new Intent(context, GoodsDetailActivity.class);
    intent.putExtra(EXTRA_GOODS_ID, goodId);
    intent.putExtra(EXTRA_SHOP_ID, shopId);
    return intent;
  }

  /**
   * Ignores calls within 1500 ms of the last accepted one, so repeated taps open one screen. For
   * example, after an accepted call at t = 10000, a call at 11200 is dropped and one at 11600
   * starts the activity. A dropped call does not move lastStartTime.
   */
  public static void start(Context context, String goodId, String shopId) {
    long nowTime = System.currentTimeMillis();
    if (nowTime - lastStartTime < 1500) {
      return;
    }

    lastStartTime = nowTime;
    context.startActivity(createIntent(context, goodId, shopId));
  }

  /**
   * Builds the pages for a loaded detail; a null detail shows a failure toast and closes the
   * activity.
   */
  private void setupPages(JewelryDetail detail) {
    if (detail == null) {
      ToastUtil.showLongToast(R.string.data_fail);
      finish();
      return;
    }

    // Swiping is turned off for every layout before the new adapter is set.
    viewPager.setCanScroll(false);
    ArrayList<Fragment> fragments = new ArrayList<>();
    // A nature of "1" gives a charity detail page plus the auction area; otherwise a sale_method
    // of "1" gives a single jewelry page; anything else gives an auction detail page plus the
    // auction area, using the same two fragment types as the charity case under other titles.
    if (TextUtils.equals(detail.getNature(), "1")) {
      titleBar.setTitles(getString(R.string.charity_detail), getString(R.string.auction_area));
      titleBar.setDetailState(TitleBarState.BOTH);
      // An existing fragment is reused, so a reload keeps the same instances instead of making new
      // ones.
      charityDetailFragment =
          (charityDetailFragment == null) ? CharityDetailFragment.newInstance()
              : charityDetailFragment;
      auctionAreaFragment =
          (auctionAreaFragment == null) ? AuctionAreaFragment.newInstance()
              : auctionAreaFragment;

      fragments.add(charityDetailFragment);
      fragments.add(auctionAreaFragment);
    } else if (TextUtils
        .equals(detail.getSale_method(), "1")) {
      titleBar.setOneTitle(getString(R.string.jewelry_detail));
      titleBar.setDetailState(TitleBarState.ONE);
      jewelryDetailFragment =
          (jewelryDetailFragment == null) ? JewelryDetailFragment.readIndexHtml()
              : jewelryDetailFragment;
      fragments.add(jewelryDetailFragment);
    } else {
      titleBar.setTitles(getString(R.string.auction_detail), getString(R.string.auction_area));
      titleBar.setDetailState(TitleBarState.BOTH);
      charityDetailFragment =
          (charityDetailFragment == null) ? CharityDetailFragment.newInstance()
              : charityDetailFragment;
      auctionAreaFragment =
          (auctionAreaFragment == null) ? AuctionAreaFragment.newInstance()
              : auctionAreaFragment;

      fragments.add(charityDetailFragment);
      fragments.add(auctionAreaFragment);
    }

    // A new adapter is made on each load and replaces the previous one.
    TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
    viewPager.setAdapter(adapter);
  }

  @Override
  public boolean onRightTabClicked() {
    if (SpHelper.hasAuthSign() && getCharityDetailFragment() != null) {
      JewelryDetail detail = getCharityDetailFragment().loadRecommend();
      if (detail == null) {
        return false;
      }
      int max = viewPager.getCurrentItem();
      if (max == 1) {
        return false;
      }
      goodsApi.checkUserAuction(detail.getId(), new HttpLoadCallback<Object>(getContentLayout()) {
        @Override
        protected boolean interceptResponseCode(int responseCode, String apiMessage) {
          if (responseCode == AppConstants.CODE_BAD_REQUEST) {
            new ConfirmMessageDialog().showContent(getSupportFragmentManager(), apiMessage,
                "InfoDialog");
            return true;
          }

          return false;
        }

        @Override
        public void onSuccess(Object result) {
          if (titleBar != null) {
            titleBar.selectRightTab();
          }
          // The detail is read from the fragment again at response time; when it is null the right
          // tab is already selected but the pager stays where it was.
          JewelryDetail jewel = getCharityDetailFragment().loadRecommend();
          if (jewel != null) {
            getAuctionAreaFragment().setJewelryDetail(jewel);
            viewPager.setCurrentItem(1, false);
          }
        }
      });
      return false;
    }
    // Marks the retry for onResume before the login screen opens.
    resumeAfterLogin = true;
    LoginActivity2.launchLoginFromTop();
    return true;
  }

  public void showAuctionDetail(JewelryDetail detail) {
    // Called from the delayed runnable in loadDetail when the two-tab layout was built.
    getCharityDetailFragment().bindSellerInfo(detail);
  }

  private void showJewelryDetail(JewelryDetail detail) {
    // Called from the delayed runnable in loadDetail when the single jewelry page was built.
    getJewelryDetailFragment().bindSellerInfo(detail);
  }

  @Override
  protected boolean isTranslucentStatusBar() {
    // The status bar is translucent; onCreate pads the title bar to match.
    return true;
  }

  /**
   * position is the page's offset from the centre: 0 on screen, -1 one page width to the left, 1
   * one to the right. Pages past either side are hidden. A page leaving to the left is shifted
   * back by the scrolled distance so it stays in place, and its negative Z keeps it under the
   * entering page, which scrolls in normally. For example, at position -0.5 on a 1080 px page,
   * translationX is 540 and translationZ is -0.5.
   */
  private class DepthPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(@NonNull View view, float position) {
      int pageWidth = view.getWidth();

      if (position < -1) {
        view.setVisibility(View.GONE);
      } else if (position <= 0) {
        view.setTranslationX(-position * pageWidth);
        androidx.core.view.ViewCompat.setTranslationZ(view, position);
      } else if (position > 1) {
        view.setVisibility(View.GONE);
      } else {
        view.setTranslationX(0);
      }
    }
  }
}
