/*
 * Shows product comments, each rendered by a CommentItemLayout. Tapping another user's comment
 * opens a one-item action sheet, then a ReplyDialog addressed to the commenter. The sent text goes
 * to the ReplySubmitter set through setCommentCallback, together with the comment's goods id and
 * id. Tapping one's own comment shows a toast instead. Both dialogs are attached to the held
 * fragment's child fragment manager.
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
import com.peldaza.sbk.ui.widget.CommentItemLayout;
import com.peldaza.sbk.util.ToastUtil;

public class CommentAdapter extends BaseRecyclerAdapter<CommentAdapter.CommentViewHolder, JewelryComment> {

    /**
     * Used to bind each comment layout and to supply the child fragment manager for the sheet and
     * the reply dialog. setFragment swaps it, while context stays the one taken from the
     * constructor's fragment.
     */
    private Fragment fragment;
    private ReplySubmitter commentCallback;

    public CommentAdapter(Fragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_comment, parent, false);
        return new CommentViewHolder(view);
    }

    public void setCommentCallback(ReplySubmitter commentCallback) {
        this.commentCallback = commentCallback;
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        final JewelryComment comment = getItem(position);

        // A null item leaves the row's views and click listener as they were.
        if (comment != null) {
            holder.itemLayout.bind(fragment, comment, true);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ownership is decided by comparing the comment's uid with the id of the
                    // stored user from SpHelper.
                    if (TextUtils.equals(comment.getUid(), SpHelper.getUserInfo().getId())) {
                        ToastUtil.showLongToast(context.getString(R.string.no_reply,"评论"));
                        return;
                    }
                    // The sheet lists only the reply action, so onItemSelected ignores pos and
                    // always opens the reply dialog.
                    new AlertSheetDialog.AlertSheetBuilder()
                            .setCancelText(context.getString(R.string.cancel))
                            .setFragmentManager(fragment.getChildFragmentManager())
                            .setItem(context.getString(R.string.reply_action))
                            .setListener(new AlertSheetDialog.AlertSheetListener() {
                                @Override
                                public void onItemSelected(int pos) {
                                    new ReplyDialog().showReply(fragment.getChildFragmentManager(), comment.getNickname(), new ReplyDialog.ReplyListener() {
                                        @Override
                                        public void onSend(String reply) {
                                            // The reply is forwarded with the comment's goods id
                                            // and the comment's own id. With no callback set, the
                                            // typed reply is dropped.
                                            if (commentCallback != null) {
                                                commentCallback.send(comment.getGoods_id(), reply, comment.getId());
                                            }
                                        }

                                        @Override
                                        public void onClose() {

                                        }
                                    }, "replyDialog");
                                }

                                @Override
                                public void cancel() {

                                }
                            })
                            .show();
                }
            });
        }
    }

    /**
     * Holder wrapping the CommentItemLayout that renders the comment itself.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {

        private CommentItemLayout itemLayout;

        public CommentViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.comment_item_layout);
        }


    }
}
