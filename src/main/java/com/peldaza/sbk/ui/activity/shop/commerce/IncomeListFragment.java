/*
 * Shows commission income for one tab, settled or estimated, chosen by comparing the label from
 * newInstance with commerce_income_finished. initViews maps that label to a status string and
 * builds the adapter. After that, every first load, refresh or load-more first asks for the
 * settled count. A zero amount shows the empty layout and stops there, while a non-zero amount
 * shows the total and then fetches the next page of entries. pageOffset counts the entries loaded
 * so far, serves as the request offset and is the number shown in the count text.
 */
package com.peldaza.sbk.ui.activity.shop.commerce;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.Pagination;
import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.SettleCountData;
import com.peldaza.sbk.mvp.model.SettleListData;
import com.peldaza.sbk.ui.activity.shop.CommerceIncomeListActivity;
import com.peldaza.sbk.ui.activity.shop.ShopRepository;
import com.peldaza.sbk.ui.activity.shop.ShopSellGoodsActivity;
import com.peldaza.sbk.ui.activity.shop.adapter.IncomeAdapter;
import com.peldaza.sbk.ui.activity.user.MinePocketActivity;
import com.peldaza.sbk.ui.base.BaseFragment;
import com.peldaza.sbk.ui.widget.reflesh.HomeRefreshLayout;
import com.peldaza.sbk.util.MoneyFormatter;

import java.util.ArrayList;
import java.util.List;

public class IncomeListFragment extends BaseFragment<CommerceIncomeListActivity> {

    private static final String ARG_TYPE = "TYPE";
    private IncomeAdapter adapter;
    private TextView amountView;
    private HomeRefreshLayout refreshLayout;
    /**
     * Status filter sent with both requests: "5" for the finished tab and "0" for any other
     * non-empty label, set in initViews.
     */
    private String status;
    private TextView actionButton;
    private LinearLayout emptyLayout;
    private LinearLayout dataLayout;
    private String type;
    /**
     * Backing list handed to the adapter in initViews; loadIncomeList clears it on the first page,
     * appends to it after that, and then notifies the adapter.
     */
    private List<SettleListData> items = new ArrayList<>();
    /**
     * Number of entries loaded so far; only pull-to-refresh resets it to 0, which makes the next
     * successful load replace the entries instead of appending.
     */
    private int pageOffset = 0;
    private TextView countView;
    private ShopRepository shopApi = new ShopRepository();

    /**
     * The first load goes through the count request, which itself decides whether the list is
     * requested.
     */
    private void loadData() {
        loadSettleCount();
    }

    private void loadIncomeList() {
        shopApi.getSettledList(pageOffset, "2", "", status, new HttpLoadCallback<Pagination<SettleListData>>(getContentLayout()) {
            @Override
            public void onSuccess(Pagination<SettleListData> settleListPagination) {
                List<SettleListData> data = settleListPagination.getList();
                if (data != null) {
                    // Offset 0 means a first load or a refresh, so the old entries are dropped
                    // before appending.
                    if (pageOffset == 0) {
                        items.clear();
                    }
                    items.addAll(data);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoadMore(false);
                    adapter.notifyDataSetChanged();
                    // Advances by the size actually returned, e.g. pages of 20 and then 15 give an
                    // offset of 35, which is also the number written into the count text below.
                    pageOffset += data.size();
                    // Finished and estimated tabs use different count formats, both filled with
                    // the tab label and the loaded count.
                    if (getString(R.string.commerce_income_finished).equals(type)) {
                        countView.setText(getString(R.string.commerce_income_count_format, type, pageOffset));
                    } else {
                        countView.setText(getString(R.string.commerce_estimate_income_count_format, type, pageOffset));
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // Both indicators are stopped so that pull-to-refresh and load-more end even when
                // the request fails.
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadMore(false);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_commerce_income_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before loadData, because it sets status and creates the views and the
        // adapter that the callbacks use.
        initViews(view);
        loadData();
    }

    public static IncomeListFragment newInstance(String type) {
        IncomeListFragment fragment = new IncomeListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadSettleCount() {
        shopApi.getSettledCount("2", status, new HttpLoadCallback<SettleCountData>(getContentLayout()) {
            @Override
            public void onSuccess(SettleCountData settleCountData) {
                // A zero total amount counts as no income: the empty layout replaces the data
                // layout and the list is not requested.
                if (settleCountData.getAmount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    // 已结算
                    if ("5".equals(status)) {
                        actionButton.setVisibility(View.GONE);
                    } else {
                        // The action button leaves for the sell-goods screen and finishes the host
                        // activity.
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ShopSellGoodsActivity.start(getContext());
                                getActivity().finish();
                            }
                        });
                    }
                    dataLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    dataLayout.setVisibility(View.VISIBLE);
                    // The total shown is the commission amount, formatted from cents, while the
                    // empty check uses the amount field.
                    amountView.setText(MoneyFormatter.formatCents(settleCountData.getCommission_amount()));
                    // The list is only fetched after a non-zero count, so load-more also asks for
                    // the count again before each page.
                    loadIncomeList();
                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadMore(false);
                // A failed count request falls back to the empty state, with the same button rule
                // as a zero amount.
                emptyLayout.setVisibility(View.VISIBLE);
                // 已结算
                if ("5".equals(status)) {
                    actionButton.setVisibility(View.GONE);
                } else {
                    actionButton.setVisibility(View.VISIBLE);
                }
                dataLayout.setVisibility(View.GONE);
            }
        });
    }

    private void initViews(View view) {
        amountView = (TextView) view.findViewById(R.id.income_amount_tv);
        RelativeLayout presentedLayout = (RelativeLayout) view.findViewById(R.id.income_presented_rl);
        view.findViewById(R.id.income_presented_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens MinePocketActivity; the row holding this view is only visible on the
                // finished tab.
                MinePocketActivity.start(getActivity());
            }
        });
        TextView titleView = (TextView) view.findViewById(R.id.commerce_income_title_tv);
        countView = (TextView) view.findViewById(R.id.commerce_income_count_tv);
        dataLayout = (LinearLayout) view.findViewById(R.id.data_ll);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_ll);
        actionButton = (TextView) view.findViewById(R.id.btn_action);
        refreshLayout = (HomeRefreshLayout) view.findViewById(R.id.super_swipe_refresh_layout);
        refreshLayout.setDelegationOnPullRefreshListener(new HomeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the offset makes the next list response replace the items.
                pageOffset = 0;
                loadSettleCount();
            }
        });
        refreshLayout.setDelegationOnPushLoadMoreListener(new HomeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more keeps the current offset, so the count is fetched again and then the
                // next page is appended.
                loadSettleCount();
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.income_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Bundle args = getArguments();
        if (args != null) {
            type = args.getString(ARG_TYPE);
            if (!TextUtils.isEmpty(type)) {
                // A label equal to commerce_income_finished gives status "5" and a visible
                // presented row; any other non-empty label gives "0" and hides that row.
                if (getString(R.string.commerce_income_finished).equals(type)) {
                    titleView.setText(getString(R.string.commerce_income_title_format, type));
                    status = "5";
                    presentedLayout.setVisibility(View.VISIBLE);
                } else {
                    titleView.setText(getString(R.string.commerce_estimate_income_title_format));
                    status = "0";
                    presentedLayout.setVisibility(View.GONE);
                }
            }
        }
        // The adapter gets the same "2" constant and status as the requests, so status has to be
        // set before this line.
        adapter = new IncomeAdapter(getContext(), "2", status);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }
}
