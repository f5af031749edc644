/*
 * Loads goods ten at a time through MainSearchApi for a list of key-value filters and shows them,
 * with banner ads fetched from MainHomeApi when the BANNER_STATUS argument is 1. Filters come from
 * the classify tab drop-downs, from setFilters and setFiltersWithListener, and from a replayed
 * CollectEvent. Each fresh load replaces currentFilters and resets pageStart to 0, while load-more
 * keeps the offset. appendGoods is the one place that changes SBKGoodsList2 and pageStart after a
 * response. Lists and views are built in initViews from onViewCreated, so the filter methods need
 * the view to exist.
 */
package com.peldaza.sbk.ui.activity.main.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.GoodsListAdapter;
import com.peldaza.sbk.eventbus.CollectEvent;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.image.BannerImageLoader;
import com.peldaza.sbk.mvp.model.ADInfo;
import com.peldaza.sbk.mvp.model.DropDownType;
import com.peldaza.sbk.mvp.model.FilterKeyValue;
import com.peldaza.sbk.mvp.model.GoodListDropDown;
import com.peldaza.sbk.ui.activity.home.HomeRequest;
import com.peldaza.sbk.ui.activity.main.LoadStateListener;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.activity.main.MainHomeApi;
import com.peldaza.sbk.ui.activity.main.MainSearchApi;
import com.peldaza.sbk.ui.base.BaseFragment;
import com.peldaza.sbk.ui.widget.GoodsClassifyLayout;
import com.peldaza.sbk.ui.widget.decoration.GridDividerDecoration;
import com.peldaza.sbk.ui.widget.reflesh.HomeRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import github.skcodestack.nestedrefresh.NestedRefreshLoadMoreLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Two-column goods grid with an optional banner, classify tabs, pull-to-refresh and load-more.
 * currentFilters holds the filter set of the latest request, and every load path overwrites it.
 */
public class GoodsListFragment extends BaseFragment<MainActivity> implements LoadStateListener {
    /**
     * Notified with notifyDataSetChanged after each response changes SBKGoodsList2.
     */
    private GoodsListAdapter adapter;
    private NestedRefreshLoadMoreLayout nestRefreshLayout;
    private HomeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    /**
     * Goods on screen; emptied when a response arrives with pageStart at 0 and extended otherwise.
     * Its emptiness picks between the empty view and the list.
     */
    private List<JewelryInfo> SBKGoodsList2;
    private MainSearchApi goodsModel = new MainSearchApi();
    /**
     * Offset sent with the next request, in steps of the page size 10; a fresh load sets it to 0
     * and each non-empty page adds 10.
     */
    private int pageStart;
    private GridLayoutManager layoutManager;
    private ClassifyListener classifyListener;
    private GoodsClassifyLayout classifyLayout;
    /**
     * Last list passed to setFilters or setFiltersWithListener; addFilter reads only whether it is
     * non-empty.
     */
    private ArrayList<FilterKeyValue> filters;
    private ViewGroup bannerContainer;
    private Banner banner;
    private MainHomeApi adPresenter = new MainHomeApi();
    private HomeRequest homeHelper = new HomeRequest();
    /**
     * From the arguments; 1 requests ads, any other value hides the banner. Bundle.getInt gives 0
     * when the key is missing.
     */
    private int BANNER_STATUS;
    private ArrayList<FilterKeyValue> pageFilters;
    /**
     * Filter set last sent for a fresh page; refresh and load-more copy it to repeat the same
     * query.
     */
    private ArrayList<FilterKeyValue> currentFilters;

    /**
     * Called only after a non-null response, so a failed or null response keeps the current view.
     */
    private void updateEmptyView() {
        if (SBKGoodsList2.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events can still arrive after the view is gone
        // and before the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.goods_list_fragment_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (goodsModel != null) {
            goodsModel.cancelAll();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (banner != null) {
            // banner is null if the view was never created, hence the check.
            banner.releaseBanner();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CollectEvent collectEvent) {
        // Removing the sticky event keeps it from being delivered again on a later registration.
        EventBus.getDefault().removeStickyEvent(collectEvent);
        // Delivered on registration in onCreate before initViews; the first load is fresh then.
        if (currentFilters == null) {
            return;
        }
        // This is a copy because applyFilters clears currentFilters before adding params back.
        // Passing currentFilters itself would send an empty list.
        List<FilterKeyValue> lastMap = new ArrayList<>();
        lastMap.addAll(currentFilters);
        applyFilters(lastMap);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void loadGoodsPage(List<FilterKeyValue> params) {
        // Callers pass pageFilters, a copy, since clearing currentFilters would also empty an
        // argument that was currentFilters.
        currentFilters.clear();
        currentFilters.addAll(params);
        // Unlike the other loads, pageStart is not reset here, so refresh sets it to 0 first and
        // load-more continues from the last offset. The size 10 must match the step added in
        // appendGoods.
        goodsModel.getIndexList(params, String.valueOf(pageStart), String.valueOf(10),
                new HttpLoadCallback<List<JewelryInfo>>(getContentLayout()) {
                    @Override
                    public void onSuccess(List<JewelryInfo> result) {
                        if (result != null) {
                            appendGoods(result);
                            adapter.notifyDataSetChanged();
                            updateEmptyView();
                        }
                        // Runs even for a null result, so whichever indicator started the load,
                        // refresh or load-more, is stopped.
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoadMore(false);
                    }

                    @Override
                    public void onFailure(String message) {
                        // Both indicators are also stopped on failure; the list keeps what it had.
                        super.onFailure(message);
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoadMore(false);
                    }
                });
    }

    private void initRefresh(View rootView) {
        nestRefreshLayout = rootView.findViewById(R.id.nest_refresh_load_more_refresh);
        // The outer layout's own pull actions are off; the inner HomeRefreshLayout handles pulls
        // through the delegation listeners below.
        nestRefreshLayout.setRefreshEnabled(false);
        nestRefreshLayout.setLoadMoreEnabled(false);
        nestRefreshLayout.setMode(NestedRefreshLoadMoreLayout.Mode.OVERLAP);
        refreshLayout = rootView.findViewById(R.id.nest_refresh_home_refresh_layout);

        refreshLayout.setDelegationOnPullRefreshListener(new HomeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // pageFilters is refilled from currentFilters and pageStart set to 0, so
                // appendGoods clears the list before adding page one again.
                pageFilters.clear();
                pageFilters.addAll(currentFilters);
                pageStart = 0;
                loadGoodsPage(pageFilters);
            }
        });
        refreshLayout.setDelegationOnPushLoadMoreListener(new HomeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageStart is kept, so after two full pages the request asks for offset 20.
                pageFilters.clear();
                pageFilters.addAll(currentFilters);
                loadGoodsPage(pageFilters);
            }
        });
    }

    private void initViews(View view) {
        // Defaults to true, so with no arguments the default ordering tab is selected and the
        // first load starts.
        boolean EXTRA_DEFAULT_SELECT = true;
        if (null != getArguments()) {
            BANNER_STATUS = getArguments().getInt("BANNER_STATUS");
            EXTRA_DEFAULT_SELECT = getArguments().getBoolean(KEY_LIST, true);

        }

        recyclerView = view.findViewById(R.id.goods_list_frag_rv);
        emptyLayout = view.findViewById(R.id.user_goods_null_ll);
        bannerContainer = view.findViewById(R.id.goods_list_banner_rl);
        banner = view.findViewById(R.id.banner_bn);
        classifyLayout = view.findViewById(R.id.goods_list_classify_gcl);

        layoutManager = new GridLayoutManager(getBaseActivity(), 2);
        SBKGoodsList2 = new ArrayList<>();
        // currentFilters and pageFilters are created here, so applyFilters, addFilter, reloadGoods
        // and the refresh listeners must not run before initViews.
        currentFilters = new ArrayList<>();
        pageFilters = new ArrayList<>();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new GridDividerDecoration(
                        getResources().getDimensionPixelOffset(R.dimen.dim12),
                        getResources().getDimensionPixelOffset(R.dimen.dim20),
                        getResources().getColor(android.R.color.transparent), false
                )
        );

        adapter = new GoodsListAdapter(getBaseActivity());
        adapter.setItems(SBKGoodsList2);
        recyclerView.setAdapter(adapter);
        // Needs pageFilters and currentFilters from just above, which the refresh listeners copy
        // between.
        initRefresh(view);

        if (BANNER_STATUS == 1) {
            // A null or empty ad list hides the banner area instead of showing an empty banner.
            adPresenter.getAdsList("1", new HttpCallback<List<ADInfo>>() {
                @Override
                public void onSuccess(List<ADInfo> entities) {
                    if (entities != null && !entities.isEmpty()) {
                        bannerContainer.setVisibility(View.VISIBLE);
                        setupBanner(banner, entities);
                    } else {
                        bannerContainer.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            bannerContainer.setVisibility(View.GONE);
        }

        // Each drop-down tab opens its popup, then fetches options for its type with the tapped
        // title marked checked; choosing an option adds it as a filter and reloads.
        classifyLayout.setItemClick(new GoodsClassifyLayout.ItemClickListener() {
            @Override
            public void onItemClicked(String title) {
                classifyLayout.showPopup();
                loadDropDown(DropDownType.ITEM, DropDownType.ITEM.type, title);
            }

            @Override
            public void onSyntheticalClicked(String title) {
                classifyLayout.showPopup();
                loadDropDown(DropDownType.SYNTHETICAL, DropDownType.SYNTHETICAL.type, title);
            }

            @Override
            public void onAuctionClicked(String title) {
                classifyLayout.showPopup();
                loadDropDown(DropDownType.AUCTION, DropDownType.AUCTION.type, title);
            }

            @Override
            public void onFilterClicked() {
                // The filter tab opens no popup here; it only notifies the listener, if one was
                // set.
                if (classifyListener != null) {
                    classifyListener.onClassifyTap();
                }
            }

            @Override
            public void onDropDownSelected(GoodListDropDown down) {
                addFilter(down.getId(), down.getVal());
            }
        });

        if (EXTRA_DEFAULT_SELECT) {
            GoodListDropDown down = new GoodListDropDown(DropDownType.SYNTHETICAL, "orderby",
                    "synthetical", "综合", true);
            // Puts an orderby option on tab 0 and highlights it, then fetches the options for that
            // tab.
            classifyLayout.setTabDropDown(0, down);
            classifyLayout.highlightTab(0);
            loadDropDown(DropDownType.SYNTHETICAL, DropDownType.SYNTHETICAL.type, down.getTitle());
            // filters is still null here, so addFilter sends only this entry: currentFilters
            // becomes [orderby=synthetical] and page one loads.
            addFilter(down.getId(), down.getVal());
        }

        // The negative dim15 value pulls the card and the refresh layout up by that many pixels so
        // they overlap the view above.
        int marginPx = -getResources().getDimensionPixelOffset(R.dimen.dim15);
        View cardView = view.findViewById(R.id.card_view_2);
        AppBarLayout.LayoutParams cardLayoutParams = (AppBarLayout.LayoutParams) cardView.getLayoutParams();
        if (cardLayoutParams != null) {
            cardLayoutParams.topMargin = marginPx;
            cardView.setLayoutParams(cardLayoutParams);
        }
// 同时修改 NestedRefreshLoadMoreLayout 的 topMargin
        CoordinatorLayout.LayoutParams nestLayoutParams =
                (CoordinatorLayout.LayoutParams) nestRefreshLayout.getLayoutParams();
        if (nestLayoutParams != null) {
            nestLayoutParams.topMargin = marginPx;
            nestRefreshLayout.setLayoutParams(nestLayoutParams);
        }
    }

    /**
     * A fresh first-page load for a given list: tab 3's drop-down is reset, pageStart goes to 0,
     * and there is no onFailure override, unlike loadGoodsPage.
     */
    private void applyFilters(List<FilterKeyValue> params) {
        classifyLayout.setTabDropDown(3, null);
        currentFilters.clear();
        currentFilters.addAll(params);
        pageStart = 0;
        goodsModel.getIndexList(params, String.valueOf(pageStart),
                String.valueOf(10),
                new HttpLoadCallback<List<JewelryInfo>>(getContentLayout()) {
                    @Override
                    public void onSuccess(List<JewelryInfo> result) {
                        if (result != null) {
                            appendGoods(result);
                            adapter.notifyDataSetChanged();
                            updateEmptyView();
                        }
                    }
                });
    }

    /**
     * type is copied onto every returned option, and only an option whose title equals title is
     * marked checked; a null title checks none.
     */
    private void loadDropDown(final DropDownType type, String key, final String title) {
        goodsModel.getDropDownList(key, new HttpLoadCallback<List<GoodListDropDown>>(getContentLayout()) {
            @Override
            public void onSuccess(List<GoodListDropDown> result) {
                for (int i = 0; i < result.size(); i++) {
                    result.get(i).setType(type);
                    if (title != null && title.equals(result.get(i).getTitle())) {
                        result.get(i).setChecked(true);
                    }
                }
                classifyLayout.setDropDowns(result);
            }
        });
    }

    private void addFilter(String key, String value) {
        List<FilterKeyValue> lastMap = new ArrayList<>();
        // Earlier filters are kept only when the stored filters field is non-empty. For example,
        // currentFilters [a] plus b gives [a, b] in that case, and [b] otherwise. Keys are not
        // merged, so picking orderby twice sends two orderby entries.
        if (filters != null && !filters.isEmpty()) {
            lastMap.addAll(currentFilters);
        }
        // The new pair always goes last, after any kept filters.
        lastMap.add(new FilterKeyValue(key, value));
        currentFilters.clear();
        currentFilters.addAll(lastMap);
        pageStart = 0;
        goodsModel.getIndexList(lastMap, String.valueOf(pageStart),
                String.valueOf(10),
                new HttpLoadCallback<List<JewelryInfo>>(getContentLayout()) {
                    @Override
                    public void onSuccess(List<JewelryInfo> result) {
                        if (result != null) {
                            appendGoods(result);
                            adapter.notifyDataSetChanged();
                            // The popup closes only when a non-null response arrives.
                            classifyLayout.dismissPopup();
                            updateEmptyView();
                        }
                    }
                }
        );
    }

    /**
     * Example: pageStart 0 and 10 items clears the list, adds 10 and sets pageStart to 10; an
     * empty next page leaves both unchanged, so load-more asks for offset 10 again.
     */
    private void appendGoods(List<JewelryInfo> list) {
        if (pageStart == 0) {
            SBKGoodsList2.clear();
        }
        if (!list.isEmpty()) {
            pageStart += 10;
            SBKGoodsList2.addAll(list);
        }
    }

    /**
     * Same as applyFilters but calls listener.onSuccess after the goods are added and before the
     * adapter is notified; the listener may be null.
     */
    private void reloadGoods(List<FilterKeyValue> filters, final FilterResultListener listener) {
        classifyLayout.setTabDropDown(3, null);
        currentFilters.clear();
        currentFilters.addAll(filters);
        pageStart = 0;
        goodsModel.getIndexList(filters, String.valueOf(pageStart),
                String.valueOf(10),
                new HttpLoadCallback<List<JewelryInfo>>(getContentLayout()) {
                    @Override
                    public void onSuccess(List<JewelryInfo> result) {
                        if (result != null) {
                            appendGoods(result);
                            if (listener != null) {
                                listener.onSuccess();
                            }
                            adapter.notifyDataSetChanged();
                            updateEmptyView();
                        }
                    }
                });
    }

    private void setupBanner(final Banner banner, final List<ADInfo> ads) {
        List<String> bannerUrl = new ArrayList<>();
        // One URL per ad, in ad order, so a banner position maps to an ad by index.
        for (ADInfo ad : ads) {
            bannerUrl.add(ad.getPic_url());
        }
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        // setupBanner is called only with a non-empty ad list, so autoplay is on there.
        banner.isAutoPlay(!bannerUrl.isEmpty());
        banner.setDelayTime(5000);
        banner.setImageLoader(new BannerImageLoader(this));
        banner.update(bannerUrl);
        try {
            // Reads the banner's private imageViews list by reflection to give each image view its
            // own click listener, tagged with its index.
            Field field = Banner.class.getDeclaredField("imageViews");
            field.setAccessible(true);
            List imageViews = (List) field.get(banner);
            for (int i = 0, length = imageViews.size(); i < length; i++) {
                View view = (View) imageViews.get(i);
                view.setTag(R.id.banner_bn, i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (Integer) view.getTag(R.id.banner_bn);
                        // The index is reduced modulo the ad count, e.g. index 4 with 3 ads opens
                        // ad 1.
                        ADInfo ad = ads.get(position % ads.size());
                        ad.onClick(getBaseActivity());
                    }
                });
            }
        } catch (Exception e) {
            // If the field is missing or the read fails, the trace is printed and setup continues
            // with the listener below.
            e.printStackTrace();
        }
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Here the position is used as given, with no modulo.
                ADInfo ad = ads.get(position);
                ad.onClick(getBaseActivity());
            }
        });
    }

    public void setClassifyListener(ClassifyListener classifyListener) {
        this.classifyListener = classifyListener;
    }

    /**
     * Stores the list and reloads right away only when the fragment is added and visible;
     * otherwise the list is just kept.
     */
    public void setFilters(ArrayList<FilterKeyValue> filters) {
        this.filters = filters;
        if (isVisible() && isAdded()) {
            applyFilters(filters);
        }
    }

    public void setFiltersWithListener(ArrayList<FilterKeyValue> filters, final FilterResultListener listener) {
        this.filters = filters;
        // Same condition as setFilters; the listener reaches reloadGoods only when the reload
        // runs.
        if (isVisible() && isAdded()) {
            reloadGoods(filters, listener);
        }
    }

    /**
     * Refresh and scroll notifications need no action in this list.
     */
    @Override
    public void onRefreshStart() {
    }

    @Override
    public void onRefreshEnd() {
    }

    @Override
    public void onScrolled(int scrollY) {

    }

    public interface ClassifyListener {
        /**
         * Called when the classify layout's filter tab is tapped.
         */
        void onClassifyTap();
    }

    public interface FilterResultListener {
        /**
         * reloadGoods calls onSuccess after a non-null response.
         */
        void onSuccess();

        void onDone();
    }

    /**
     * Arguments key for whether the default ordering tab is preselected; a missing key means true.
     */
    public static final String KEY_LIST = "key_list";
}
