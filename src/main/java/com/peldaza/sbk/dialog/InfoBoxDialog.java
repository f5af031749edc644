/*
 * Two-button confirm/cancel box with body text and an optional icon. It is configured through
 * InfoBoxBuilder and shown with showInfoBox under the fixed tag InfoBoxDialog. build() only
 * returns the filled instance, so the caller must show it separately. onDialogCreated wires both
 * buttons to dismiss and then call the matching InfoBoxListener method. It applies labels,
 * visibilities, the icon and the cancel color only where they differ from their defaults.
 */
package com.peldaza.sbk.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.base.BaseDialogFragment;

public class InfoBoxDialog extends BaseDialogFragment {
    /**
     * Protected so subclasses can read or replace the callback.
     */
    protected InfoBoxListener listener;
    private String content = "";
    private String cancelText;
    private String confirmText;
    /**
     * Color resource id for the cancel label; the default 0 keeps the layout's color.
     */
    private int cancelTextColor = 0;
    /**
     * Drawable resource id for the hint icon; 0 leaves the icon as the layout defines it.
     */
    private int iconRes;
    /**
     * A View visibility constant (VISIBLE, INVISIBLE or GONE), passed unchanged to setVisibility.
     */
    private int cancelVisibility = View.VISIBLE;
    private int confirmVisibility = View.VISIBLE;

    public void showInfoBox(FragmentManager fragmentManager) {
        // Always uses the tag InfoBoxDialog.
        super.show(fragmentManager, "InfoBoxDialog");
    }

    @Override
    public void onDialogCreated(Dialog dialog) {
        TextView contentText = dialog.findViewById(R.id.content_txt);
        contentText.setText(content);
        TextView confirmText = dialog.findViewById(R.id.confirm_btn);
        // Both buttons dismiss first and then notify the listener; with no listener they only
        // dismiss.
        confirmText.setOnClickListener(v -> {
            if (listener != null) {
                dismiss();
                listener.onConfirm();
            } else {
                dismiss();
            }
        });
        TextView cancelText = dialog.findViewById(R.id.cancel_btn);
        cancelText.setOnClickListener(v -> {
            if (listener != null) {
                dismiss();
                listener.onCancel();
            } else {
                dismiss();
            }
        });
        ImageView icon = dialog.findViewById(R.id.iv_hint);
        // Only a non-zero id makes the icon visible; otherwise the layout's own visibility is
        // kept.
        if (iconRes != 0) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(iconRes);
        }
        // Empty texts keep the button labels from the layout, but visibility is always applied.
        if (!TextUtils.isEmpty(this.cancelText)) {
            cancelText.setText(this.cancelText);
        }
        cancelText.setVisibility(cancelVisibility);
        if (!TextUtils.isEmpty(this.confirmText)) {
            confirmText.setText(this.confirmText);
        }
        confirmText.setVisibility(confirmVisibility);
        // A positive value is treated as a color resource id, resolved through the context's
        // resources, and then applied.
        if (cancelTextColor > 0) {
            cancelText.setTextColor(context.getResources().getColor(cancelTextColor));
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.dialog_box_info;
    }

    @Override
    protected void adjustLayoutParams(FrameLayout.LayoutParams placeHolderParams) {
        // Before attachment getContext() is null and the side margins are skipped. Otherwise dim98
        // is set on both sides before the base class adjusts the params.
        if (getContext() != null) {
            placeHolderParams.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dim98);
            placeHolderParams.rightMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dim98);
        }
        super.adjustLayoutParams(placeHolderParams);
    }

    public void setListener(InfoBoxListener listener) {
        this.listener = listener;
    }

    public interface InfoBoxListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Each setter writes directly into the one dialog instance created in the constructor.
     */
    public static class InfoBoxBuilder {
        private InfoBoxDialog dialog;


        public InfoBoxBuilder() {
            dialog = new InfoBoxDialog();
        }

        public InfoBoxBuilder setContent(String content) {
            dialog.content = content;
            return this;
        }

        public InfoBoxBuilder setCancelText(String cancelText) {
            dialog.cancelText = cancelText;
            return this;
        }

        public InfoBoxBuilder setConfirmText(String confirmText) {
            dialog.confirmText = confirmText;
            return this;
        }

        /**
         * Takes View visibility constants; View.GONE removes the confirm button from the layout.
         */
        public InfoBoxBuilder setConfirmVisibility(int confirmVisibility) {
            dialog.confirmVisibility = confirmVisibility;
            return this;
        }

        public InfoBoxBuilder setIconRes(int iconRes) {
            dialog.iconRes = iconRes;
            return this;
        }

        /**
         * Expects a color resource id, not a color value, because it is later passed to getColor.
         */
        public InfoBoxBuilder setCancelTextColor(int cancelColorRes) {
            dialog.cancelTextColor = cancelColorRes;
            return this;
        }

        public InfoBoxBuilder setCancelVisibility(int visibility) {
            dialog.cancelVisibility = visibility;
            return this;
        }

        public InfoBoxBuilder setListener(InfoBoxListener listener) {
            dialog.listener = listener;
            return this;
        }

        /**
         * Does not show anything; call showInfoBox on the returned dialog.
         */
        public InfoBoxDialog build() {
            return dialog;
        }
    }
}
