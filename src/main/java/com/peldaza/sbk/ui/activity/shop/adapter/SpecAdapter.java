/*
 * Shows a goods specification list as plain rows, putting each ShopSpecList.Spec title in one text
 * view and its value in another. Rows have no click handling or selection state.
 */
package com.peldaza.sbk.ui.activity.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.mvp.model.ShopSpecList;

public class SpecAdapter extends BaseRecyclerAdapter<SpecAdapter.SpecViewHolder, ShopSpecList.Spec> {


    public SpecAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull SpecViewHolder holder, int position) {
        // Only text is set, so binding has no visibility state to reset on recycled holders.
        final ShopSpecList.Spec spec = getItem(position);
        holder.titleView.setText(spec.getTitle());
        holder.valueView.setText(spec.getVal());
    }

    @Override
    public @NonNull SpecViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates goods_spec_item for every view type.
        return new SpecViewHolder(LayoutInflater.from(context).inflate(R.layout.goods_spec_item, parent, false));
    }


    /**
     * Holds the title and value views, found once per inflated row.
     */
    public static class SpecViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView valueView;

        public SpecViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_spec_title);
            valueView = itemView.findViewById(R.id.tv_spec_des);
        }
    }
}
