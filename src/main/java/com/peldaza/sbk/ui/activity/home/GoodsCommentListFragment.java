/*
 * Shows a paged list of comments for one item, with inline replies. It works like
 * EvaluateListFragment but takes only a goods id and requests type string 1. A reply sent through
 * send, or a RefreshReplyListEvent received between onStart and onStop, reloads the list.
 */
package com.peldaza.sbk.ui.activity.home;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.JewelryComment;
import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.eventbus.RefreshReplyListEvent;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.http.RequestFactory;
import com.peldaza.sbk.ui.activity.home.adapter.CommentAdapter2;
import com.peldaza.sbk.ui.base.BaseListFragment;
import com.peldaza.sbk.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoodsCommentListFragment extends
        BaseListFragment<JewelryComment, GoodsCommentAndEvaluateListActivity> implements ReplySubmitter {

    public static GoodsCommentListFragment newInstance(String goodsId, OnPageChangeListener listener) {
        GoodsCommentListFragment goodsCommentListFragment = new GoodsCommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("goodsId", goodsId);
        goodsCommentListFragment.setPageListener(listener);
        goodsCommentListFragment.setArguments(bundle);
        return goodsCommentListFragment;
    }

    /**
     * Assumes the fragment was created by newInstance, because the arguments are read without a
     * null check. Each call requests 20 entries for the given page.
     */
    @Override
    public void loadPage(int page) {
        Bundle bundle = getArguments();
        String goodsId = bundle.getString("goodsId");
        RequestFactory.getRequest(HomeRequest.class)
                .goodsComments(goodsId, String.valueOf(1), page, 20,
                        createLoadCallback());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshReplyListEvent(RefreshReplyListEvent event) {
        // Removing the sticky event means it reloads the list once, not again after each register
        // in onStart.
        EventBus.getDefault().removeStickyEvent(event);
        refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);//注册
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);//反注册
    }

    @Override
    public BaseRecyclerAdapter<? extends RecyclerView.ViewHolder, JewelryComment> createAdapter() {
        CommentAdapter2 adapter = new CommentAdapter2(this);
        // Each reply typed in an adapter row goes through send, together with that row's goods and
        // comment ids.
        adapter.setReplyHandler((goodsId, commentId, content) -> {
            send(goodsId, commentId, content);
        });
        return adapter;
    }

    @Override
    public void send(String goodsId, String commentId, String messageContent) {
        // Only on success is a toast shown and the list reloaded so the new reply is listed. The
        // callback is given the content layout.
        RequestFactory.getRequest(HomeRequest.class).replyToGoods(goodsId, commentId, messageContent,
                new HttpLoadCallback<Object>(getContentLayout()) {
                    @Override
                    public void onSuccess(Object o) {
                        ToastUtil.showLongToast(R.string.reply_success);
                        refresh();
                    }
                });
    }
}
