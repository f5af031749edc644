/*
 * Loads the user's collected items page by page into a two-column grid with pull-to-refresh and
 * load-more. An item is removed when the user cancels it here or when an uncollect event arrives
 * from elsewhere. The page field holds the offset of the next request: a refresh resets it to 0,
 * each successful load adds 20, and a load at offset 0 replaces the list instead of appending.
 * Each change to the list ends in refreshEmptyState, which swaps the grid for the empty layout and
 * notifies the adapter, and the EventBus subscription lasts from onStart to onStop.
 */
package com.peldaza.sbk.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.CollectionAdapter;
import com.peldaza.sbk.adapter.TextActionListener;
import com.peldaza.sbk.eventbus.CollectEvent;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.ui.widget.decoration.GridDividerDecoration;
import com.peldaza.sbk.ui.widget.reflesh.HomeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收藏的商品列表
 */
public class CollectionActivity extends TitleActivity {

    private CollectionAdapter collectionAdapter;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private GridLayoutManager layoutManager;
    private List<JewelryInfo> collectedItems;
    private HomeRefreshLayout refreshLayout;
    private UserCollectApi collectionModel;
    /**
     * Offset sent with each request rather than a page number; it steps through 0, 20, 40 as loads
     * succeed.
     */
    private int page;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        init();
    }

    private void init() {
        collectionModel = new UserCollectApi();
        recyclerView = (RecyclerView) findViewById(R.id.colloction_recycler_view);
        emptyLayout = (LinearLayout) findViewById(R.id.user_without_content_ll);
        refreshLayout = (HomeRefreshLayout) findViewById(R.id.super_swipe_reflesh_layout);
        refreshLayout.setDelegationOnPullRefreshListener(new HomeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the offset makes the next successful response replace the list.
                page = 0;
                loadCollections();
            }
        });
        refreshLayout.setDelegationOnPushLoadMoreListener(new HomeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more keeps the current offset, so it fetches the next 20 after the items
                // already loaded.
                loadCollections();
            }
        });
        layoutManager = new GridLayoutManager(getBaseContext(), 2);
        collectedItems = new ArrayList<>();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridDividerDecoration((int) getResources().getDimension(R.dimen.dim30),
                (int) getResources().getDimension(R.dimen.dim30), getResources().getColor(R.color.user_background)));
        collectionAdapter = new CollectionAdapter(this, true);
        // The adapter is given this list, which loadCollections and messageEventBus then change in
        // place.
        collectionAdapter.setItems(collectedItems);
        collectionAdapter.setActionListener(new TextActionListener() {
            @Override
            public void onFirstAction(String id) {

            }

            @Override
            public void onSecondAction(final String id) {
                // The item is removed from the adapter only after the server confirms the cancel.
                collectionModel.cancelCollect(id, new HttpLoadCallback<Object>(getRequestTag()) {
                    @Override
                    public void onSuccess(Object data) {
                        collectionAdapter.removeById(id);
                        refreshEmptyState();
                    }
                });
            }
        });
        recyclerView.setAdapter(collectionAdapter);
        loadCollections();
    }

    /**
     * Because the subscription is sticky, an event posted while this screen was stopped still
     * arrives when onStart registers again. Only events for a cancelled collection act here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEventBus(CollectEvent messageEvent) {
        if (messageEvent.isCollect()) {
            return;
        }
        for (int k = 0; k < collectedItems.size(); k++) {
            JewelryInfo mJewelryInfo = collectedItems.get(k);
            // Only the first matching item is removed, and only then is the sticky event cleared
            // so it is not delivered again.
            if (mJewelryInfo != null && mJewelryInfo.getId().equals(messageEvent.getId())) {
                collectedItems.remove(k);
                refreshEmptyState();
                EventBus.getDefault().removeStickyEvent(messageEvent);
                break;
            }
        }
    }

    private void loadCollections() {
        collectionModel.getCollectList(String.valueOf(page), String.valueOf(20),
                new HttpLoadCallback<List<JewelryInfo>>(getRequestTag()) {
                    @Override
                    public void onSuccess(List<JewelryInfo> data) {
                        // A null response changes neither the list nor the offset.
                        if (data == null) {
                            return;
                        }
                        // Example: after a refresh page is 0, so the returned items replace the
                        // list and page becomes 20; the next load-more asks for offset 20 and
                        // appends.
                        if (page == 0) {
                            collectedItems.clear();
                        }
                        // The offset grows by the fixed page size, not by data.size(), so a short
                        // page still advances it by 20.
                        page += 20;
                        collectedItems.addAll(data);
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoadMore(false);
                        refreshEmptyState();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        super.onFailure(errorMsg);
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoadMore(false);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        collectionModel.release();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events reach this screen only while it is started, apart from a sticky event, which is
        // delivered when the screen registers again.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新空列表状态
     */
    public void refreshEmptyState() {
        // When the list is empty, the refresh layout is hidden along with the grid.
        if (collectedItems.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        collectionAdapter.notifyDataSetChanged();
    }

    public static void startCollectionList(Context context) {
        Intent intent = new Intent(context, CollectionActivity.class);
        context.startActivity(intent);
    }

}
