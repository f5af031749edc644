package com.peldaza.sbk.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder, DATA>
        extends RecyclerView.Adapter<VH> {

    /**
     * May be null until the first add or setItems. Every accessor below treats null as an empty
     * list.
     */
    protected List<DATA> items2;
    protected Context context;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public BaseRecyclerAdapter(Context context, List<DATA> mData) {
        this.context = context;
        this.items2 = mData;
    }

    /**
     * Returns null, not an exception, for a negative index, an index past the end, or a null list.
     * Callers must handle null.
     */
    public DATA getItem(int position) {
        if (position < 0 || items2 == null || position >= items2.size()) {
            return null;
        }
        return items2.get(position);
    }

    public void addItem(DATA newItem) {
        if (items2 == null) {
            items2 = new ArrayList<>();
        }
        items2.add(newItem);
        notifyDataSetChanged();
    }

    public List<DATA> getItems() {
        return items2;
    }

    /**
     * Keeps the given list itself, not a copy, so later changes the caller makes to it show up
     * here. null empties the adapter.
     */
    public void setItems(List<DATA> items) {
        items2 = items;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (items2 == null || position < 0 || position >= items2.size()) {
            return;
        }
        items2.remove(position);
        notifyDataSetChanged();
    }

    /**
     * position must be within 0..size, or the list throws IndexOutOfBoundsException.
     */
    public void insertItem(int position, DATA newItem) {
        if (items2 == null) {
            items2 = new ArrayList<>();
        }
        items2.add(position, newItem);
        // Every mutation rebinds the whole list instead of notifying a single range.
        notifyDataSetChanged();
    }

    public void addItems(List<DATA> newItems) {
        if (items2 == null) {
            items2 = new ArrayList<>();
        }
        items2.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items2 == null ? 0 : items2.size();
    }
}
