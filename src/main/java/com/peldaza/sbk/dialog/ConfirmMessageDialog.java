/*
 * Single-button message dialog with an optional title and a custom confirm label, bound into the
 * dialog_info layout in onDialogCreated. The three show methods nest: showWithConfirm calls
 * showWithTitle, which calls showContent, and each one assigns its own field after the nested call
 * returns. This ordering relies on DialogFragment.show only committing a transaction, so the views
 * are bound later.
 */
package com.peldaza.sbk.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.base.BaseDialogFragment;

public class ConfirmMessageDialog extends BaseDialogFragment {
    private String content = "";

    private String title = "";
    private String confirmText;

    private OnConfirmListener listener;

    public void showWithConfirm(FragmentManager manager, String content, String title, String confirmText, String tag) {
        showWithTitle(manager, content, title, tag);
        this.confirmText = confirmText;
    }

    public void showWithTitle(FragmentManager manager, String content, String title, String tag) {
        showContent(manager, content, tag);
        this.title = title;
    }

    public void showContent(FragmentManager manager, String content, String tag) {
        super.show(manager, tag);
        this.content = content;
    }

    @Override
    public void onDialogCreated(Dialog dialog) {
        TextView titleText = dialog.findViewById(R.id.title_txt);
        // An empty title hides the title view; otherwise the view is made visible again before its
        // text is set.
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
        TextView contentText = dialog.findViewById(R.id.content_txt);
        contentText.setText(content);
        TextView confirmText = dialog.findViewById(R.id.confirm_btn);
        // Without confirm text the button keeps the label from the layout.
        if (!TextUtils.isEmpty(this.confirmText)) {
            confirmText.setText(this.confirmText);
        }
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches dismiss; with a listener, dismiss runs first and onConfirm second.
                if (listener != null) {
                    dismiss();
                    listener.onConfirm();
                } else {
                    dismiss();
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_info;
    }

    /**
     * The listener is only read on click, so it can be set before or after showing.
     */
    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
