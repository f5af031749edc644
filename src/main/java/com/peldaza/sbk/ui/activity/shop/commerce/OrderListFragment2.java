/*
 * Shows shop orders of one status as a paged list and lets the user remind a buyer to pay or
 * confirm delivery. The base list fragment asks for pages through loadPage, which passes status
 * and keyword to ShopRepository. status is read from the arguments only in createAdapter, so it
 * stays 0 until that runs. While its view exists, the fragment is registered on EventBus and
 * reloads when an express number is saved.
 */
package com.peldaza.sbk.ui.activity.shop.commerce;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldaza.sbk.eventbus.ExpressNumberSuccessEvent;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.OrderDetailInfo;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.ui.activity.shop.ShopOderListActivity;
import com.peldaza.sbk.ui.activity.shop.ShopRepository;
import com.peldaza.sbk.ui.activity.shop.adapter.OrderAdapter;
import com.peldaza.sbk.ui.base.BaseListFragment;
import com.peldaza.sbk.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListFragment2 extends BaseListFragment<OrderDetailInfo, ShopOderListActivity> {


    private ShopRepository orderApi=new ShopRepository();
    private String keyword;
    private int status;

    /**
     * The status goes under the "status" key, and createAdapter reads it back with the same key.
     */
    public static OrderListFragment2 newInstance(int status) {
        OrderListFragment2 fragment=new OrderListFragment2();
        Bundle bundle=new Bundle();
        bundle.putInt("status",status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void loadPage(int currentPage) {
        orderApi.getShopOrderList(currentPage,1,status,keyword,createLoadCallback());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with register in onViewCreated, so each view lifetime registers once; EventBus
        // rejects a second register of the same subscriber.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExpressNumberSuccess(ExpressNumberSuccessEvent event) {
        refresh();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public BaseRecyclerAdapter<? extends RecyclerView.ViewHolder, OrderDetailInfo> createAdapter() {
        Bundle argument=getArguments();
        if(argument!=null){
            // getInt returns 0 when the key is absent, so a fragment created without newInstance
            // loads status 0.
            status= argument.getInt("status");
        }
        OrderAdapter adapter=new OrderAdapter(getContext());
        adapter.setListener(new OrderAdapter.OrderActionListener() {
            @Override
            public void onRemindPayment(OrderDetailInfo info) {
                orderApi.sendPayNotice(info.getId(),new HttpLoadCallback<JsonObject>(getLoadingContext()) {
                    @Override
                    public void onSuccess(JsonObject data) {
                        ToastUtil.showLongToast("提醒成功");
                    }
                });
            }

            @Override
            public void onConfirmDeliver(OrderDetailInfo info) {
                // Submits the order id with an empty express number; on success the list is
                // refreshed so the order is fetched again.
                orderApi.setExpressNumber(info.getId(),"",new HttpLoadCallback<JsonObject>(getLoadingContext()) {
                    @Override
                    public void onSuccess(JsonObject data) {
                        ToastUtil.showLongToast("确认发货提交成功");
                        refresh();
                    }
                });
            }
        });
        return adapter;
    }

    /**
     * 搜索内容
     */
    public void setKeyword(String keyword){
        // Only stores the text; the caller must trigger a reload for it to take effect.
        this.keyword=keyword;
    }
}
