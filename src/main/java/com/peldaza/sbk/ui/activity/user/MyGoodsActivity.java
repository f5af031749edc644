/*
 * Lists the user's supplier items in pages of ten, using an offset that grows with each loaded
 * page. Pull-to-refresh resets the offset to zero and reloads, and push-to-load-more requests the
 * page at the current offset. Each successful response clears the list when the offset is zero,
 * appends the items, and switches between the list and an empty-state layout. Failures only stop
 * the refresh and load-more indicators.
 */
package com.peldaza.sbk.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.SupplierAdapter;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.SupplierInfo;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.ui.widget.others.ListDividerDecoration;
import com.peldaza.sbk.ui.widget.reflesh.HomeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:我的货源<br>
 */
public class MyGoodsActivity extends TitleActivity {
    private RecyclerView recyclerView;
    private SupplierAdapter adapter;
    private List<SupplierInfo> goodsList;
    private LinearLayout emptyLayout;
    /**
     * PAGE_SIZE_TEXT is the limit sent to the server and must equal PAGE_SIZE, because the offset
     * advances by PAGE_SIZE after each page.
     */
    private static final int PAGE_SIZE = 10;
    private static final String PAGE_SIZE_TEXT = "10";
    private HomeRefreshLayout refreshLayout;
    private SupplierApi goodsModel = new SupplierApi();
    private int offset=0;

    private void init() {
        emptyLayout = findViewById(R.id.my_goods_without_content_ll);
        refreshLayout = findViewById(R.id.my_goods_super_swipe_reflesh_layout);
        recyclerView = findViewById(R.id.my_goods_recycler_view);
        // 初始化recycler_view_id
        recyclerView.addItemDecoration(new ListDividerDecoration(this, LinearLayoutManager.VERTICAL,(int) getResources().getDimension(R.dimen.dim29), getResources().getColor(R.color.transparent)));
        goodsList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SupplierAdapter(this);
        adapter.setItems(goodsList);
        recyclerView.setAdapter(adapter);

        refreshLayout.setDelegationOnPullRefreshListener(new HomeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the field before the request is what makes onSuccess treat this
                // response as a fresh first page and clear the old items.
                offset = 0;
                loadGoods(String.valueOf(offset), PAGE_SIZE_TEXT);
            }
        });
        refreshLayout.setDelegationOnPushLoadMoreListener(new HomeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadGoods(String.valueOf(offset), PAGE_SIZE_TEXT);
            }
        });
        // The first load runs with the offset at zero, so it also clears the list and starts the
        // paging.
        loadGoods(String.valueOf(offset), PAGE_SIZE_TEXT);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_goods);
        init();
    }
    @Override
    protected void onDestroy() {
        goodsModel.cancel();
        super.onDestroy();
    }
    private void loadGoods(String offset, final String limit) {
        goodsModel.getSupplierList(offset, limit, new HttpLoadCallback<List<SupplierInfo>>(getContentLayout()) {
            @Override
            public void onSuccess(List<SupplierInfo> info) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadMore(false);
                // This reads the activity's field, not the offset parameter, which has the same
                // name. An offset of zero marks a first load or refresh.
                if (MyGoodsActivity.this.offset == 0) {
                    goodsList.clear();
                }
                // A null response changes neither the list nor the views, although both indicators
                // have already been stopped above.
                if(info!=null) {
                    if (!info.isEmpty()) {
                        goodsList.addAll(info);
                    }
                    adapter.notifyDataSetChanged();
                    // When the list is empty, the refresh layout is hidden along with the list, so
                    // pull-to-refresh cannot be reached from the empty state.
                    if (goodsList.isEmpty()) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        // The offset grows by PAGE_SIZE whatever the page size returned: after 10
                        // items it is 10, and a load-more returning 4 items moves it to 20 with 14
                        // items shown.
                        MyGoodsActivity.this.offset += PAGE_SIZE;
                        emptyLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                // The offset is left unchanged on failure, so the next load-more asks for the same
                // page again.
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadMore(false);
            }
        });
    }
    public static void start(Context context) {
        Intent intent = new Intent(context, MyGoodsActivity.class);
        context.startActivity(intent);
    }
}
