/*
 * Comment form for the CommentInfo passed in the extra, whose Type sets the title and whether an
 * event follows. Submit joins the uploaded pictures' paths with commas and posts them with the
 * text through CommentRequest. On success a COMMENT also posts a sticky CommentEvent with the
 * order id, then the screen closes. The pending request is cancelled in onDestroy.
 */
package com.peldaza.sbk.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.eventbus.CommentEvent;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.http.IHttpCallback;
import com.peldaza.sbk.mvp.model.CommentInfo;
import com.peldaza.sbk.mvp.model.UserUploadInfo;
import com.peldaza.sbk.ui.base.BaseHttpRequester;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.ui.widget.PreviewVideoImageLayout;
import com.peldaza.sbk.ui.widget.SingleChoicePhotoLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * Writes a comment on bought goods (COMMENT, tied to the order) or an evaluation of goods
 * (EVALUATE), with a picture uploaded as it is picked.
 */
public class CommentActivity extends TitleActivity {

    /**
     * onCreate reads info without a null check, so the screen must be opened through start with a
     * non-null CommentInfo.
     */
    private static final String COMMENT_INFO = "comment_info";

    /**
     * The constant's name() is sent as the "type" parameter, so renaming a constant changes what
     * the server receives.
     */
    public enum Type {
        COMMENT, EVALUATE
    }

    private final CommentRequest request = new CommentRequest();
    private CommentInfo info;

    public static void start(Context context, CommentInfo info) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra(COMMENT_INFO, info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        info = getIntent().getParcelableExtra(COMMENT_INFO);
        // COMMENT gets the title "评价" and every other type gets "鉴赏".
        setTitleText(info.getType() == Type.COMMENT ? "评价" : "鉴赏");
        ((TextView) findViewById(R.id.comment_goods_title)).setText(info.getTitle());
        final EditText contentEdit = findViewById(R.id.comment_content_edit);
        final SingleChoicePhotoLayout photoLayout = findViewById(R.id.comment_photo_layout);
        PreviewVideoImageLayout previewLayout = findViewById(R.id.comment_preview_layout);
        previewLayout.setDeleteVisibility(true);
        // The photo layout shows picks in the preview layout, whose delete buttons are visible.
        // The empty view is the slot used to pick a picture.
        photoLayout.setPreviewVideoImageLayout(previewLayout);
        photoLayout.addEmptyView(this, SingleChoicePhotoLayout.DEFAULT_MARGIN);
        findViewById(R.id.comment_submit_btn).setOnClickListener(v -> {
            String content = contentEdit.getText().toString().trim();
            // Empty or blank text does nothing, with no message.
            if (TextUtils.isEmpty(content)) return;
            StringBuilder pic = new StringBuilder();
            for (UserUploadInfo upload : photoLayout.getUploadInfoList()) {
                // A comma goes only before the second and later entries, so paths a and b give
                // "a,b", and no pictures give "".
                pic.append(pic.length() == 0 ? "" : ",").append(upload.getPath());
            }
            request.submit(info, content, pic.toString(), new HttpLoadCallback<Object>(getContentLayout()) {
                @Override
                public void onSuccess(Object result) {
                    // Only a COMMENT is tied to an order. The sticky post lets a subscriber that
                    // registers later still receive the order id.
                    if (info.getType() == Type.COMMENT) EventBus.getDefault().postSticky(new CommentEvent(info.getOrder_id()));
                    finish();
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        request.cancelAll();
    }

    private static class CommentRequest extends BaseHttpRequester {
        /**
         * Built once, when the nested class is first loaded.
         */
        private static final String COMMENT_ADD = Api.getIpPortUrl("/api/comment/add");

        void submit(CommentInfo info, String content, String pic, IHttpCallback<Object> callback) {
            // order_id and goods_id are sent for both types, whatever the CommentInfo holds.
            postNoCache(COMMENT_ADD, Api.newParams().putKeyValue("order_id", info.getOrder_id())
                    .putKeyValue("goods_id", info.getGoods_id()).putKeyValue("type", info.getType().name())
                    .putKeyValue("content", content).putKeyValue("pic", pic).build(), callback);
        }
    }
}
