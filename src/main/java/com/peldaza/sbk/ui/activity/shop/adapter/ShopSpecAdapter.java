/*
 * Shows one editable row per spec, titled and hinted with the spec's title, and writes each edit
 * straight back into that ShopSpecList.Spec through setVal. Each holder keeps the TextWatcher it
 * last attached, so a rebind can swap it for one tied to the new spec.
 */
package com.peldaza.sbk.ui.activity.shop.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.mvp.model.ShopSpecList;

public class ShopSpecAdapter extends BaseRecyclerAdapter<ShopSpecAdapter.ShopSpecViewHolder, ShopSpecList.Spec> {

    public ShopSpecAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull ShopSpecViewHolder holder, int position) {
        final ShopSpecList.Spec spec = getItem(position);
        holder.titleText.setText(spec.getTitle());
        holder.valueInput.setHint("请输入" + spec.getTitle());
        // Removing the old watcher first stops a recycled row from writing typed text into the
        // spec it showed before.
        if (holder.valueWatcher != null) {
            holder.valueInput.removeTextChangedListener(holder.valueWatcher);
        }
        holder.valueWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                spec.setVal(s.toString());
            }
        };
        // Added before the setText below, so that setText also passes the shown value back through
        // setVal. A spec with a null or empty value therefore ends up holding "".
        holder.valueInput.addTextChangedListener(holder.valueWatcher);

        if (!TextUtils.isEmpty(spec.getVal())) {
            holder.valueInput.setText(spec.getVal());
        } else {
            holder.valueInput.setText("");
        }
    }

    @NonNull
    @Override
    public ShopSpecViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShopSpecViewHolder(
                LayoutInflater.from(context).inflate(R.layout.shop_spec_item, parent, false));
    }

    public static class ShopSpecViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private EditText valueInput;
        /**
         * Null until the first bind. After that it is the watcher for the spec currently shown.
         */
        private TextWatcher valueWatcher;

        public ShopSpecViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_des);
            valueInput = itemView.findViewById(R.id.et_spec);
        }
    }
}
