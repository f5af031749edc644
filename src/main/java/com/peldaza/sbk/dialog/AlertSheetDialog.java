/*
 * Bottom-anchored action sheet. The nested builder fills the fields of one new instance and shows
 * it through the stored FragmentManager. onDialogCreated then adds one tappable row per item above
 * a cancel button. A row tap reports its zero-based index through
 * AlertSheetListener.onItemSelected, a cancel tap calls cancel(), and both then call
 * dismissAllowingStateLoss. The title and divider are hidden when no title is set, and the cancel
 * label falls back to R.string.cancel.
 */
package com.peldaza.sbk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class AlertSheetDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Row labels in display order; a null or empty list adds no rows, and the builder's setItems
     * turns null into an empty list.
     */
    private List<String> items;
    private CharSequence cancelText;
    /**
     * Only read by the builder's show(), so setFragmentManager must be called before it.
     */
    private FragmentManager fragmentManager;
    private AlertSheetListener listener;
    private String title;

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener; rows get their own lambdas in
        // onDialogCreated.
        if (v.getId() == R.id.tv_cancel) {
            if (listener != null) {
                listener.cancel();
            }
            // dismissAllowingStateLoss, unlike dismiss, does not throw when the tap arrives after
            // the host's state has been saved.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_alert_sheet;
    }

    @Override
    protected void adjustLayoutParams(FrameLayout.LayoutParams placeHolderParams) {
        // Anchors the sheet content to the bottom edge of the placeholder.
        placeHolderParams.gravity = Gravity.BOTTOM;
    }

    @Override
    public void onDialogCreated(Dialog dialog) {
        final Context context = dialog.getContext();
        final TextView titleText = dialog.findViewById(R.id.tv_title);
        LinearLayout rootView = dialog.findViewById(R.id.ll_content);
        final View divider = dialog.findViewById(R.id.view_divider);
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                final TextView textView = new TextView(context);
                // Each row is full width and dim170 tall; dim46 is applied as a pixel size
                // (COMPLEX_UNIT_PX) so the already-converted dimension is not scaled again.
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelOffset(R.dimen.dim170)));
                textView.setTextColor(context.getResources().getColor(R.color.default_color_black));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelOffset(R.dimen.dim46));
                textView.setGravity(Gravity.CENTER);
                // The tag stores the row index: with items A, B a tap on B reads tag 1 and reports
                // onItemSelected(1), then the sheet is dismissed.
                textView.setTag(i);
                textView.setText(items.get(i));
                textView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemSelected((int) textView.getTag());
                    }
                    dismissAllowingStateLoss();
                });

                rootView.addView(textView);
            }
        }
        // A null or empty title hides both the title and its divider, so no separator is left
        // above the first row.
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }
        TextView cancel = dialog.findViewById(R.id.tv_cancel);
        // Null or empty cancel text falls back to the string resource, and the fallback is written
        // back into the field.
        if (TextUtils.isEmpty(cancelText)) {
            cancelText = getString(R.string.cancel);
        }
        cancel.setText(cancelText);
        cancel.setOnClickListener(this);

    }

    @Override
    protected int getDialogStyle() {
        return R.style.PayDialogStyle;
    }

    /**
     * Item indexes match positions in the list given to the builder; cancel fires only from the
     * cancel button.
     */
    public interface AlertSheetListener {
        void onItemSelected(int item);

        void cancel();
    }

    /**
     * Every setter writes straight into the single dialog created in the constructor, so calling
     * show twice reuses the same instance.
     */
    public static class AlertSheetBuilder {
        private AlertSheetDialog dialog;

        public AlertSheetBuilder() {
            dialog = new AlertSheetDialog();
        }

        /**
         * A null list becomes an empty one, leaving only the cancel button on the sheet.
         */
        public AlertSheetBuilder setItems(List<String> items) {
            if (items == null) {
                items = new ArrayList<>(0);
            }
            dialog.items = items;
            return this;
        }

        public AlertSheetBuilder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        /**
         * Replaces any earlier list with a one-element list rather than appending to it.
         */
        public AlertSheetBuilder setItem(String item) {
            List<String> items = new ArrayList<>(1);
            items.add(item);
            dialog.items = items;
            return this;
        }

        public AlertSheetBuilder setCancelText(CharSequence canceText) {
            dialog.cancelText = canceText;
            return this;
        }

        public AlertSheetBuilder setFragmentManager(FragmentManager fragmentManager) {
            dialog.fragmentManager = fragmentManager;
            return this;
        }

        public AlertSheetBuilder setListener(AlertSheetListener listener) {
            dialog.listener = listener;
            return this;
        }

        /**
         * Shows under the fixed tag alertSheetDialog using the manager from setFragmentManager,
         * and returns the dialog so the caller can dismiss it later.
         */
        public AlertSheetDialog show() {
            dialog.show(dialog.fragmentManager, "alertSheetDialog");
            return dialog;
        }
    }


}
