/*
 * Shows a category menu with two kinds of row: title rows for entries whose type is CATEGORY, and
 * tappable item rows for every other entry, where HEAD entries are drawn as a fixed "all goods"
 * row. getItemViewType turns each entry's HomeMenuType into its ordinal, onCreateViewHolder
 * inflates the matching layout from that number, and onBindViewHolder casts the holder back using
 * the entry's type. A tap on an item row marks its position as the one selected row, redraws the
 * list so only that row shows the check icon, then tells the registered listener.
 */
package com.peldaza.sbk.ui.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.HomeMenuType;
import com.peldaza.sbk.BO.JewelryCategory;
import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.image.ImageLoader;

/**
 * 分类菜单Adapter
 */

public class CategoryAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder, JewelryCategory> {

    /**
     * Adapter position of the row that shows the selected icon; it starts at 0, so the first row
     * is marked before any tap.
     */
    private int selectedPosition = 0;

    private OnCategoryClickListener listener;

    public CategoryAdapter(Context context) {
        super(context);
    }

    /**
     * Redraws every row rather than just the old and new rows, because the previous selection's
     * position is not kept anywhere.
     */
    private void selectPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is treated as a title row, so the title layout is inflated for it.
        final JewelryCategory category = getItem(position);
        if (category != null) {
            return category.getType().ordinal();
        } else {
            return HomeMenuType.CATEGORY.ordinal();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final JewelryCategory category = getItem(position);
        final HomeMenuType type = category.getType();
        // The casts below rely on getItemViewType having given this position the same type; if an
        // entry's type changed without a notify, the cast throws ClassCastException.
        if (type == HomeMenuType.CATEGORY) {
            final CategoryTitleViewHolder titleHolder = (CategoryTitleViewHolder) holder;
            titleHolder.title.setText(category.getCategoryName());
        } else {
            final CategoryItemViewHolder itemHolder = (CategoryItemViewHolder) holder;
            itemHolder.name.setText(category.getJewelryName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPosition(position);
                    if (listener != null)
                        listener.onCategorySelected(category);
                }
            });
            // Set on every bind because holders are recycled; without the GONE branch a reused
            // holder would keep an old check mark.
            itemHolder.selectedIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
            // HEAD rows use a local drawable and hide the divider, while other item rows load
            // their icon from the entry's URL.
            if (type == HomeMenuType.HEAD) {
                itemHolder.divider.setVisibility(View.GONE);
                itemHolder.image.setImageResource(R.drawable.icon_all_goods);
            } else {
                itemHolder.divider.setVisibility(View.VISIBLE);
                ImageLoader.INSTANCE.setImage(itemHolder.image, category.getIconUrl());
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than CATEGORY's ordinal, HEAD included, gets the item layout.
        if (viewType == HomeMenuType.CATEGORY.ordinal()) {
            final View view = LayoutInflater.from(context).inflate(R.layout.home_menu_category, parent, false);
            return new CategoryTitleViewHolder(view);
        } else {
            final View view = LayoutInflater.from(context).inflate(R.layout.home_menu_item, parent, false);
            return new CategoryItemViewHolder(view);
        }
    }

    public void setListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    public interface OnCategoryClickListener {
        void onCategorySelected(JewelryCategory category);
    }

    static class CategoryItemViewHolder extends RecyclerView.ViewHolder {

        View divider;
        ImageView image;
        TextView name;
        ImageView selectedIcon;

        CategoryItemViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img);
            name = (TextView) itemView.findViewById(R.id.tv_jewelry_name);
            selectedIcon = (ImageView) itemView.findViewById(R.id.img_selected);
            divider = itemView.findViewById(R.id.view_divider);
        }
    }

    static class CategoryTitleViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView title;

        CategoryTitleViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            title = (TextView) itemView.findViewById(R.id.tv_category);
        }
    }
}
