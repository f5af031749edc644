/*
 * Shows a mixed list of FlexItems.ViewTypedItem rows. Each item reports its own view type,
 * FlexItems.ViewHolderFactory builds the holder for that type, and the holder binds itself from
 * the item and the owning fragment.
 */
package com.peldaza.sbk.ui.activity.home.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.peldaza.sbk.adapter.BaseRecyclerAdapter;

public class FlexItemAdapter extends BaseRecyclerAdapter<FlexItems.BaseViewHolder, FlexItems.ViewTypedItem> {

    private Fragment fragment;

    public FlexItemAdapter(Fragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(@NonNull FlexItems.BaseViewHolder holder, int position) {
        final FlexItems.ViewTypedItem item = getItem(position);
        holder.bind(item, fragment);
    }

    @Override
    public int getItemViewType(int position) {
        // The item is handed to bind unchanged, so it must fit the holder the factory built for
        // this number.
        return getItem(position).getViewType();
    }

    @NonNull
    @Override
    public FlexItems.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return FlexItems.ViewHolderFactory.create(context, parent, viewType);
    }
}
