/*
 * Lists categories as toggleable text rows for multi-selection and keeps the selected flag on each
 * CategoryData object itself. A tap flips the flag and redraws every row. getSelectedIds later
 * reads the flags back as one comma-separated id string.
 */
package com.peldaza.sbk.ui.activity.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.mvp.model.CategoryData;

public class CategoryAdapter extends BaseRecyclerAdapter<CategoryAdapter.CategoryViewHolder, CategoryData> {

    public CategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {

        final CategoryData category = getItem(position);

        holder.nameText.setText(category.title);

        // Color and selected state both follow isSelected, so a recycled row never keeps the
        // previous item's look.
        int color = category.isSelected ?
                ContextCompat.getColor(context, R.color.dialog_validate_btn)
                : ContextCompat.getColor(context, R.color.default_color_black);
        holder.nameText.setTextColor(color);
        holder.nameText.setSelected(category.isSelected);

        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes the shared item object, so the choice survives rebinding and is what
                // getSelectedIds reads.
                category.isSelected = !category.isSelected;
                notifyDataSetChanged();
            }
        });
    }

    public String getSelectedIds() {
        StringBuilder sb = new StringBuilder();
        for (CategoryData data : getItems()) {
            if (data.isSelected) {
                sb.append(data.id);
                sb.append(",");
            }
        }
        // Drops the trailing comma. Selected ids 3 and 7 build "3,7," and return "3,7"; with
        // nothing selected the result is "".
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        }
        return "";
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryViewHolder(
                LayoutInflater.from(context).inflate(R.layout.adapter_category, parent, false));
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.content_tv);
        }
    }
}
