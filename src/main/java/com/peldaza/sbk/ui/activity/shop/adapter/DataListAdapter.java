/*
 * Shows settlement data grouped by date. Each row has a date header and its own nested vertical
 * list backed by a SettleListAdapter. The sourceType given to the constructor is passed to every
 * holder and from there to its inner adapter.
 */
package com.peldaza.sbk.ui.activity.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.mvp.model.DataListModel;

public class DataListAdapter extends BaseRecyclerAdapter<DataListAdapter.DataListViewHolder, DataListModel> {

    private String sourceType;

    public DataListAdapter(Context context, String sourceType) {
        super(context);
        this.sourceType = sourceType;
    }

    @Override
    public void onBindViewHolder(@NonNull DataListViewHolder holder, int position) {
        final DataListModel dataListModel = getItem(position);
        holder.dateText.setText(dataListModel.date);
        // Binding only swaps the inner adapter's items. The nested RecyclerView and its adapter
        // are reused along with the row.
        holder.settleListAdapter.setItems(dataListModel.settleListDataList);
    }

    @NonNull
    @Override
    public DataListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DataListViewHolder(
                LayoutInflater.from(context).inflate(R.layout.adapter_data_list, parent, false), sourceType);
    }

    static class DataListViewHolder extends RecyclerView.ViewHolder {

        TextView dateText;
        SettleListAdapter settleListAdapter;

        public DataListViewHolder(@NonNull View itemView, String sourceType) {
            super(itemView);
            dateText = itemView.findViewById(R.id.date_tv);
            RecyclerView dataRecyclerView = itemView.findViewById(R.id.data_recycler_view);
            // Built once per holder, so inflating a row sets up the nested list and later binds
            // reuse it. Each inner adapter receives "1" and the outer sourceType.
            dataRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            settleListAdapter = new SettleListAdapter(itemView.getContext(), "1", sourceType);
            dataRecyclerView.setAdapter(settleListAdapter);
        }
    }
}
