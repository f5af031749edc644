/*
 * Shows one home tab as a refreshable list of jewelry items with an ad banner, configured from the
 * MainHomeTabInfo passed in the arguments. Each load runs in two steps: onLoadEnd fetches the
 * tab's ads, and its completion (success or not) calls loadHomeList, which fetches a page of items
 * and either replaces or appends them depending on refreshState. loadedCount and refreshState are
 * shared between the pull and push listeners and the request callbacks, so a pull resets the
 * offset while a push keeps it. Scroll idle, EventBus messages and becoming visible all lead to
 * refreshAuctioningEvent, which asks AuctionTaskManager to refresh the visible auction rows.
 */
package com.peldaza.sbk.ui.activity.main.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.AdCallback;
import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.MainHomeListAdapter;
import com.peldaza.sbk.auction.AuctionTaskManager;
import com.peldaza.sbk.constant.RefreshState;
import com.peldaza.sbk.eventbus.RefreshAuctioningEvent;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.ADInfo;
import com.peldaza.sbk.mvp.model.MainHomeInfo;
import com.peldaza.sbk.mvp.model.MainHomeTabInfo;
import com.peldaza.sbk.ui.activity.home.GoodsType;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.activity.main.MainHomeApi;
import com.peldaza.sbk.ui.activity.main.MainView;
import com.peldaza.sbk.ui.base.BaseFragment;
import com.peldaza.sbk.ui.widget.LinearLayoutManagerWrapper;
import com.peldaza.sbk.ui.widget.reflesh.HomeRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainHomeFragment extends BaseFragment<MainActivity> implements MainView, AdCallback {

    private static final String TAG = "MainHomeFragment";

    private HomeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MainHomeListAdapter adapter;
    /**
     * Read from the arguments in onViewCreated; the load methods dereference it, so they must only
     * run once it is set.
     */
    private MainHomeTabInfo tabInfo;
    private MainViewCallback tabCountListener;

    /**
     * loadedCount is the offset sent with the next list request and always equals the adapter's
     * current item count after a successful page; pageSize is the number of items asked for per
     * request.
     */
    private int loadedCount, pageSize;
    protected RefreshState refreshState = RefreshState.REFRESH;

    private MainHomeApi presenter = new MainHomeApi();

    /**
     * A pull restarts from offset zero in REFRESH mode so the next response replaces the list
     * instead of appending to it; onLoadStart reuses this same path.
     */
    private HomeRefreshLayout.OnRefreshListener onRefreshListener = new HomeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadedCount = 0;
            refreshState = RefreshState.REFRESH;
            onLoadEnd();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_refresh, container,false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so refreshAuctioningEvent receives no events
        // while the fragment is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments or tab info the views are left unbound and no request is made.
        if (bundle == null) {
            return;
        }
        tabInfo = bundle.getParcelable(KEY_MAIN_HOME_TAB_INFO);
        if (tabInfo == null) {
            return;
        }
        loadedCount = 0;
        pageSize = 10;
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setDelegationOnPullRefreshListener(onRefreshListener);
        // Load more keeps loadedCount unchanged, so the next request continues after the items
        // already shown.
        refreshLayout.setDelegationOnPushLoadMoreListener(new HomeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshState = RefreshState.LOAD_MORE;
                onLoadEnd();
            }
        });

        Context context = view.getContext();
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(context));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Auction rows are refreshed only when scrolling settles, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshAuctioningEvent(null);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling down (dy > 0) tells the parent to disable its refresh, scrolling up
                // re-enables it; dy of zero changes nothing.
                if (dy > 0) {
                    if (tabCountListener != null) {
                        tabCountListener.onRefreshEnabled(false);
                    }
                } else if (dy < 0) {
                    if (tabCountListener != null) {
                        tabCountListener.onRefreshEnabled(true);
                    }
                }
            }
        });


        // Maps the tab's style string to a list layout; any style other than the listed ones keeps
        // the THERE default, the same as style "2".
        MainHomeListAdapter.MainHomeUI home = MainHomeListAdapter.MainHomeUI.THERE;
        switch (tabInfo.getStyle()) {
            case "0":
                home = MainHomeListAdapter.MainHomeUI.ONE;
                break;
            case "1":
                home = MainHomeListAdapter.MainHomeUI.TWO;
                break;
            case "2":
                home = MainHomeListAdapter.MainHomeUI.THERE;
                break;
            case "3":
                home = MainHomeListAdapter.MainHomeUI.FOUR;
                break;
            case "10086":
                home = MainHomeListAdapter.MainHomeUI.ALL;
                break;
        }
        // The fragment is passed both as the adapter's host and as its AdCallback, so banner taps
        // arrive at onAdSelected.
        adapter = new MainHomeListAdapter(this, home, this);
        recyclerView.setAdapter(adapter);
        // Starts the first load right after the adapter is attached, with loadedCount 0 and the
        // initial REFRESH state.
        onLoadEnd();
    }

    @Override
    public void onLoadStart() {
        onRefreshListener.onRefresh();
    }

    @Override
    public void onLoadEnd() {
        final String ads_position = tabInfo.getAds_position();
        // The banner request comes first and the item list is chained from onComplete, so the list
        // still loads when the ad request fails.
        presenter.getAdsList(ads_position, new HttpCallback<List<ADInfo>>() {
            @Override
            public void onSuccess(List<ADInfo> data) {
                // The second argument is true only when the tab's type equals the Charity goods
                // type.
                adapter.setBanners(data,
                        TextUtils.equals(tabInfo.getType(), GoodsType.Charity.getType()));
            }

            @Override
            public void onComplete(int status, @NonNull List<ADInfo> t, @NonNull String reason) {
                super.onComplete(status, t, reason);
                loadHomeList();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAuctioningEvent(RefreshAuctioningEvent event) {
        // Skipped while the tab is hidden or before the list view exists, which covers the null
        // event sent from scroll and visibility callbacks.
        if(!isVisibleToUser() || recyclerView == null){
            return;
        }
        AuctionTaskManager.getInstance().refreshVisibleAuctions(recyclerView, adapter, new AuctionTaskManager.ScrollVisibilityChecker() {
            @Override
            public boolean canRefresh() {
                // The checker allows a refresh whenever the tab is visible; otherwise only when
                // the refresh layout exists and is not mid-refresh.
                if(isVisibleToUser()){
                    return true;
                }
                return refreshLayout != null && !refreshLayout.isRefreshing();
            }
        });
    }

    private void loadHomeList() {
        String homeType = tabInfo.getType();
        presenter.getHomeJewelry("",
                homeType,
                loadedCount,
                pageSize,
                new HttpLoadCallback<MainHomeInfo>(getContentLayout()) {
                    @Override
                    public void onSuccess(MainHomeInfo data) {
                        if (data == null) {
                            return;
                        }
                        // The total count from the response is reported to the parent together
                        // with this tab's index so the matching tab label can be updated.
                        int num = data.getNum();
                        int tabIndex = tabInfo.getIndex();
                        if (tabCountListener != null) {
                            tabCountListener.onItemChanged(tabIndex, num);
                        }
                        List<JewelryInfo> jewelryInfos = data.getList();
                        if (refreshState == RefreshState.REFRESH) {
                            adapter.setItems(jewelryInfos);
                        } else {
                            adapter.addItems(jewelryInfos);
                        }
                        List<?> homeInfos = adapter.getItems();
                        // With pageSize 10, a first page of 10 items sets loadedCount to 10; a
                        // load-more that adds 7 then sets it to 17, the offset for the following
                        // request.
                        loadedCount = homeInfos != null && !homeInfos.isEmpty() ? homeInfos.size() : 0;
                    }

                    @Override
                    public void onComplete(int status, @NonNull MainHomeInfo data,
                                           @NonNull String reason) {
                        super.onComplete(status, data, reason);
                        // Stops whichever indicator matches the request that just finished,
                        // whether it succeeded or failed.
                        if (refreshState == RefreshState.REFRESH) {
                            refreshLayout.setRefreshing(false);
                        } else {
                            refreshLayout.setLoadMore(false);
                        }
                    }
                });
    }

    @Override
    protected void setVisible() {
        super.setVisible();
        // The auction refresh is delayed by 1000 ms after the tab becomes visible instead of
        // running at once.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshAuctioningEvent(null);
            }
        }, 1000);
        if (tabCountListener != null) {
            tabCountListener.onRefreshEnabled(true);
        }
    }

    /**
     * Stores the tab info under KEY_MAIN_HOME_TAB_INFO, the key onViewCreated reads it back from.
     */
    public static MainHomeFragment newInstance(MainHomeTabInfo info) {
        final Bundle args = new Bundle();
        args.putParcelable(KEY_MAIN_HOME_TAB_INFO, info);
        MainHomeFragment fragment = new MainHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private static final String KEY_MAIN_HOME_TAB_INFO = "KEY_MAIN_HOME_TAB_INFO";

    @Override
    public void setCallback(MainViewCallback tabCountListener) {
        this.tabCountListener = tabCountListener;
    }

    @Override
    public void onAdSelected(ADInfo ad) {
        // A null ad is ignored; otherwise the ad handles its own click using the host activity.
        if (ad != null) {
            ad.onClick(getBaseActivity());
        }
    }
}
