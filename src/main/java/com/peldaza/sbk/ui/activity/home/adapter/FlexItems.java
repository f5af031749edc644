/*
 * Gathers the pieces for a RecyclerView whose rows are ViewTypedItem objects. Each item returns a
 * layout resource as its view type. The factory inflates that layout and picks the holder matching
 * it, and the holder binds the item by casting it to the model its layout expects. Adding a row
 * kind therefore takes a layout, a holder and a branch in create. Holders receive the hosting
 * fragment, which the comment and evaluate layouts take as their first argument.
 */
package com.peldaza.sbk.ui.activity.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.JewelryComment;
import com.peldaza.sbk.BO.ReplyDetail;
import com.peldaza.sbk.R;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.ui.widget.CommentItemLayout;
import com.peldaza.sbk.ui.widget.EvaluateItemLayout;
import com.peldaza.sbk.util.DateUtil;

/**
 * The parts of FlexItemAdapter: items name their layout as their view type, and the factory builds
 * the holder of that layout.
 */
public final class FlexItems {

    /**
     * Private because the class only groups the nested types.
     */
    private FlexItems() {
    }

    public interface ViewTypedItem {
        /**
         * The layout the item is shown with.
         */
        int getViewType();
    }

    /**
     * Each subclass casts the item in bind to its own model, so an item whose view type belongs to
     * another holder fails with a ClassCastException.
     */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bind(ViewTypedItem item, Fragment fragment);
    }

    public static final class ViewHolderFactory {

        private ViewHolderFactory() {
        }

        /**
         * Builds the holder of a layout: item_goods_comment, item_goods_evaluate (both show the
         * comment without its replies) or item_goods_reply.
         */
        public static BaseViewHolder create(Context context, ViewGroup parent, int viewType) {
            // Inflated before the type is checked, so the view type must be a real layout id even
            // when no holder matches it.
            View view = LayoutInflater.from(context).inflate(viewType, parent, false);
            if (viewType == R.layout.item_goods_comment) {
                return new CommentHolder(view);
            } else if (viewType == R.layout.item_goods_evaluate) {
                return new EvaluateHolder(view);
            } else if (viewType == R.layout.item_goods_reply) {
                return new ReplyHolder(view);
            }
            // Reached for any other layout, so items must report one of the three layouts.
            throw new IllegalArgumentException("No holder for view type " + viewType);
        }
    }

    static final class CommentHolder extends BaseViewHolder {
        private final CommentItemLayout commentLayout;

        CommentHolder(View itemView) {
            super(itemView);
            commentLayout = itemView.findViewById(R.id.comment_item_layout);
        }

        @Override
        public void bind(ViewTypedItem item, Fragment fragment) {
            // The item must be a JewelryComment; the evaluate holder passes the same false flag.
            commentLayout.bind(fragment, (JewelryComment) item, false);
        }
    }

    static final class EvaluateHolder extends BaseViewHolder {
        private final EvaluateItemLayout evaluateLayout;

        EvaluateHolder(View itemView) {
            super(itemView);
            evaluateLayout = itemView.findViewById(R.id.evaluate_item_layout);
        }

        @Override
        public void bind(ViewTypedItem item, Fragment fragment) {
            evaluateLayout.bind(fragment, (JewelryComment) item, false);
        }
    }

    static final class ReplyHolder extends BaseViewHolder {
        private final ImageView avatarImage;
        private final TextView nameText;
        private final TextView dateText;
        private final TextView contentText;

        ReplyHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.iv_avatar);
            nameText = itemView.findViewById(R.id.tv_name);
            dateText = itemView.findViewById(R.id.tv_date);
            contentText = itemView.findViewById(R.id.tv_content);
        }

        /**
         * Official replies get the same mark as in ReplyListLayout.
         */
        @Override
        public void bind(ViewTypedItem item, Fragment fragment) {
            // Rows of this layout must be reply entries of a ReplyDetail.
            ReplyDetail.ListBean reply = (ReplyDetail.ListBean) item;
            ImageLoader.INSTANCE.setCircleImage(avatarImage, reply.getAvatar());
            StringBuilder name = new StringBuilder(reply.getNickname());
            // TextUtils.equals accepts a null back_mark, which simply adds no mark to the name.
            if (TextUtils.equals(reply.getBack_mark(), JewelryComment.ReplyBean.ReplyIdentity.OFFICIAL.key)) {
                name.append("[官方回复]");
            }
            nameText.setText(name);
            // The add time is shown relative to now through DateUtil.
            dateText.setText(DateUtil.formatRelativeTime(reply.getAddtime()));
            contentText.setText(reply.getContent());
        }
    }
}
