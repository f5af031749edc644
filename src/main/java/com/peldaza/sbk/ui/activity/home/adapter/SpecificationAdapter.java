/*
 * Lists goods specification pairs. Each KeyValueBean becomes one goods_specifications_item row,
 * with its title in the key view and its value in the value view. There is a single view type, so
 * every holder is a SpecificationViewHolder.
 */
package com.peldaza.sbk.ui.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.KeyValueBean;
import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;

/**
 * 商品详情规格Adapter
 */
public class SpecificationAdapter extends BaseRecyclerAdapter<SpecificationAdapter.SpecificationViewHolder, KeyValueBean> {

    public SpecificationAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull SpecificationViewHolder holder, int position) {
        // Both texts are set on every bind, so a recycled row never shows the previous pair; a
        // null value simply shows as empty text.
        final KeyValueBean bean = getItem(position);
        final TextView keyView = holder.keyView;
        final TextView valueView = holder.valueView;
        keyView.setText(bean.getTitle());
        valueView.setText(bean.getVal());
    }

    @NonNull
    @Override
    public SpecificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.goods_specifications_item, parent, false);
        return new SpecificationViewHolder(view);
    }

    /**
     * Finds the two text views once per inflated row, so binding does no view lookups.
     */
    static class SpecificationViewHolder extends RecyclerView.ViewHolder {
        TextView keyView;
        TextView valueView;

        public SpecificationViewHolder(View itemView) {
            super(itemView);
            keyView = (TextView) itemView.findViewById(R.id.tv_specification_key);
            valueView = (TextView) itemView.findViewById(R.id.tv_specification_name);
        }
    }
}
