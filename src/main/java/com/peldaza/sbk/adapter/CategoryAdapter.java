/*
 * Lists category groups, each with a name and a grid of picture tiles that open a filtered goods
 * list. Binding first fills the grid with one child per pattern. It then posts a Runnable that
 * runs once the grid has been laid out, so the measured width can be split evenly between columns.
 * That same pass loads each icon and label and wires the tap. The tap builds a filter list of the
 * group id plus either a filter key or a pattern value and hands it to GoodsListActivity.start.
 */
package com.peldaza.sbk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.mvp.model.CategoryInfo;
import com.peldaza.sbk.mvp.model.FilterKeyValue;
import com.peldaza.sbk.ui.activity.main.GoodsListActivity;
import com.peldaza.sbk.ui.activity.main.SearchType;
import com.peldaza.sbk.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseRecyclerAdapter<CategoryAdapter.CategoryViewHolder,
        CategoryInfo.Group> {

    /**
     * Passed to ImageLoader so picture loads are made against this fragment.
     */
    private Fragment fragment;

    public CategoryAdapter(Context context, Fragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override @NonNull
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_category_item,
                parent,
                false
        );
        return new CategoryViewHolder(itemView);
    }

    @Override public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        holder.bind(getItem(position), position);
    }

    public final class CategoryViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final GridLayout picturesGrid;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.group_name);
            picturesGrid = itemView.findViewById(R.id.group_pictures);
        }

        private void bind(CategoryInfo.Group group, int position) {
            nameView.setText(group.getOption_text());
            // 根据实际数量填充视图
            final List<CategoryInfo.Item> pictures = group.getPattern_list();
            ViewUtils.fillGrid(picturesGrid, pictures.size(), R.layout.layout_category_picture_item);
            // Posting defers the work until after layout, because the measured width is still 0
            // while binding.
            picturesGrid.post(new Runnable() {
                @Override public void run() {
                    int expandableWidth = picturesGrid.getMeasuredWidth();
                    // If the grid has no width yet, nothing is sized, loaded or made clickable for
                    // this bind.
                    if (expandableWidth <= 0) {
                        return;
                    }
                    // Each tile gets an equal share: a 900 px grid with 3 columns gives 300 px
                    // tiles, and any remainder from the integer division is left unused.
                    int spanSize = expandableWidth / picturesGrid.getColumnCount();
                    // The group is looked up again from the holder's adapter position at the
                    // moment the Runnable runs, rather than taken from the bind argument.
                    final CategoryInfo.Group parentGroup = getItem(getAdapterPosition());
                    for (int i = 0; i < pictures.size(); i++) {
                        final View picture = picturesGrid.getChildAt(i);
                        final CategoryInfo.Item item = pictures.get(i);
                        // A child can be missing if the grid holds fewer views than there are
                        // pictures; those pictures are skipped.
                        if (picture != null) {
                            ImageView avatarView = picture.findViewById(R.id.avatar_img);
                            TextView nameView = picture.findViewById(R.id.name_txt);
                            ImageLoader.INSTANCE.setImage(fragment, avatarView, item.getIcon());
                            nameView.setText(item.getOption_text());
                            GridLayout.LayoutParams params = (GridLayout.LayoutParams) picture.getLayoutParams();
                            params.width = spanSize;
                            picture.setLayoutParams(params);
                            picture.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    ArrayList<FilterKeyValue> filters = new ArrayList<>();
                                    // 1. 先加type
                                    filters.add(new FilterKeyValue(SearchType.TYPE.type,
                                            String.valueOf(parentGroup.getId())));
                                    // 2. 再判断是否是pattern或者filter
                                    int type;
                                    // An item with no id is treated as a filter keyed by its ikey
                                    // and opens with type 1. An item with an id is a pattern
                                    // matched by its val and opens with type 0. Both carry the
                                    // parent group id.
                                    if (TextUtils.isEmpty(item.getId())) {
                                        type = 1;
                                        filters.add(new FilterKeyValue(SearchType.FILTER.type,
                                                item.getIkey(), parentGroup.getId()));
                                    } else {
                                        type = 0;
                                        filters.add(new FilterKeyValue(SearchType.PATTERN.type,
                                                item.getVal(), parentGroup.getId()));
                                    }
                                    // Starts the list with the computed type, the item's text,
                                    // true and the built filters, using the tapped view's context.
                                    GoodsListActivity.start(v.getContext(), type,
                                            item.getOption_text(), true, filters);
                                }
                            });
                        }
                    }
                }
            });
        }
    }
}
