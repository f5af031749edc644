/*
 * Paged list of shop orders for one order type, shown with CommerceOrderAdapter. The type comes
 * from the newInstance arguments and, together with the optional keyword, is sent with each page
 * request; the constant 2 is passed unchanged on every call.
 */
package com.peldaza.sbk.ui.activity.shop.commerce;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.mvp.model.OrderDetailInfo;
import com.peldaza.sbk.ui.activity.shop.CommerceOrderListActivity;
import com.peldaza.sbk.ui.activity.shop.ShopRepository;
import com.peldaza.sbk.ui.activity.shop.adapter.CommerceOrderAdapter;
import com.peldaza.sbk.ui.base.BaseListFragment;

public class OrderListFragment extends BaseListFragment<OrderDetailInfo, CommerceOrderListActivity> {
    private static final String ARG_TYPE = "TYPE";
    private final ShopRepository shopApi = new ShopRepository();
    private int orderType = 0;
    private String keyword;

    public static OrderListFragment newInstance(int orderType) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, orderType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void loadPage(int pageOffset) {
        // keyword is read on each call, so setKeyword takes effect from the next page load.
        shopApi.getShopOrderList(pageOffset, 2, orderType, keyword, createLoadCallback());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Arguments are read before super.onViewCreated so that orderType is already set if the
        // base setup issues the first loadPage; a missing argument keeps type 0.
        Bundle args = getArguments();
        if (args != null) {
            orderType = args.getInt(ARG_TYPE, 0);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public BaseRecyclerAdapter<? extends RecyclerView.ViewHolder, OrderDetailInfo> createAdapter() {
        return new CommerceOrderAdapter(getContext());
    }
}
