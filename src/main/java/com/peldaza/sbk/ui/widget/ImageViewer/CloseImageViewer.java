/*
 * Extends ImageViewer with a close button placed at the top right, just below the status bar.
 * Tapping the button calls close() and then the registered OnCloseListener. An anonymous d is
 * passed to a() in init. Its a(int, c) forwards every (type, widget) pair to onViewerEvent for
 * subclasses. It also hides the button for types 9 and 6 and shows it for any other type.
 */
package com.peldaza.sbk.ui.widget.ImageViewer;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telrirex.viewer.b.d;
import com.telrirex.viewer.widget.ImageViewer;
import com.telrirex.viewer.widget.c;
import com.peldaza.sbk.R;
import com.peldaza.sbk.util.ScreenUtils;

/**
 * description: 有关闭按钮的图片预览界面.
 */
public class CloseImageViewer extends ImageViewer {
    /**
     * 关闭按钮.
     */
    private ImageView closeButton;
    private CloseImageViewer.OnCloseListener closeListener;


    public CloseImageViewer(@NonNull Context context) {
        // Each shorter constructor delegates to the three-argument one, so init runs exactly once
        // whichever is used.
        this(context, null);
    }

    public CloseImageViewer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloseImageViewer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs after super so that getContext and getResources are available.
        init();
    }

    private void init() {
        closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.icon_close);
        int padding = (int) (getResources().getDimension(R.dimen.dim58));
        int paddingVertical = (int) getResources().getDimension(R.dimen.dim28);
        // Left, right and bottom padding all use dim58, and only the top uses dim28.
        closeButton.setPadding(padding, paddingVertical, padding, padding);
        // 布局在右上角
        int paddingTop = ScreenUtils.getStatusBarHeight(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // The top margin equals the status bar height, so the button sits below the status bar
        // instead of under it.
        layoutParams.topMargin = paddingTop;
        this.addView(closeButton, layoutParams);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // close() runs first, then the optional close listener.
                close();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        // 设置关闭按钮的显示隐藏
        a(new d() {
            @Override
            public void a(int type, c widget) {
                // The subclass hook is called first, for every type, before the visibility is
                // decided.
                onViewerEvent(type, widget);
                // The button is shown for every type except 9 and 6, so any type not handled here
                // makes it visible again.
                if (type == 9 || type == 6) {
                    closeButton.setVisibility(GONE);
                } else {
                    closeButton.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * This swaps the close button's icon only, and layout and padding stay unchanged.
     */
    public void setDeleteImageSrc(int resId) {
        closeButton.setImageResource(resId);
    }

    /**
     * Empty by default; subclasses override it to react to the same events that drive the close
     * button's visibility.
     */
    protected void onViewerEvent(int type, c widget) {

    }

    public void setCloseListener(CloseImageViewer.OnCloseListener closeListener) {
        // Only one listener is kept, so each call replaces the last, and null stops notification
        // after close().
        this.closeListener = closeListener;
    }

    public interface OnCloseListener {
        void onClose();
    }
}
