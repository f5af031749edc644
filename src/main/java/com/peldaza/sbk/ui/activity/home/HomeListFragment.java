/*
 * Shows the goods of one GoodsType in a pull-to-refresh list. The type travels in the fragment
 * arguments, set by newInstance and read again on every load. The first page is requested from
 * offset 0 by onLazyLoad and by pull-refresh. Push-to-load-more requests the next page starting at
 * the current item count. Each answer either replaces or extends the adapter's rows, and both
 * refresh indicators are reset when the request completes.
 */
package com.peldaza.sbk.ui.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.MainHomeInfo;
import com.peldaza.sbk.ui.activity.home.adapter.JewelryInfoAdapter;
import com.peldaza.sbk.ui.activity.main.MainHomeApi;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.base.BaseFragment;
import com.peldaza.sbk.ui.widget.LinearLayoutManagerWrapper;
import com.peldaza.sbk.ui.widget.reflesh.HomeRefreshLayout;

/**
 * The goods of one GoodsType, auction and buy-now rows alike, paged by offset: each with its
 * picture, which opens the preview with likes, or its video. Loads when first shown.
 */
public class HomeListFragment extends BaseFragment<BaseActivity> {

    private static final String KEY_GOODS_TYPE = "goods_type";
    /**
     * Page size sent with each request; once 10 rows are shown, load-more asks from offset 10.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Shared by every load of this fragment, so cancelAll in onDestroy drops any of them still
     * pending.
     */
    private final MainHomeApi presenter = new MainHomeApi();
    private HomeRefreshLayout refreshLayout;
    private JewelryInfoAdapter adapter;

    public static HomeListFragment newInstance(GoodsType type) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_GOODS_TYPE, type);
        HomeListFragment fragment = new HomeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_refresh, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        adapter = new JewelryInfoAdapter(getContext());
        recyclerView.setAdapter(adapter);
        refreshLayout.setDelegationOnPullRefreshListener(new HomeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                load(0);
            }
        });
        refreshLayout.setDelegationOnPushLoadMoreListener(new HomeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next offset is the number of rows already shown: after two pages of 10 it
                // asks from 20.
                load(adapter.getItemCount());
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        // Called by the base fragment; starting at offset 0 means it replaces whatever the list
        // holds.
        load(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.cancelAll();
    }

    /**
     * Offset 0 replaces the list, any other appends to it.
     */
    private void load(final int offset) {
        GoodsType type = (GoodsType) getArguments().getSerializable(KEY_GOODS_TYPE);
        presenter.getHomeJewelry("", type.getType(), offset, PAGE_SIZE,
                new HttpLoadCallback<MainHomeInfo>(getContentLayout()) {
                    @Override
                    public void onSuccess(MainHomeInfo data) {
                        // A null answer leaves the current rows as they are.
                        if (data == null) {
                            return;
                        }
                        if (offset == 0) {
                            adapter.setItems(data.getList());
                        } else {
                            adapter.addItems(data.getList());
                        }
                    }

                    @Override
                    public void onComplete(int code, @NonNull MainHomeInfo data, @NonNull String info) {
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoadMore(false);
                    }
                });
    }
}
