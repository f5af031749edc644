/*
 * Lists comments, and each row is drawn by an EvaluateItemLayout bound to the owning fragment.
 * Tapping a row shows a toast when the comment's uid matches the signed-in user's id. Otherwise it
 * opens a one-item action sheet, and picking that item opens a reply dialog addressed to the
 * commenter's nickname. A sent reply goes to the ReplySubmitter from setReplyHandler, together
 * with the comment's goods id and comment id; with no handler set, the text is dropped. Both
 * dialogs use the fragment's child fragment manager, so the fragment must still be attached when a
 * row is tapped.
 */
package com.peldaza.sbk.ui.activity.home.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.JewelryComment;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.dialog.AlertSheetDialog;
import com.peldaza.sbk.dialog.ReplyDialog;
import com.peldaza.sbk.ui.activity.home.ReplySubmitter;
import com.peldaza.sbk.ui.widget.EvaluateItemLayout;
import com.peldaza.sbk.util.ToastUtil;

/**
 * 评论列表Adapter
 */

public class CommentAdapter2 extends BaseRecyclerAdapter<CommentAdapter2.CommentViewHolder, JewelryComment> {

    /**
     * Supplies the child fragment manager for dialogs and is also the fragment passed to each
     * row's bind; replacing it through setFragment affects later binds and later taps.
     */
    private Fragment fragment;
    private ReplySubmitter replyHandler;

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The context is taken from the fragment when the adapter is built, so the fragment should
     * already be attached; getContext returns null otherwise.
     */
    public CommentAdapter2(Fragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_evaluate, parent, false);
        return new CommentViewHolder(view);
    }

    public void setReplyHandler(ReplySubmitter replyHandler) {
        this.replyHandler = replyHandler;
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        final JewelryComment comment = getItem(position);
        // A null entry leaves the holder as it was, including any click listener set by an earlier
        // bind.
        if (comment == null) return;
        holder.evaluateLayout.bind(fragment, comment, true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Own comments cannot be replied to; TextUtils.equals also treats two nulls as
                // equal, so a missing comment uid together with a missing user id counts as a
                // match.
                if (TextUtils.equals(comment.getUid(), SpHelper.getUserInfo().getId()))
                    ToastUtil.showLongToast(context.getString(R.string.no_reply, "评价"));
                else {
                    AlertSheetDialog.AlertSheetBuilder builder = new AlertSheetDialog.AlertSheetBuilder();
                    builder.setFragmentManager(fragment.getChildFragmentManager())
                                              .setItem(context.getString(R.string.reply_action))
                                              .setCancelText((CharSequence) context.getString(R.string.cancel))
                                              .setListener(new AlertSheetDialog.AlertSheetListener() {
                                                  @Override
                                                  public void onItemSelected(int position) {
                                                      // The sheet has a single item, the reply action, so
                                                      // any selection opens the reply dialog without
                                                      // checking the index.
                                                      new ReplyDialog().showReply(fragment.getChildFragmentManager(), comment.getNickname(), new ReplyDialog.ReplyListener() {
                                                          @Override
                                                          public void onClose() {

                                                          }

                                                          @Override
                                                          public void onSend(String reply) {
                                                              // The reply is sent with the goods id first and the
                                                              // comment id last, which ties it to this comment.
                                                              if (replyHandler != null)
                                                                  replyHandler.send(comment.getGoods_id(), reply, comment.getId());
                                                          }
                                                      }, "replyDialog");

                                                  }

                                                  @Override
                                                  public void cancel() {

                                                  }
                                              }).show();
                }
            }
        });
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {

        private EvaluateItemLayout evaluateLayout;

        public CommentViewHolder(View itemView) {
            super(itemView);
            evaluateLayout = ((EvaluateItemLayout) itemView.findViewById(R.id.evaluate_item_layout));
        }
    }
}
