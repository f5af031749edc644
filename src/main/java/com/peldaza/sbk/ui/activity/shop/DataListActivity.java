/*
 * Shows the shop's settlement rows grouped by calendar day, with pull to refresh and push to load
 * more. The first load and both gestures go through loadData, which asks getSettledList for rows
 * from offset on. On success, addToGroup files each row under its day in groups and the adapter is
 * notified. offset is the shared paging state: refresh resets it to 0, and a reply that arrives at
 * 0 replaces the groups instead of adding to them.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.Pagination;
import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.DataListModel;
import com.peldaza.sbk.mvp.model.SettleListData;
import com.peldaza.sbk.ui.activity.shop.adapter.DataListAdapter;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.ui.widget.reflesh.HomeRefreshLayout;
import com.peldaza.sbk.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The data center's detail list of the shop's own settlements, grouped by day. Type "0" lists the
 * sales (by order time), "5" the settled income (by settlement time).
 */
public class DataListActivity extends TitleActivity {

    private static final String EXTRA_TYPE = "TYPE";

    /**
     * Also passed to the adapter, and used by addToGroup to pick which time a row is grouped by.
     */
    private String type;
    private HomeRefreshLayout refreshLayout;
    private DataListAdapter adapter;
    /**
     * Handed to the adapter once in onCreate and afterwards only changed in place, never replaced.
     */
    private final List<DataListModel> groups = new ArrayList<>();
    /**
     * Number of settlement rows loaded so far; the next page starts here.
     */
    private int offset = 0;
    private final ShopRepository shopApi = new ShopRepository();

    public static void start(Context context, String type) {
        Intent intent = new Intent(context, DataListActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_list);
        type = getIntent().getStringExtra(EXTRA_TYPE);
        setTitleText("5".equals(type) ? "收入明细" : "销售明细");
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setDelegationOnPullRefreshListener(new HomeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting first makes the coming reply clear the old groups.
                offset = 0;
                loadData();
            }
        });
        refreshLayout.setDelegationOnPushLoadMoreListener(new HomeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DataListAdapter(this, type);
        adapter.setItems(groups);
        recyclerView.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        // offset goes in as the page argument, the fixed "1" as the request type and this screen's
        // type as its status, with an empty keyword.
        shopApi.getSettledList(offset, "1", "", type, new HttpLoadCallback<Pagination<SettleListData>>(getContentLayout()) {
            @Override
            public void onSuccess(Pagination<SettleListData> data) {
                // offset is read when the reply arrives, so a refresh sent at 0 clears the groups
                // while a load-more reply adds to them.
                if (offset == 0) {
                    groups.clear();
                }
                List<SettleListData> list = data.getList();
                if (list != null) {
                    for (SettleListData item : list) {
                        addToGroup(item);
                    }
                    // Example: a first reply of 20 rows sets offset to 20, and the next load-more
                    // asks from 20. An empty or null list leaves offset unchanged.
                    offset += list.size();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete(int code, @NonNull Pagination<SettleListData> data, @NonNull String msg) {
                // Both indicators are reset after each reply, because this callback does not know
                // whether a refresh or a load-more started it.
                super.onComplete(code, data, msg);
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadMore(false);
            }
        });
    }

    /**
     * A row joins the group of its day, or starts a new group after the others.
     */
    private void addToGroup(SettleListData item) {
        // Income rows (type "5") are grouped by settlement time and sales rows by order time.
        String time = "5".equals(type) ? item.getSettled_time() : item.getAddtime();
        String date = DateUtil.convertDateFormat(time, DateUtil.FORMAT_DATE_TIME, DateUtil.FORMAT_DATE);
        // A linear search, so rows of one day merge even when they arrive on different pages. New
        // days are appended, which keeps the order in which days were first seen. Example: rows
        // for days A, B, A give group A with two rows, then group B.
        for (DataListModel group : groups) {
            if (group.date.equals(date)) {
                group.settleListDataList.add(item);
                return;
            }
        }
        DataListModel group = new DataListModel();
        group.date = date;
        group.settleListDataList = new ArrayList<>();
        group.settleListDataList.add(item);
        groups.add(group);
    }
}
