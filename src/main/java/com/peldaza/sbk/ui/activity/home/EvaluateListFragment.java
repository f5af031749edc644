/*
 * Shows a paged list of evaluations for one item, with a button to write a new evaluation and
 * inline replies to entries. The item arrives as a parcelable argument, and each loadPage reads it
 * into jewelryDetail, then requests 20 entries with type string 2. A successful reply from send, a
 * JewelryComment event or a RefreshReplyListEvent reloads the list through refresh. The fragment
 * listens on EventBus only between onStart and onStop.
 */
package com.peldaza.sbk.ui.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.JewelryComment;
import com.peldaza.sbk.BO.JewelryDetail;
import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.eventbus.RefreshReplyListEvent;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.http.RequestFactory;
import com.peldaza.sbk.mvp.model.CommentInfo;
import com.peldaza.sbk.ui.activity.home.adapter.CommentAdapter;
import com.peldaza.sbk.ui.activity.user.CommentActivity;
import com.peldaza.sbk.ui.base.BaseListFragment;
import com.peldaza.sbk.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EvaluateListFragment extends
        BaseListFragment<JewelryComment, GoodsCommentAndEvaluateListActivity> implements View.OnClickListener, ReplySubmitter {

    /**
     * Set only in loadPage from the arguments, so onClick relies on a page having been loaded
     * first.
     */
    private JewelryDetail jewelryDetail;

    /**
     * Stores the item under the key goods, which loadPage reads back.
     */
    public static EvaluateListFragment newInstance(JewelryDetail jewelryDetail,
                                                   OnPageChangeListener listener) {
        EvaluateListFragment goodsCommentListFragment = new EvaluateListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("goods", jewelryDetail);
        goodsCommentListFragment.setPageListener(listener);
        goodsCommentListFragment.setArguments(bundle);
        return goodsCommentListFragment;
    }

    /**
     * When there are no arguments, nothing is requested. The type string 2 sets this list apart
     * from GoodsCommentListFragment, which passes 1 with the same page size of 20.
     */
    @Override
    public void loadPage(int page) {
        Bundle bundle = getArguments();
        if (null != bundle) {
            jewelryDetail = bundle.getParcelable("goods");
            RequestFactory.getRequest(HomeRequest.class)
                    .goodsComments(jewelryDetail.getId(), String.valueOf(2), page, 20,
                            createLoadCallback());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_write_comment:
                CommentInfo commentInfo = new CommentInfo(String.valueOf(jewelryDetail.getOrderId()), jewelryDetail.getId(), jewelryDetail
                        .getCover(), jewelryDetail.getLabel(), jewelryDetail.getTitle(), CommentActivity.Type.EVALUATE);
                CommentActivity.start(getContext(), commentInfo);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment_list, container, false);
    }

    /**
     * Sticky, so an evaluation posted while the fragment was stopped still reloads the list when
     * onStart registers it again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onJewelryEvaluate(JewelryComment comment) {
        refresh();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshReplyListEvent(RefreshReplyListEvent event) {
        // Removing the sticky event means it causes one reload, not another one after each later
        // register.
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_write_comment).setOnClickListener(this);
    }

    @Override
    public BaseRecyclerAdapter<? extends RecyclerView.ViewHolder, JewelryComment> createAdapter() {
        CommentAdapter adapter = new CommentAdapter(this);
        // Each reply typed in an adapter row goes through send, together with that row's goods and
        // comment ids.
        adapter.setCommentCallback((goodsId, commentId, content) -> {
            send(goodsId, commentId, content);
        });
        return adapter;
    }

    /**
     * Posts the reply through a callback that is given the content layout. Only on success is a
     * toast shown and the list reloaded, so the new reply appears.
     */
    @Override
    public void send(String goodsId, String commentId, String messageContent) {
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
