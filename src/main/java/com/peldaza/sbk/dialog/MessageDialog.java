/*
 * Full-screen, non-cancelable message dialog built directly on DialogFragment. onCreateDialog
 * creates a Dialog with getThemeRes and stretches its window over the screen. It wraps the
 * dialog_info layout in a FrameLayout tinted by getBackgroundColor, places the content through
 * adjustLayoutParams, and binds the title, message and confirm button. Subclasses can change the
 * theme, the tint and the placement through the three protected hooks. The back key and outside
 * taps do not close it; the confirm button does.
 */
package com.peldaza.sbk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.peldaza.sbk.R;

public class MessageDialog extends DialogFragment {
    /**
     * Set in onAttach, which runs before onCreateDialog, so buildDialog and getBackgroundColor can
     * rely on it.
     */
    protected Context context;
    private ConfirmListener listener;
    private String message = "";
    private String title = "";
    private String confirmText = "";

    /**
     * Tint for the full-screen placeholder behind the content; needs context, so it is valid only
     * after onAttach.
     */
    protected int getBackgroundColor() {
        return context.getResources().getColor(R.color.default_color_black_50);
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return buildDialog();
    }

    private Dialog buildDialog() {
        Dialog dialog = new Dialog(context, getThemeRes());
        Window window = dialog.getWindow();
        // getWindow() may return null, and in that case the window keeps its theme defaults.
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(Color.BLACK);

            // Replaces the themed window background with an empty ColorDrawable.
            window.setBackgroundDrawable(new ColorDrawable());
            WindowManager.LayoutParams params = window.getAttributes();
            // The window fills the screen so the placeholder can cover all of it with the tint.
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        FrameLayout placeHolder = new FrameLayout(context);
        placeHolder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        placeHolder.setBackgroundColor(getBackgroundColor());
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with placeHolder as parent but not attached, so its layout params are
        // FrameLayout.LayoutParams and the cast below holds.
        View view = inflater.inflate(R.layout.dialog_info, placeHolder, false);

        FrameLayout.LayoutParams placeHolderParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Subclasses adjust the params before addView, so their gravity or margins take effect on
        // the first layout.
        adjustLayoutParams(placeHolderParams);
        placeHolder.addView(view, placeHolderParams);

        dialog.setContentView(placeHolder);
        // Back and outside taps are both disabled; the key listener also consumes back key-down
        // events.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true marks the event handled, so a back press with ACTION_DOWN is
                // swallowed while other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
        // Binding runs inside onCreateDialog, which happens after show() has returned, so values
        // from showWithConfirm are already set.
        bindViews(dialog);
        return dialog;
    }

    public void showWithConfirm(FragmentManager fragmentManager, String content, String title, String confirmTitle, String tag) {
        // show() only commits a transaction, so the fields set after it are read when
        // onCreateDialog runs later.
        super.show(fragmentManager, tag);
        this.title = title;
        this.message = content;
        this.confirmText = confirmTitle;
    }

    /**
     * An empty title hides its view, and empty confirm text keeps the layout's label.
     */
    public void bindViews(Dialog dialog) {
        TextView titleText = dialog.findViewById(R.id.title_txt);
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
        TextView contentText = dialog.findViewById(R.id.content_txt);
        contentText.setText(message);
        TextView confirmText = dialog.findViewById(R.id.confirm_btn);
        if (!TextUtils.isEmpty(this.confirmText)) {
            confirmText.setText(this.confirmText);
        }
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // dismissAllowingStateLoss does not throw if the host has already saved its
                    // state; the listener runs after the dismiss.
                    dismissAllowingStateLoss();
                    listener.onConfirm();
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    protected void adjustLayoutParams(FrameLayout.LayoutParams placeHolderParams) {
        // The default centers the content; subclasses override this to anchor it elsewhere.
        placeHolderParams.gravity = Gravity.CENTER;
    }

    protected int getThemeRes() {
        return R.style.DialogStyle;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
