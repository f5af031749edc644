package com.peldaza.sbk.ui.base;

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
import com.peldaza.sbk.ui.widget.LinearLayoutManagerWrapper;
import com.peldaza.sbk.ui.widget.reflesh.HomeRefreshLayout;
import com.peldaza.sbk.util.JsonUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of D with pull-to-refresh and load-more. The view needs refresh_layout and
 * recycler_view (fragment_refresh by default). The first page loads the first time the fragment
 * becomes visible. D is read from the subclass's generic superclass, so a concrete subclass must
 * extend this class directly with concrete type arguments.
 */
public abstract class BaseListFragment<D, A extends BaseActivity> extends BaseFragment<A> {

    /**
     * Number of items shown. The next page starts here, and a refresh resets it to 0.
     */
    private int offset;

    private RefreshState refreshState = RefreshState.REFRESH;

    private HomeRefreshLayout refreshLayout;

    protected RecyclerView recyclerView;

    protected BaseRecyclerAdapter<? extends RecyclerView.ViewHolder, D> adapter;

    private OnPageChangeListener pageListener;

    /**
     * Requests the page that starts at offset, with the callback from createLoadCallback().
     */
    public abstract void loadPage(int offset);

    public abstract BaseRecyclerAdapter<? extends RecyclerView.ViewHolder, D> createAdapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_refresh, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setDelegationOnPullRefreshListener(new HomeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        refreshLayout.setDelegationOnPushLoadMoreListener(new HomeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshState = RefreshState.LOAD_MORE;
                loadPage(offset);
            }
        });
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        refresh();
    }

    /**
     * Loads the first page again; its items replace the shown ones.
     */
    public void refresh() {
        refreshState = RefreshState.REFRESH;
        offset = 0;
        loadPage(offset);
    }

    /**
     * The callback loadPage passes to its request. It parses each item of the page into D, replaces
     * (refresh) or extends (load more) the adapter's items and reports the total count to the page
     * listener.
     */
    protected HttpLoadCallback<Pagination<JsonObject>> createLoadCallback() {
        return new HttpLoadCallback<Pagination<JsonObject>>(getContentLayout()) {
            @Override
            public void onSuccess(Pagination<JsonObject> data) {
                List<JsonObject> list = data.getList();
                if (list != null) {
                    Type dataType = ((ParameterizedType) BaseListFragment.this.getClass()
                            .getGenericSuperclass()).getActualTypeArguments()[0];
                    List<D> items = new ArrayList<>();
                    for (JsonObject json : list) {
                        items.add(JsonUtil.fromJsonElement(json, dataType));
                    }
                    if (refreshState == RefreshState.REFRESH) {
                        adapter.setItems(items);
                    } else {
                        adapter.addItems(items);
                    }
                }
                offset = adapter.getItemCount();
                if (pageListener != null) {
                    pageListener.onPageChanged(data.getNum());
                }
            }

            @Override
            public void onComplete(int code, @NonNull Pagination<JsonObject> data, @NonNull String message) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadMore(false);
            }
        };
    }

    public void setPageListener(OnPageChangeListener listener) {
        this.pageListener = listener;
    }

    public interface OnPageChangeListener {
        /**
         * Called after each loaded page with the total item count the server reports.
         */
        void onPageChanged(int count);
    }
}
