/*
 * Single-select list of top-level shop categories. selectedPosition marks the highlighted row. A
 * tap tells the FirstCategoryListener the position and that category's patterns, then moves the
 * highlight and redraws all rows. getSelectedCategory and setSelectedPosition let the caller read
 * and set the same index.
 */
package com.peldaza.sbk.ui.activity.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.mvp.model.ShopCategoryData;

import java.util.List;

public class FirstCategoryAdapter extends BaseRecyclerAdapter<FirstCategoryAdapter.FirstCategoryViewHolder, ShopCategoryData.Category> {

    private FirstCategoryListener categoryListener;
    /**
     * Starts at 0, so the first row is highlighted before any tap and getSelectedCategory returns
     * the first item.
     */
    private int selectedPosition = 0;

    public FirstCategoryAdapter(Context context) {
        super(context);
    }

    public ShopCategoryData.Category getSelectedCategory() {
        // Looks up the item by the stored index, so that index must still be in range after the
        // items change.
        return getItem(selectedPosition);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FirstCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FirstCategoryViewHolder(
                LayoutInflater.from(context).inflate(R.layout.category_first_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FirstCategoryViewHolder holder, final int position) {
        final ShopCategoryData.Category category = getItem(position);
        String firstCategoryName = category.getTitle();
        holder.nameText.setText(firstCategoryName);

        // Set on every bind, so a recycled row drops any earlier highlight.
        holder.container.setSelected(selectedPosition == position);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ShopCategoryData.Category> patterns = category.getPatterns();
                if (categoryListener != null) {
                    // The listener runs before selectedPosition changes, so inside the callback
                    // getSelectedCategory still returns the previous category.
                    categoryListener.onCategoryClicked(position, patterns);
                }
                // 点击后将该种类设置成选中状态
                selectedPosition = position;
                // A full refresh is needed because both the old row and the new row change their
                // selected state.
                notifyDataSetChanged();

            }
        });
    }

    public void setListener(FirstCategoryListener listener) {
        this.categoryListener = listener;
    }

    public interface FirstCategoryListener {
        void onCategoryClicked(int position, List<ShopCategoryData.Category> categories);
    }

    public static class FirstCategoryViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout container;
        private TextView nameText;

        public FirstCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.cl_first);
            nameText = itemView.findViewById(R.id.tv_first);
        }
    }
}
