/*
 * Dialog showing an image, an optional title, body text and a confirm button. showImageDialog
 * shows the fragment and then stores every value; onDialogCreated reads these values to fill the
 * dialog_image_title layout. A non-empty URL takes precedence over the drawable resource. The
 * confirm button always dismisses, then calls the callback when one is set.
 */
package com.peldaza.sbk.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.peldaza.sbk.R;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.ui.base.BaseDialogFragment;

/**
 * 显示一张图片和文字的Dialog。
 */

public class ImageTitleDialog extends BaseDialogFragment {
    /**
     * Drawable resource, used only when imageUrl is null or empty.
     */
    private int imageRes;

    private String imageUrl = "";
    private String title = "";
    private String content = "";
    private ConfirmCallback callback;

    public void showImageDialog(FragmentManager fragmentManager, String url, @androidx.annotation.DrawableRes int imageRes, String title, String content, String tag, ConfirmCallback callback) {
        // The fields are assigned after show(), which only commits a fragment transaction, so they
        // are in place once the views are bound.
        super.show(fragmentManager, tag);
        this.imageUrl = url;
        this.imageRes = imageRes;
        this.title = title;
        this.content = content;
        this.callback = callback;
    }

    @Override
    public void onDialogCreated(Dialog dialog) {
        ImageView imageView = dialog.findViewById(R.id.title_image_iv);
        // A remote URL goes through ImageLoader.INSTANCE; otherwise the local resource id is set
        // directly on the view.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.INSTANCE.setImage(imageView, imageUrl);
        } else {
            imageView.setImageResource(imageRes);
        }
        TextView titleText = dialog.findViewById(R.id.title_txt);
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
        TextView contentText = dialog.findViewById(R.id.content_txt);
        contentText.setText(content);
        // Looked up as a plain View because only its click is needed.
        View confirmText = dialog.findViewById(R.id.confirm_btn);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    dismiss();
                    callback.onConfirm();
                } else {
                    dismiss();
                }
            }
        });
    }


    @Override
    public int getLayoutResId() {
        return R.layout.dialog_image_title;
    }

    /**
     * Called after the confirm button has dismissed the dialog.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }
}
