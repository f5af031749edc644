/*
 * Row view for a single comment: bind copies the avatar, nickname, relative time and text from a
 * JewelryComment into the inflated views, converts its attached pictures into MediaInfo entries
 * for the photo grid, and optionally fills the reply list.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.peldaza.sbk.BO.JewelryComment;
import com.peldaza.sbk.R;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.ui.widget.banner.MediaInfo;
import com.peldaza.sbk.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentItemLayout extends FrameLayout {
    private TextView dateText;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView contentText;
    private PhotoGridLayout photoGrid;
    private ReplyListLayout replyList;

    public CommentItemLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Inflates simple_comment_item into this frame and caches its child views; it is called from
     * the three-argument constructor, which the other two delegate to.
     */
    private void initViews(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.simple_comment_item, this, true);
        avatarImage = root.findViewById(R.id.iv_avatar);
        nameText = root.findViewById(R.id.tv_name);
        dateText = root.findViewById(R.id.tv_date);
        contentText = root.findViewById(R.id.tv_content);
        photoGrid = root.findViewById(R.id.photo_grid_layout);
        replyList = root.findViewById(R.id.reply_list_layout);
    }

    public CommentItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Expects a non-null comment; every field is read from it straight away.
     */
    public void bind(Fragment fragment, JewelryComment comment, boolean isShowReplyList) {
        ImageLoader.INSTANCE.setCircleImage(avatarImage, comment.getAvatar());
        nameText.setText(comment.getNickname());
        dateText.setText(DateUtil.formatRelativeTime(comment.getAddtime()));
        contentText.setText(comment.getContent());
        photoGrid.setFragment(fragment);
        // Stays empty when the comment has no pictures, so the grid always receives a list, never
        // null.
        List<MediaInfo> mediaInfoList = new ArrayList<>();
        if (comment.getPic() != null) {
            List<JewelryComment.PicBean> picBeanList = comment.getPic();
            for (int i = 0; i < picBeanList.size(); i++) {
                //不同类型的评论
                JewelryComment.PicBean picBean = picBeanList.get(i);
                // The numeric type is matched against the FileType ordinals; an item that matches
                // neither IMAGE nor VIDEO is left out of the grid.
                if (picBean.getType() == JewelryComment.PicBean.FileType.IMAGE.ordinal()) {
                    mediaInfoList.add(new MediaInfo(picBeanList.get(i).getUrl(), picBeanList.get(i).getCover(), false));
                } else if (picBean.getType() == JewelryComment.PicBean.FileType.VIDEO.ordinal()){
                    mediaInfoList.add(new MediaInfo(picBeanList.get(i).getUrl(), picBeanList.get(i).getCover(), true));
                }
            }
        }
        photoGrid.setData(mediaInfoList);
        // When the flag is false, the reply list is not touched at all.
        if (isShowReplyList) {
            // The last argument 1 is passed to the reply list; the evaluation item passes 2
            // instead.
            replyList.bindReplies(comment.getId(), comment.getReply_list(),1);
        }
    }
}
