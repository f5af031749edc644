/*
 * Base RecyclerView adapter that keeps the row data in one list and calls notifyDataSetChanged
 * after every change, so all visible rows are rebound. The list may start as null. getItem and
 * getItemCount treat null as empty, and the add methods create an ArrayList on first use.
 */
package com.peldaza.sbk.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder, DATA>
        extends RecyclerView.Adapter<VH> {

    /**
     * Holds the caller's list itself, not a copy, so changes made to it outside the adapter show
     * up on the next rebind.
     */
    protected List<DATA> items;
    protected Context context;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public BaseRecyclerAdapter(Context context, List<DATA> mData) {
        this.context = context;
        this.items = mData;
    }

    public DATA getItem(int position) {
        // Returns null for a negative index, an index past the end or a missing list, so callers
        // must handle null rows.
        if (position < 0 || items == null || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public void addItem(DATA newItem) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(newItem);
        notifyDataSetChanged();
    }

    public List<DATA> getItems() {
        return items;
    }

    public void setItems(List<DATA> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Position must lie between 0 and the current size, since ArrayList.add throws
     * IndexOutOfBoundsException otherwise.
     */
    public void insertItem(int position, DATA newItem) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(position, newItem);
        notifyDataSetChanged();
    }

    /**
     * newItems must not be null, because addAll dereferences it.
     */
    public void addItems(List<DATA> newItems) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
