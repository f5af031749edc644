/*
 * Puts a close button at the top-right of the ImageViewer base and hides it for certain positions.
 * Every constructor chains to the three-argument one, which builds the button right after the base
 * constructor. A click calls close() and then the optional OnCloseListener. The callback given to
 * a(...) first passes its arguments to onPageChanged, a hook for subclasses, and then sets the
 * button's visibility.
 */
package com.peldaza.sbk.ui.widget.ImageViewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrirex.viewer.widget.ImageViewer;
import com.peldaza.sbk.R;
import com.peldaza.sbk.util.ScreenUtils;

public class CloseableImageViewer extends ImageViewer {
    private ImageView closeButton;
    private OnCloseListener closeListener;

    public CloseableImageViewer(@NonNull Context context) {
        this(context, null);
    }

    public CloseableImageViewer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloseableImageViewer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCloseButton();
    }

    private void initCloseButton() {
        closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.icon_close);
        // Padding of dim58 on the sides and bottom and dim28 on top enlarges the clickable area
        // around the icon.
        int temp = (int) getResources().getDimension(R.dimen.dim58);
        int temp2 = (int) getResources().getDimension(R.dimen.dim28);
        closeButton.setPadding(temp, temp2, temp, temp);
        int statusHeight = ScreenUtils.getStatusBarHeight(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // The top margin equals the status bar height, pushing the button that far down from the
        // top edge; -2 above is WRAP_CONTENT.
        layoutParams.topMargin = statusHeight;
        addView(closeButton, layoutParams);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                if (closeListener != null) {
                    closeListener.close();
                }
            }
        });

        a(new d.i.a.j.d_2() {
            @Override
            public void a(int position, com.telrirex.viewer.widget.c_2 info) {
                onPageChanged(position, info);
                // Positions 9 and 6 make the button GONE and any other position restores VISIBLE;
                // onPageChanged has already run for every position.
                if (position == 9 || position == 6) {
                    closeButton.setVisibility(View.GONE);
                } else {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    protected void onPageChanged(int position, com.telrirex.viewer.widget.c_2 info) {
    }

    public void setDeleteImageSrc(int resId) {
        closeButton.setImageResource(resId);
    }

    public interface OnCloseListener {
        void close();
    }
}
