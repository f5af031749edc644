/*
 * Renders a comment's replies as a vertical stack of text lines: one per reply, with the name
 * coloured apart from the content, and a closing line showing the total reply count. bindReplies
 * rebuilds the stack from scratch on each call and makes the whole stack open ReplyDetailActivity
 * for the given target and reply type.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.peldaza.sbk.BO.JewelryComment;
import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.activity.home.ReplyDetailActivity;

import java.util.List;

public class ReplyListLayout extends LinearLayout
{
    /**
     * Holds the reply lines and receives the click that opens the detail screen.
     */
    private LinearLayout replyContainer;

    public ReplyListLayout(Context context)
    {
        this(context, null);
    }

    public ReplyListLayout(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ReplyListLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.layout_reply_list, this, true);
        replyContainer = findViewById(R.id.reply_list_ll);
    }

    public void bindReplies(final String targetId, JewelryComment.ReplyListBean replyBeans, final int replyType)
    {
        // Cleared first so repeated calls do not pile up lines.
        replyContainer.removeAllViews();
        // A null bean or a count of zero or less leaves the stack empty and sets no click
        // listener.
        if (replyBeans == null || replyBeans.getNum() <= 0)
        {
            return;
        }
        addReplyItems(replyBeans);
        addReplyCount(replyBeans);
        replyContainer.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ReplyDetailActivity.start(getContext(), targetId, replyType);
            }
        });
    }

    private void addReplyItems(JewelryComment.ReplyListBean replyBeans)
    {
        List<JewelryComment.ReplyBean> replies = replyBeans.getList();
        // One line per list entry; the count line uses getNum instead, so the two numbers can
        // differ.
        for (int i = 0; i < replies.size(); i++)
        {
            TextView replyText = new TextView(getContext());
            // The dimension is truncated to int and applied in pixels, not sp.
            replyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getContext().getResources().getDimension(R.dimen.dim40));
            JewelryComment.ReplyBean replyBean = replies.get(i);
            StringBuilder replyName = new StringBuilder(replyBean.getNickname());
            if (TextUtils.equals(replyBean.getBack_mark(), JewelryComment.ReplyBean.ReplyIdentity.OFFICIAL.key))
            {
                replyName.append("[官方回复]");
            }
            String finalText = getContext().getString(R.string.who_reply_content, replyName.toString(), replyBean.getContent());
            SpannableString replyContent = new SpannableString(finalText);
            // The first span covers the name plus one following character and the second covers
            // the rest, which assumes who_reply_content starts with the name and one separator; a
            // 4-character name colours indices 0 to 4 and greys from 5 on.
            replyContent.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.user_order_sum)), 0, replyName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            replyContent.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.gray_666666)), replyName.length() + 1, finalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            replyText.setText(replyContent);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = (int) getContext().getResources().getDimension(R.dimen.dim29);
            layoutParams.topMargin = (int) getContext().getResources().getDimension(R.dimen.dim29);
            layoutParams.rightMargin = (int) getContext().getResources().getDimension(R.dimen.dim29);
            replyContainer.addView(replyText, layoutParams);
        }
    }

    private void addReplyCount(JewelryComment.ReplyListBean replyBeans)
    {
        TextView replyText = new TextView(getContext());
        replyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getContext().getResources().getDimension(R.dimen.dim40));
        // Shows the total from getNum, coloured throughout in the same colour as the names.
        String finalText = getContext().getString(R.string.sum_reply_to_detail, replyBeans.getNum());
        SpannableString replyContent = new SpannableString(finalText);
        replyContent.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.user_order_sum)), 0, finalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        replyText.setText(replyContent);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) getContext().getResources().getDimension(R.dimen.dim29);
        layoutParams.topMargin = (int) getContext().getResources().getDimension(R.dimen.dim29);
        layoutParams.rightMargin = (int) getContext().getResources().getDimension(R.dimen.dim29);
        // Only this last line gets a bottom margin, which closes off the stack.
        layoutParams.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.dim29);
        replyContainer.addView(replyText, layoutParams);
    }
}
