/*
 * Serves as a base for paged lists that end in a footer row which triggers loading the next page.
 * Subclasses supply the data view type, holder creation and binding. View types double as layout
 * resource ids, which onCreateViewHolder inflates directly. Each time the footer is bound while
 * loadAll is false, it shows the loading text and asks OnLoadMoreListener for more, passing the
 * current count and page size. addItems appends results, and showLoadAll switches the footer to
 * the all-loaded text and stops further requests.
 */
package com.peldaza.sbk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;

import java.util.LinkedList;
import java.util.List;

public abstract class LoadMoreAdapter<VH extends LoadMoreAdapter.LoadMoreViewHolder, DATA> extends RecyclerView.Adapter<VH> {

    private List<DATA> items = new LinkedList<>();

    /**
     * Once true, binding the footer no longer requests data.
     */
    private boolean loadAll = false;

    private OnLoadMoreListener loadMoreListener;

    public LoadMoreAdapter(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadAll(boolean loadAll) {
        this.loadAll = loadAll;
    }

    public List<DATA> getItems() {
        return items;
    }

    public int getDataSize() {
        return items.size();
    }

    public void showLoadAll() {
        setLoadAll(true);
        // The footer sits at index getDataSize(), so only that row is redrawn.
        notifyItemChanged(getDataSize());
    }

    // One extra item at the end is the load-more footer.
    @Override
    public final int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // The view type is a layout id: getItemType() for data rows and the load-more layout for
        // the final footer row.
        return position < items.size() ? getItemType() : getLoadMoreViewType();
    }

    public void addItems(List<DATA> items) {
        int size = getDataSize();
        // The parameter shadows the field, so items.size() below is the count added; e.g. 10
        // existing plus 10 new inserts positions 10–19 and the footer moves to 20.
        this.items.addAll(items);
        notifyItemRangeInserted(size, items.size());
    }

    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        if (getItemViewType(position) == getItemType()) {
            bindItemViewHolder(holder, position);
        } else if (getItemViewType(position) == getLoadMoreViewType()) {
            onBindLoadMore(holder);
            if (loadAll) {
                holder.loadMoreText.setText(R.string.load_all);
            } else {
                holder.loadMoreText.setText(R.string.loading);
                if (null != loadMoreListener) {
                    // Runs on each footer bind; with 20 items loaded and the default page size it
                    // passes (20, 10).
                    loadMoreListener.onLoadMore(getDataSize(), getPageSize());
                }
            }
        }
    }

    @NonNull
    @Override
    public final VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int itemLayoutId) {
        View view =
                LayoutInflater.from(viewGroup.getContext()).inflate(itemLayoutId, viewGroup, false);
        // The footer holder is created here too, which is why VH must extend LoadMoreViewHolder:
        // its loadMoreText is found in the footer layout and set on bind.
        return createItemViewHolder(view);
    }

    protected abstract int getItemType();

    protected void onBindLoadMore(LoadMoreViewHolder viewHolder) {
    }

    public int getPageSize() {
        return 10;
    }

    public DATA getItem(int position) {
        // Returns null for the footer position and for any index out of range.
        if (position < items.size() && position >= 0) {
            return items.get(position);
        } else
            return null;
    }

    private int getLoadMoreViewType() {
        return R.layout.layout_load_more_item;
    }

    protected abstract VH createItemViewHolder(@NonNull View view);

    protected abstract void bindItemViewHolder(@NonNull VH holder, int position);

    public interface OnLoadMoreListener {
        void onLoadMore(int size, int pageSize);
    }

    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        final TextView loadMoreText;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            loadMoreText = itemView.findViewById(R.id.load_more_txt);
        }
    }

}
