/*
 * Adds a full-size PreviewDetailLayout overlay and a save-image dialog on top of the closeable
 * viewer. Since initCloseButton is private in both classes, neither overrides the other: the super
 * constructor runs the parent's version and this constructor then runs this one. The detailShown
 * flag, written only by setShowPreviewDetail, links the two callbacks: while it is true, a view
 * callback opens no dialog and onPageChanged toggles the overlay by position.
 */
package com.peldaza.sbk.ui.widget.ImageViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.peldaza.sbk.dialog.SaveImageDialog;
import com.peldaza.sbk.ui.widget.PreviewDetailLayout;

public class PreviewDetailImageViewer extends CloseableImageViewer {
    private PreviewDetailLayout detailLayout;
    private boolean detailShown;

    public PreviewDetailImageViewer(@NonNull Context context) {
        this(context, null);
    }

    public PreviewDetailImageViewer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewDetailImageViewer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCloseButton();
    }

    private void initCloseButton() {
        Context context = getContext();
        detailLayout = new PreviewDetailLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        addView(detailLayout, layoutParams);

        a(new d.i.a.j.c_2() {
            @Override
            public void a(int position, View imageView) {
                if (detailShown) {
                    return;
                }
                // Showing a DialogFragment needs a FragmentManager, so the dialog opens only in a
                // FragmentActivity and only for a BitmapDrawable; the view is cast to ImageView,
                // so the callback must pass one.
                if (getContext() instanceof FragmentActivity) {
                    Drawable drawable = ((ImageView) imageView).getDrawable();
                    if (drawable instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        FragmentActivity act = (FragmentActivity) getContext();
                        SaveImageDialog dialog = new SaveImageDialog();
                        dialog.setBitmap(bitmap);
                        dialog.show(act.getSupportFragmentManager(), "saveImageDialog");
                    }
                }
            }
        });
    }

    public PreviewDetailLayout getPreviewDetailLayout() {
        return detailLayout;
    }

    public void setShowPreviewDetail(boolean showPreviewDetail) {
        this.detailShown = showPreviewDetail;
        // Passing false hides the overlay on every page, since onPageChanged leaves it alone while
        // the flag is false.
        detailLayout.setVisibility(showPreviewDetail ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPageChanged(int position, com.telrirex.viewer.widget.c_2 info) {
        // The parent's hook is empty, so skipping super loses nothing; positions 9 and 6 hide the
        // overlay just as they hide the close button.
        if (detailShown) {
            if (position == 9 || position == 6) {
                detailLayout.setVisibility(View.GONE);
            } else {
                detailLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
