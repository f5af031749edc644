/*
 * Builds a compound item from an inflated layout holding one image view and two text views, and
 * exposes setters that restyle each part. The two-argument constructor reads styled attributes
 * into fields, recycles the array, inflates the children, then pushes each value through the same
 * public setters callers use, so XML and code take one path. Sizes are raw pixels, and a dimension
 * read as -1 means the attribute was absent, which leaves the layout's own size in place. The
 * setters taking a string or a drawable ignore empty or null input instead of clearing the view.
 */
package com.peldaza.sbk.ui.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.peldaza.sbk.R;

public class HomeItemLayout extends LinearLayout {

    private ImageView imageView;
    private TextView topTextView;
    private TextView bottomTextView;

    /**
     * Cached attribute values; only the two-argument constructor fills them, and later setter
     * calls change the views without updating these fields.
     */
    private int topTextColor;
    private float topTextSize;
    private String topText;

    private int bottomTextColor;
    private float bottomTextSize;
    private String bottomText;

    private Drawable imageBackground;
    private float imageWidth;
    private float imageHeight;

    public HomeItemLayout(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Must run before any setter, since every setter dereferences the views found here;
     * attachToRoot true makes the inflated views children of this layout.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_bottom_item_layout, this, true);

        imageView = findViewById(R.id.home_item_img);
        topTextView = findViewById(R.id.home_item_top_tv);
        bottomTextView = findViewById(R.id.home_item_bottom_tv);
    }

    /**
     * An empty or null string is ignored, so the view keeps the text from the inflated layout or
     * an earlier call rather than being cleared.
     */
    public void setTopText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        topTextView.setText(text);
    }

    public void setTopText(int resId) {
        topTextView.setText(resId);
    }

    /**
     * Size is taken as pixels, matching the getDimension values the constructor passes in, so a
     * caller holding an sp value must convert it first.
     */
    public void setTopTextSize(float size) {
        topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTopTextColor(int color) {
        topTextView.setTextColor(color);
    }

    public void setBottomText(int resId) {
        bottomTextView.setText(resId);
    }

    public void setBottomText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        bottomTextView.setText(text);
    }

    public void setBottomTextColor(int color) {
        bottomTextView.setTextColor(color);
    }

    public void setBottomTextSize(float size) {
        bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }


    /**
     * Sets the view's background, not its image source; null is ignored.
     */
    public void setImg(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        imageView.setBackground(drawable);
    }

    /**
     * Both sides must be positive or the call does nothing; for example the constructor's -1
     * defaults, when no size attributes are given, return here and keep the layout's size. The
     * cast requires the image's parent in the inflated layout to be a FrameLayout, and the int
     * cast truncates, so 40.7 becomes 40.
     */
    public void setImageSize(float width, float height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        params.width = (int) width;
        params.height = (int) height;
        imageView.setLayoutParams(params);
    }

    public HomeItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Values are read by fixed styleable index; the array is recycled once all reads are done,
        // so every read has to happen before that.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeItemLayout);
        topTextColor = typedArray.getColor(7, Color.WHITE);
        topTextSize = typedArray.getDimension(8, -1);
        topText = typedArray.getString(6);

        bottomTextColor = typedArray.getColor(1, Color.WHITE);
        bottomTextSize = typedArray.getDimension(2, -1);
        bottomText = typedArray.getString(0);

        imageBackground = typedArray.getDrawable(3);
        imageWidth = typedArray.getDimension(5, -1);
        imageHeight = typedArray.getDimension(4, -1);

        typedArray.recycle();

        // Views are inflated only after the attributes are read and before the setters below,
        // which need the child views.
        initViews(context);

        setTopTextColor(topTextColor);
        // -1 is the getDimension default when the attribute is missing; skipping the setter in
        // that case keeps the text size from the layout file.
        if (topTextSize != -1) {
            setTopTextSize(topTextSize);
        }
        setTopText(topText);

        setBottomTextColor(bottomTextColor);
        if (bottomTextSize != -1) {
            setBottomTextSize(bottomTextSize);
        }
        setBottomText(bottomText);

        if (imageBackground != null) {
            setImg(imageBackground);
        }
        setImageSize(imageWidth, imageHeight);
    }

    public HomeItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


}
