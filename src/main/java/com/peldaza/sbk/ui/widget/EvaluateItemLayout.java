/*
 * Row view for one product evaluation. bind fills the inflated views from a JewelryComment: a
 * product summary that opens the goods detail screen, a featured badge, a star rating parsed from
 * text, attached pictures converted for the photo grid and, optionally, the reply list. A null
 * comment leaves the views as they were.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hedgehog.ratingbar.RatingBar;
import com.peldaza.sbk.BO.JewelryComment;
import com.peldaza.sbk.R;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.ui.activity.home.GoodsDetailActivity;
import com.peldaza.sbk.ui.widget.banner.MediaInfo;
import com.peldaza.sbk.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class EvaluateItemLayout extends FrameLayout {
    private ImageView wonderfulIcon;
    private LinearLayout goodsDetailLayout;
    private ImageView coverImage;
    private TextView titleText;
    private TextView describeText;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView dateText;
    private RatingBar ratingBar;
    private TextView contentText;
    private PhotoGridLayout photoGrid;
    private ReplyListLayout replyList;

    public EvaluateItemLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Inflates simple_evaluate_item into this frame using the view's own context and caches its
     * children.
     */
    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.simple_evaluate_item, this, true);
        wonderfulIcon = root.findViewById(R.id.iv_wonderful);
        goodsDetailLayout = root.findViewById(R.id.ll_goods_detail);
        coverImage = root.findViewById(R.id.iv_cover);
        titleText = root.findViewById(R.id.tv_title);
        describeText = root.findViewById(R.id.tv_describe);
        avatarImage = root.findViewById(R.id.iv_avatar);
        nameText = root.findViewById(R.id.tv_name);
        dateText = root.findViewById(R.id.tv_date);
        ratingBar = root.findViewById(R.id.rb_evaluate);
        contentText = root.findViewById(R.id.tv_content);
        photoGrid = root.findViewById(R.id.photo_grid_layout);
        replyList = root.findViewById(R.id.reply_list_layout);
    }

    public EvaluateItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvaluateItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void bind(final Fragment fragment, final JewelryComment comment, boolean isShowReply) {
        if (comment == null) {
            return;
        }

        // The fragment's context is fetched at click time; the goods id comes from the comment,
        // with an empty string as the last argument.
        goodsDetailLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailActivity.start(fragment.getContext(), comment.getGoods_id(), "");
            }
        });

        // Only a top value of exactly 1 shows the badge; any other value hides it, which also
        // resets a reused row.
        if (comment.getTop() == 1) {
            wonderfulIcon.setVisibility(VISIBLE);
        } else {
            wonderfulIcon.setVisibility(GONE);
        }
        ImageLoader.INSTANCE.setRoundImage(coverImage,comment.getCover(), 2);
        titleText.setText(comment.getTitle());
        // Joins the pattern and type text with a slash, so "Gold" and "Ring" give "Gold/Ring"; a
        // null part prints as "null".
        describeText.setText(String.format("%s/%s", comment.getPattern_text(), comment.getType_text()));
        ImageLoader.INSTANCE.setCircleImage(avatarImage, comment.getAvatar());
        nameText.setText(comment.getNickname());
        dateText.setText(DateUtil.formatRelativeTime(comment.getAddtime()));
        // Stays 0 when the star string is null or not an integer, because the parse exception is
        // swallowed; "4" gives 4 stars.
        int score = 0;
        try {
            score = Integer.valueOf(comment.getStar());
        } catch (Exception e) {
            //ignore
        }
        ratingBar.setStar(score);
        contentText.setText(comment.getContent());
        photoGrid.setFragment(fragment);
        // Uses the same conversion as the comment item: types matching the IMAGE or VIDEO ordinals
        // become media entries, and the rest are skipped.
        List<MediaInfo> mediaInfoList = new ArrayList<>();
        if (comment.getPic() != null) {
            List<JewelryComment.PicBean> picBeanList = comment.getPic();
            for (int i = 0; i < picBeanList.size(); i++) {
                //不同类型的评论
                JewelryComment.PicBean picBean = picBeanList.get(i);
                if (picBean.getType() == JewelryComment.PicBean.FileType.IMAGE.ordinal()) {
                    mediaInfoList.add(new MediaInfo(picBeanList.get(i).getUrl(), picBeanList.get(i).getCover(), false));
                } else if (picBean.getType() == JewelryComment.PicBean.FileType.VIDEO.ordinal()){
                    mediaInfoList.add(new MediaInfo(picBeanList.get(i).getUrl(), picBeanList.get(i).getCover(), true));
                }
            }
        }
        photoGrid.setData(mediaInfoList);
        // Replies are bound with 2 as the last argument, where the comment item passes 1.
        if (isShowReply) {
            replyList.bindReplies(comment.getId(), comment.getReply_list(), 2);
        }
    }
}
