package com.telrirex.viewer.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for the image viewer's page (known only by its shortened name, not served by any
 * registry): one image, fitted to the page.
 */
public class c extends FrameLayout {
    private final ImageView imageView;
    private int position;

    public c(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    /** Releases the image. */
    public void g() {
        imageView.setImageDrawable(null);
        setTranslationX(0);
        setTranslationY(0);
        setScaleX(1);
        setScaleY(1);
    }
}
