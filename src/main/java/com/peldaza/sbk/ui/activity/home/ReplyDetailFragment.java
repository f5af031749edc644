/*
 * Shows a comment and its replies as one list of FlexItems rows, in pages of 20. newInstance
 * stores the comment id and the layout for the comment row in the arguments, and keeps the
 * listener in a field. The reload flag decides whether a load starts over: it is set at creation
 * and by refresh, and cleared after each successful page. A fresh load puts the comment itself
 * first, typed with the given layout, then its replies; later pages append replies only.
 */
package com.peldaza.sbk.ui.activity.home;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.ReplyDetail;
import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.ui.activity.home.adapter.FlexItemAdapter;
import com.peldaza.sbk.ui.activity.home.adapter.FlexItems;
import com.peldaza.sbk.ui.activity.user.GoodsCommentApi;
import com.peldaza.sbk.ui.base.BaseListFragment;
import com.peldaza.sbk.ui.widget.reflesh.HomeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One comment (shown with the given item layout) followed by its replies. Each loaded page tells
 * the listener which comment and author a new reply goes to.
 */
public class ReplyDetailFragment extends BaseListFragment<FlexItems.ViewTypedItem, ReplyDetailActivity> {
    private static final int PAGE_SIZE = 20;
    private final GoodsCommentApi api = new GoodsCommentApi();
    private ReplyListener listener;
    private HomeRefreshLayout refreshView;
    /**
     * True until a page has loaded and again after refresh, so the next load rebuilds the list
     * from the comment row.
     */
    private boolean reload = true;

    public static ReplyDetailFragment newInstance(String targetId, int itemLayout, ReplyListener listener) {
        ReplyDetailFragment fragment = new ReplyDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("targetId", targetId);
        bundle.putInt("itemLayout", itemLayout);
        fragment.setArguments(bundle);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshView = view.findViewById(R.id.refresh_layout);
    }

    @Override
    public void refresh() {
        // Set before the base refresh runs, so the next loadPage starts at 0 and rebuilds the
        // list.
        reload = true;
        super.refresh();
    }

    /**
     * Replies are counted from the first row after the comment itself.
     */
    @Override
    public void loadPage(int offset) {
        // An empty list also counts as a fresh load, so the comment row is added even if the list
        // holds no rows yet.
        final boolean first = reload || adapter.getItemCount() == 0;
        // The start is the number of replies shown: with the comment plus 20 replies the count is
        // 21, so the next page asks from 20.
        int start = first ? 0 : adapter.getItemCount() - 1;
        api.replyDetail(getArguments().getString("targetId"), start, PAGE_SIZE,
                new HttpLoadCallback<ReplyDetail>(getContentLayout()) {
                    @Override
                    public void onSuccess(ReplyDetail detail) {
                        List<FlexItems.ViewTypedItem> items = new ArrayList<>();
                        if (first) {
                            // The answer is the comment itself; giving it the item layout as its
                            // view type makes the factory inflate that layout for it.
                            detail.viewType = getArguments().getInt("itemLayout");
                            items.add(detail);
                        }
                        if (detail.getList() != null) {
                            items.addAll(detail.getList());
                        }
                        if (first) {
                            adapter.setItems(items);
                        } else {
                            adapter.addItems(items);
                        }
                        // Cleared only on success, so after a failed fresh load the next try still
                        // starts over.
                        reload = false;
                        if (listener != null) {
                            // Runs on every page, not only the first, passing the comment's id and
                            // author name.
                            listener.onGoodsInfo(detail.getId(), detail.getNickname());
                        }
                    }

                    @Override
                    public void onComplete(int code, @NonNull ReplyDetail data, @NonNull String message) {
                        // Guarded because the field is set only in onViewCreated.
                        if (refreshView != null) {
                            refreshView.setRefreshing(false);
                            refreshView.setLoadMore(false);
                        }
                    }
                });
    }

    @Override
    public BaseRecyclerAdapter<? extends RecyclerView.ViewHolder, FlexItems.ViewTypedItem> createAdapter() {
        return new FlexItemAdapter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending reply requests once the fragment is gone.
        api.cancelAll();
    }

    public interface ReplyListener {
        void onGoodsInfo(String replyId, String name);
    }
}
