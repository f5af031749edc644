/*
 * Shows an order's carrier, customer phone and tracking number, and lists the trace entries in a
 * RecyclerView. onViewCreated fills the header from the arguments and builds the list. Only after
 * that does it request the express detail by order id, because the callback writes into those
 * views. A successful response either fills TraceAdapter or shows the hint view. A 400 response
 * also shows the hint, instead of going through the callback's normal error handling. The model's
 * requests are cancelled together with the view.
 */
package com.peldaza.sbk.ui.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.LogisticsBean;
import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.constant.AppConstants;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.ui.base.BaseFragment;

/**
 * The express trace of an order, newest entry first. Its arguments are LogisticsActivity's
 * extras: "ORDER_ID", "express" (the express company) and "express_phone".
 */
public class LogisticsFragment extends BaseFragment<LogisticsActivity> {

    /**
     * One requester for the fragment's whole life; every request this fragment makes goes through
     * it, so the single cancel in onDestroyView reaches all of them.
     */
    private final OrderModel orderModel = new OrderModel();
    private TraceAdapter adapter;
    /**
     * Kept as fields, unlike the carrier and phone views, because the request callback writes to
     * them after onViewCreated has returned.
     */
    private TextView logNumText;
    private TextView logHintText;

    public static LogisticsFragment newInstance(Bundle extras) {
        LogisticsFragment fragment = new LogisticsFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_logistics, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Precondition: the fragment is built through newInstance with a non-null extras bundle,
        // since the arguments are read here without a null check.
        Bundle args = getArguments();
        String express = args.getString("express");
        String phone = args.getString("express_phone");
        ((TextView) view.findViewById(R.id.tv_express_name)).setText("承运公司：" + (TextUtils.isEmpty(express) ? "" : express));
        ((TextView) view.findViewById(R.id.tv_express_phone)).setText("客服电话：" + (TextUtils.isEmpty(phone) ? "" : phone));
        logNumText = view.findViewById(R.id.tv_log_num);
        logHintText = view.findViewById(R.id.tv_log_hint);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TraceAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // The title goes on the hosting LogisticsActivity, reached through BaseFragment's typed
        // getBaseActivity.
        getBaseActivity().setTitleText("物流信息");
        // Comes last: the callback uses adapter, logNumText and logHintText, and all three are
        // assigned above.
        loadTrace(args.getString("ORDER_ID"));
    }

    private void loadTrace(String orderId) {
        orderModel.getExpressDetail(orderId, new HttpLoadCallback<LogisticsBean>(getContentLayout()) {
            @Override
            public void onSuccess(LogisticsBean info) {
                logNumText.setText("运单号：" + info.getExpress_id());
                // Each step from flow to lastResult to data may be absent. A missing step or an
                // empty list shows the hint instead of leaving an empty list with no explanation.
                if (info.getFlow() != null && info.getFlow().getLastResult() != null
                        && info.getFlow().getLastResult().getData() != null
                        && !info.getFlow().getLastResult().getData().isEmpty()) {
                    adapter.setItems(info.getFlow().getLastResult().getData());
                } else {
                    logHintText.setVisibility(View.VISIBLE);
                }
            }

            // Returning true marks the code as handled here; every other code falls through to the
            // base callback's handling.
            @Override
            protected boolean interceptResponseCode(int responseCode) {
                // 400: no logistics record yet.
                if (responseCode == AppConstants.CODE_BAD_REQUEST) {
                    logHintText.setVisibility(View.VISIBLE);
                    return true;
                }
                return super.interceptResponseCode(responseCode);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancels the model's pending requests before the view is torn down, because their
        // callbacks write into this view's TextViews and adapter.
        orderModel.cancel();
        super.onDestroyView();
    }

    /**
     * Binds each LogisticsBean.DataBean to one row, using the item list and context kept by
     * BaseRecyclerAdapter.
     */
    private static class TraceAdapter extends BaseRecyclerAdapter<TraceHolder, LogisticsBean.DataBean> {

        TraceAdapter(android.content.Context context) {
            super(context);
        }

        @NonNull
        @Override
        public TraceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TraceHolder(LayoutInflater.from(context).inflate(R.layout.item_logistics, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TraceHolder holder, int position) {
            // Each row shows the entry's text as its title and the entry's time beneath it.
            LogisticsBean.DataBean data = getItem(position);
            holder.title.setText(data.getContext());
            holder.time.setText(data.getTime());
        }
    }

    private static class TraceHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView time;

        TraceHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            time = itemView.findViewById(R.id.tv_time);
        }
    }
}
