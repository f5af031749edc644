/*
 * Generic base for tab pages that show a paged list and support pull-to-refresh and load-more. A
 * subclass supplies the adapter and loadPage(offset), which is expected to send its request with
 * createCallback(). The item type DATA is read by reflection from the subclass's generic
 * superclass and used to parse each JSON object. The fields offset and refreshState are shared
 * between the listeners and the callback: a refresh resets offset to 0 and replaces the items, and
 * load-more appends them. After each success, offset becomes the adapter's item count.
 */
package com.peldaza.sbk.ui.activity.main.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldaza.sbk.BO.Pagination;
import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.constant.RefreshState;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.MainHomeTabInfo;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.activity.main.MainView;
import com.peldaza.sbk.ui.base.BaseFragment;
import com.peldaza.sbk.ui.widget.LinearLayoutManagerWrapper;
import com.peldaza.sbk.ui.widget.reflesh.HomeRefreshLayout;
import com.peldaza.sbk.util.JsonUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class RefreshableListFragment<DATA> extends BaseFragment<MainActivity> implements MainView {

    /**
     * Number of items loaded so far, which is also the offset sent for the next page.
     */
    protected int offset;

    /**
     * Chooses between replacing and appending items, and which spinner onComplete stops.
     */
    protected RefreshState refreshState = RefreshState.REFRESH;

    protected HomeRefreshLayout refreshLayout;

    protected MainHomeTabInfo tabInfo;

    /**
     * Stays null when the arguments or tab info are missing. The callback then skips parsing.
     */
    private Type dataType;

    public abstract void loadPage(int offset);

    /**
     * Final, so every host-triggered reload goes through loadPage. It reuses the current offset
     * and refreshState and does not reset them.
     */
    @Override
    public final void onLoadEnd() {
        loadPage(offset);
    }


    protected BaseRecyclerAdapter<? extends RecyclerView.ViewHolder, DATA> adapter;

    public abstract BaseRecyclerAdapter<? extends RecyclerView.ViewHolder, DATA> createAdapter();


    protected MainViewCallback scrollListener;

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_refresh, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments or tab info, setup stops here, and refreshLayout, adapter and dataType
        // stay null.
        if (arguments == null) return;

        tabInfo = arguments.getParcelable("KEY_MAIN_HOME_TAB_INFO");
        if (tabInfo == null) return;

        // The cast needs the concrete class to extend this class directly with a real type
        // argument, for example class X extends RefreshableListFragment<Item>. A deeper subclass
        // or a raw one throws ClassCastException here.
        ParameterizedType t = (ParameterizedType) getClass().getGenericSuperclass();

        dataType = t.getActualTypeArguments()[0];

        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setDelegationOnPullRefreshListener(new HomeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets both fields before reloading, so the callback replaces the list
                // rather than appending.
                refreshState = RefreshState.REFRESH;
                offset = 0;
                onLoadEnd();
            }
        });
        refreshLayout.setDelegationOnPushLoadMoreListener(new HomeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Keeps the current offset, so the request asks for items after those already
                // shown.
                refreshState = RefreshState.LOAD_MORE;
                loadPage(offset);
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Content moving up turns the parent's refresh off and moving down turns it on. dy
                // equal to 0 leaves it unchanged.
                if (dy > 0) {
                    //手指上滑轮询
                    if (scrollListener != null) {
                        scrollListener.onRefreshEnabled(false);
                    }
                } else if (dy < 0) {
                    //手指下滑轮询
                    if (scrollListener != null) {
                        scrollListener.onRefreshEnabled(true);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
        // Created before the first loadPage so the callback always has an adapter to fill.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        loadPage(offset);
    }

    @Override
    protected void setVisible() {
        super.setVisible();
        if (scrollListener != null) {
            scrollListener.onRefreshEnabled(true);
        }
    }

    /**
     * On success, the total count is reported with this tab's index, the page is parsed into DATA,
     * and the items are set or added. offset is then taken from the adapter. For example, a
     * refresh returning 10 items gives offset 10, and a load-more of 10 more gives 20. A null list
     * leaves the items as they were, and offset is still recomputed.
     */
    protected HttpLoadCallback<Pagination<JsonObject>> createCallback() {
        return new HttpLoadCallback<Pagination<JsonObject>>(getContentLayout()) {
            @Override
            public void onSuccess(Pagination<JsonObject> data) {
                final int index = tabInfo.getIndex();
                if (scrollListener != null) {
                    scrollListener.onItemChanged(index, data.getNum());
                }
                List<JsonObject> list = data.getList();
                if (dataType != null && list != null) {
                    List<DATA> parsedList = new ArrayList<>();
                    for (JsonObject json : list) {
                        parsedList.add(JsonUtil.fromJsonElement(json, dataType));
                    }
                    if (refreshState == RefreshState.REFRESH) {
                        adapter.setItems(parsedList);
                    } else {
                        adapter.addItems(parsedList);
                    }
                }
                offset = adapter.getItemCount();
            }

            @Override
            public void onComplete(int code, @NonNull Pagination<JsonObject> data, @NonNull String message) {
                // Stops only the indicator that matches the current request type, then runs the
                // subclass hook.
                if (refreshState == RefreshState.REFRESH) {
                    refreshLayout.setRefreshing(false);
                } else {
                    refreshLayout.setLoadMore(false);
                }
                onDataLoaded();
            }
        };
    }

    /**
     * Empty hook that subclasses override to act after each completed request.
     */
    protected void onDataLoaded() {
    }

    /**
     * Same reset as a pull refresh, for subclasses to call from code without the user pulling.
     */
    protected void refresh() {
        refreshState = RefreshState.REFRESH;
        offset = 0;
        loadPage(offset);
    }

    @Override
    public void setCallback(MainViewCallback callback) {
        this.scrollListener = callback;
    }
}
