/*
 * Single-select list of second-level categories that marks the chosen row with a check icon.
 * selectedPosition is -1 when nothing is chosen. A tap reports the position and category to the
 * SecondCategoryListener and then marks that row. setSelectedPosition and clearSelection change
 * the choice from outside.
 */
package com.peldaza.sbk.ui.activity.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.mvp.model.ShopCategoryData;

public class SecondCategoryAdapter extends BaseRecyclerAdapter<SecondCategoryAdapter.SecondCategoryViewHolder, ShopCategoryData.Category> {

    private SecondCategoryListener categoryListener;
    /**
     * -1 matches no position, so no row shows the check until a tap or a call to
     * setSelectedPosition.
     */
    private int selectedPosition = -1;

    public SecondCategoryAdapter(Context context) {
        super(context);
    }


    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SecondCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SecondCategoryViewHolder(
                LayoutInflater.from(context).inflate(R.layout.category_second_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SecondCategoryViewHolder holder, final int position) {
        final ShopCategoryData.Category category = getItem(position);
        String secondName = category.getTitle();
        holder.nameText.setText(secondName);

        // Resource id 0 clears the image, so unselected rows, including recycled ones, show no
        // icon.
        holder.selectedIcon.setImageResource(selectedPosition == position ? R.drawable.icon_check : 0);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(categoryListener != null){
                    // Reported before selectedPosition moves, so the callback still sees the old
                    // selection in place.
                    categoryListener.onSecondCategoryClicked(position, category);
                }
                selectedPosition = position;
                // The full refresh removes the check from the previously chosen row.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Unlike setSelectedPosition, this does not refresh the rows. The check stays visible until
     * the rows are bound again.
     */
    public void clearSelection() {
        selectedPosition = -1;
    }

    public void setListener(SecondCategoryListener listener) {
        this.categoryListener = listener;
    }

    public interface SecondCategoryListener{
        void onSecondCategoryClicked(int position, ShopCategoryData.Category category);
    }

    public static class SecondCategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private ImageView selectedIcon;

        public SecondCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_second);
            selectedIcon = itemView.findViewById(R.id.iv_second_selected);
        }
    }
}
