/*
 * Bottom-sheet dialog that shows the items list in a three-column grid with a title and a cancel
 * button. The caller sets the public fields before the dialog is shown, because onCreateView reads
 * them once when it builds the view. Tapping a cell dismisses the dialog and then reports the
 * cell's position. onStart docks the window to the bottom at full width with a transparent
 * background.
 */
package com.peldaza.sbk.ui.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.mvp.model.ItemData;
import com.peldaza.sbk.ui.activity.shop.adapter.GridAdapter;
import com.peldaza.sbk.ui.widget.decoration.GridDividerDecoration;

import java.util.List;

@Deprecated
public class BottomGridDialogFragment extends DialogFragment {

    /**
     * The cells to show. Assign this before showing the dialog, because it is handed to the
     * adapter only in onCreateView.
     */
    public List<ItemData> items;

    public interface OnGridItemClickListener {
        void onItemClick(int position);
    }

    public String title;
    /**
     * When empty or null, onCreateView replaces it with the default cancel string resource and
     * stores that value back in this field.
     */
    public String cancelText;
    /**
     * Receives the position of the tapped cell after the dialog has been dismissed.
     */
    public OnGridItemClickListener listener;

    public static BottomGridDialogFragment newInstance() {
        return new BottomGridDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialogAnim;

        View view = inflater.inflate(R.layout.dialog_bottom_grid, container, false);

        TextView titleTv = view.findViewById(R.id.dialog_grid_title_tv);
        titleTv.setText(title);

        RecyclerView rv = view.findViewById(R.id.dialog_gird_rv);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        rv.setLayoutManager(gridLayoutManager);
        // Dimension resources are whole pixel values cast to int for the divider sizes, and the
        // dividers are drawn in white.
        rv.addItemDecoration(new GridDividerDecoration((int) getResources().getDimension(R.dimen.dim43), (int) getResources().getDimension(R.dimen.dim13), getResources().getColor(R.color.default_color_white)));
        GridAdapter adapter = new GridAdapter(getContext());
        // The adapter's pick callback closes the dialog first and then forwards the position, so a
        // listener that opens another dialog does so after this one has been dismissed.
        adapter.setPickListener(new OnGridItemClickListener() {
            @Override
            public void onItemClick(int position) {
                dismiss();
                if (listener != null) {
                    listener.onItemClick(position);
                }

            }
        });
        rv.setAdapter(adapter);
        adapter.setItems(items);

        TextView cancelTv = view.findViewById(R.id.dialog_grid_cancel_tv);
        if (TextUtils.isEmpty(cancelText)) {
            cancelText = getString(R.string.dialog_information_cancel);
        }
        cancelTv.setText(cancelText);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window attributes are applied in onStart because the dialog's window exists by then.
        // Bottom gravity with full width makes it a sheet across the screen.
        layoutParams.gravity = Gravity.BOTTOM;      //对齐方式
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }
}
