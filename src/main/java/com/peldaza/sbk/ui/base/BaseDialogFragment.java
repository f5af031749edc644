package com.peldaza.sbk.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.peldaza.sbk.R;

/**
 * Dialog fragment whose content, the layout from getLayoutResId(), is placed in a full-screen
 * window (see MessageDialog) where adjustLayoutParams positions it. A tap beside the content
 * cancels the dialog while it is cancelable. Views are bound in onDialogCreated. A subclass that
 * returns no layout id gets the plain DialogFragment dialog and supplies its view in onCreateView.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Set in onAttach.
     */
    protected Context context;
    private DialogInterface.OnDismissListener onDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getLayoutResId() == 0) {
            return super.onCreateDialog(savedInstanceState);
        }
        final Dialog dialog = new Dialog(context, getDialogStyle());
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        FrameLayout placeHolder = new FrameLayout(context);
        View view = LayoutInflater.from(context).inflate(getLayoutResId(), placeHolder, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        adjustLayoutParams(params);
        // Clickable, so taps on the content do not reach the placeholder.
        view.setClickable(true);
        placeHolder.addView(view, params);
        placeHolder.setOnClickListener(v -> {
            if (isCancelable()) {
                dialog.cancel();
            }
        });
        dialog.setContentView(placeHolder);
        onDialogCreated(dialog);
        return dialog;
    }

    /**
     * The content layout; 0 means the subclass builds its view in onCreateView.
     */
    public int getLayoutResId() {
        return 0;
    }

    /**
     * Called once the content is in the dialog; find its views with dialog.findViewById.
     */
    public void onDialogCreated(Dialog dialog) {
    }

    protected void adjustLayoutParams(FrameLayout.LayoutParams placeHolderParams) {
        placeHolderParams.gravity = Gravity.CENTER;
    }

    protected int getDialogStyle() {
        return R.style.DialogStyle;
    }
}
