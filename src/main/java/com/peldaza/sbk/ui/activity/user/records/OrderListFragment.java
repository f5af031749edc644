/*
 * Shows one category of the user's orders as a paged list, with pull-to-refresh and load-more. The
 * category comes from the fragment arguments and is turned into a status filter for each request.
 * Rows are loaded through OrderModel into the shared orders list that OrderAdapter displays.
 * Sticky EventBus events then change rows in place: cancellation, comment, status notification and
 * finished auctions. The fragment registers for events only after the list and adapter exist, and
 * it unregisters and stops timers and requests when the view is destroyed.
 */
package com.peldaza.sbk.ui.activity.user.records;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.OrderAdapter;
import com.peldaza.sbk.constant.Constants;
import com.peldaza.sbk.eventbus.CancelOrderEvent;
import com.peldaza.sbk.eventbus.CommentEvent;
import com.peldaza.sbk.eventbus.OrderListRefreshEvent;
import com.peldaza.sbk.eventbus.OrderNotifyEvent;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.mvp.model.OrderDetailInfo;
import com.peldaza.sbk.ui.activity.order.OrderModel;
import com.peldaza.sbk.ui.widget.reflesh.HomeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListFragment extends Fragment {

    /**
     * Bundle key that newInstance writes and initData reads, so the fragment must be created
     * through newInstance for getArguments to be non-null.
     */
    private static final String ORDER_KEY = "order_key";
    private RecyclerView recyclerView;
    private OrderAdapter adapter;
    /**
     * The single list object handed to the adapter. It is cleared and appended in place rather
     * than replaced, so the adapter keeps seeing the same instance.
     */
    private List<OrderDetailInfo> orders;
    private String orderType;
    private LinearLayout emptyLayout;
    private HomeRefreshLayout refreshLayout;

    private OrderModel model = new OrderModel();
    /**
     * Paging offset sent with each request. It grows by the number of rows received rather than by
     * one, and it is reset to 0 for a fresh load.
     */
    private int page;

    /**
     * Maps orderType to a request status and fetches 10 rows starting at the current offset. The
     * callback then merges the rows, toggles the empty view and stops the refresh indicators.
     */
    private void loadOrders() {
        // The comparison value is built as the string "111". That type uses
        // Constants.QUERY_STATUS, the type equal to Constants.ORDER_TYPE uses "2", and every other
        // type uses "1".
        String status = 111 + "";
        if (orderType.equals(status)) status = Constants.QUERY_STATUS;
        else if (orderType.equals(String.valueOf(Constants.ORDER_TYPE))) status = "2";
        else status = "1";
        model.getOrderList(status, String.valueOf(page),
                String.valueOf(10), new HttpCallback<List<OrderDetailInfo>>() {
                    @Override
                    public void onSuccess(List<OrderDetailInfo> result) {
                        if (result != null) {
                            // A zero offset means a pull-to-refresh or first load, so old rows are
                            // dropped before the new ones are added. A load-more appends instead.
                            if (page == 0) orders.clear();
                            for (int i = 0; i < result.size(); i++) {
                                // Turns the remaining seconds into an absolute deadline in epoch
                                // millis, e.g. 90 becomes now + 90000.
                                result.get(i).setPredict_cancel_sec(result.get(i).getPredict_cancel_sec() * 1000 +
                                        System.currentTimeMillis());
                            }
                            orders.addAll(result);
                            // The check runs on the merged list, not on this batch. An empty
                            // load-more page therefore keeps the existing rows visible.
                            if (orders.isEmpty()) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            refreshLayout.setRefreshing(false);
                            refreshLayout.setLoadMore(false);
                            adapter.notifyDataSetChanged();
                            // Example: the offset is 0 and 10 rows arrive, so the next load-more
                            // asks from 10.
                            page += result.size();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // On failure the list and offset stay as they were; only the spinners are
                        // stopped.
                        super.onFailure(error);
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoadMore(false);
                    }
                });
    }

    private void initData() {
        orders = new ArrayList<>();
        adapter = new OrderAdapter(getActivity());
        adapter.setItems(orders);
        recyclerView.setAdapter(adapter);
        // Called by the adapter when a row's countdown reaches its deadline. The row is marked
        // canceled locally, without a server call, and only that position is redrawn.
        adapter.setStatusListener(new OrderAdapter.CountdownListener() {
            @Override
            public void onCountdownFinished(int itemPosition) {
                OrderDetailInfo order = orders.get(itemPosition);
                if (order != null) {
                    order.setStatus(Constants.STATUS_CANCELED);
                    order.setStatus_text(getString(R.string.order_cancel));
                    //刷新状态
                    adapter.notifyItemChanged(itemPosition);
                }
            }
        });
        // Read after the adapter is set up but before the first load, because loadOrders needs it
        // to pick the status.
        orderType = getArguments().getString(ORDER_KEY);
        page = 0;
        loadOrders();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCancelEvent(CancelOrderEvent event) {
        // Removing the sticky copy stops this event from being delivered again on the next
        // registration, for example after the view is recreated.
        EventBus.getDefault().removeStickyEvent(event);
        //取消订单
        for (int i = 0; i < orders.size(); i++) {
            OrderDetailInfo order = orders.get(i);
            if (order.getId().equals(event.getId())) {
                // In the type "1" list a canceled order is removed. In the other lists it stays,
                // shown with the canceled status and text.
                if (orderType.equals("1")) {
                    orders.remove(order);
                } else {
                    order.setStatus(Constants.STATUS_CANCELED);
                    order.setStatus_text(getString(R.string.order_cancel));
                }
                // Only the first order with a matching id is changed. The full adapter refresh
                // below runs even when no row matched.
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CommentEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        //评价事件
        for (int i = 0; i < orders.size(); i++) {
            OrderDetailInfo order = orders.get(i);
            if (order.getId().equals(event.getId())) {
                // Only the comment flag is updated locally; nothing is fetched from the server.
                order.setIs_comment(0);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The same layout as TreasureListFragment, which is why its login button has to be hidden
        // here.
        return inflater.inflate(R.layout.user_order_fragment_adapter, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the register in onViewCreated, so each view lifetime
        // registers exactly once. Adapter timers and pending model requests are stopped so their
        // callbacks cannot touch the destroyed views.
        EventBus.getDefault().unregister(this);

        if (adapter != null) adapter.cancelAllTimers();
        model.cancelAll();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderNotifyEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        String id = event.getId();
        for (int i = 0; i < orders.size(); i++) {
            final OrderDetailInfo order = orders.get(i);
            if (order.getId().equals(id)) {
                // The order is fetched again and the result is merged into the existing object.
                // The row keeps its list position, so the captured order reference stays valid for
                // the async callback.
                model.getOrderDetail(order.getId(), new HttpCallback<OrderDetailInfo>() {
                    @Override
                    public void onSuccess(OrderDetailInfo result) {
                        order.setOrderDetailInfoByOrderDetailInfo(result);
                        adapter.notifyDataSetChanged();
                    }
                });
                break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.user_order_rv);
        // The empty layout is reused from the shared layout. Its login button has no role in this
        // list and is hidden.
        emptyLayout = (LinearLayout) view.findViewById(R.id.order_null_ll);
        ((Button) view.findViewById(R.id.btn_login)).setVisibility(View.GONE);
        initRefresh(view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        initData();
        //初始化eventBus: sticky events are delivered at once, so only after orders and adapter exist
        EventBus.getDefault().register(this);
    }

    /**
     * 拍卖结束，刷新订单列表
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void receiverAuctionFinishEvent(OrderListRefreshEvent event) {
        //移除事件
        EventBus.getDefault().removeStickyEvent(event);

        // Orders are matched by the goods id of their first order item. Orders without items are
        // skipped, and only the first match is refetched.
        if (event.getGoodsId() != null) {
            String goodsId = event.getGoodsId();
            for (int i = 0; i < orders.size(); i++) {
                final OrderDetailInfo order = orders.get(i);
                if (order == null || order.getOrder_item() == null || order.getOrder_item().isEmpty())
                    continue;
                if (order.getOrder_item().get(0).getGoods_id().equals(goodsId)) {

                    model.getOrderDetail(order.getId(), new HttpCallback<OrderDetailInfo>() {
                        @Override
                        public void onSuccess(OrderDetailInfo result) {
                            order.setOrderDetailInfoByOrderDetailInfo(result);
                            adapter.notifyDataSetChanged();
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * Stores the category string in the arguments, where initData later reads it.
     */
    public static OrderListFragment newInstance(String orderType) {

        OrderListFragment f = new OrderListFragment();
        Bundle args = new Bundle();
        args.putString(ORDER_KEY, orderType);
        f.setArguments(args);

        return f;
    }

    private void initRefresh(View view) {
        refreshLayout = view.findViewById(R.id.super_swipe_reflesh_layout);
        refreshLayout.setDelegationOnPullRefreshListener(new HomeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the offset makes onSuccess clear the list before adding the fresh
                // first page.
                page = 0;
                loadOrders();
            }
        });
        refreshLayout.setDelegationOnPushLoadMoreListener(new HomeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The offset is left as it is, so the next rows are appended after the ones
                // already loaded.
                loadOrders();
            }
        });
    }

}
