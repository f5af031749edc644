/*
 * Shows a title text, optionally led by a short label drawn in front of it. The constructor reads
 * text size, colour and max lines from styled attributes, inflates the layout, then initViews
 * binds the two text views and applies those values. setTitleAndLabel either shows the label and
 * prepends a drawable span of the label's size to the title, or hides the label and shows the
 * plain title. setTitleResAndLabel resolves a string resource and passes it to setTitleAndLabel.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.peldaza.sbk.R;
import com.peldaza.sbk.util.TextHelper;

public class ImageAppendTextView extends FrameLayout {

    private TextView titleView;
    private TextView titleLabelView;

    private Drawable labelBackground;
    private int textColor;
    private float textSize;
    private int maxLines;

    public ImageAppendTextView(@NonNull Context context) {
        this(context, null);
    }

    public void setTextColor(int textColor) {
        this.titleView.setTextColor(textColor);
    }

    public void setTextSize(float textSize) {
        // Units are pixels because the size comes from getDimension, which already returns pixels;
        // a scaled unit would convert it a second time.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public ImageAppendTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageAppendTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageAppendTextView);
        LayoutInflater.from(context).inflate(R.layout.img_append_text_layout, this, true);
        textSize = typedArray.getDimension(0,
                getResources().getDimension(R.dimen.dim44));
        textColor = typedArray.getColor(1,
                getResources().getColor(R.color.black_333333));
        // Without the attribute no line limit applies, so the title grows to fit its text.
        maxLines = typedArray.getInt(2, Integer.MAX_VALUE);
        typedArray.recycle();
        // Must follow the inflate above, since initViews looks up the inflated children.
        initViews();
    }

    private void initViews() {
        titleLabelView = findViewById(R.id.img_append_text_title_label_tv);
        titleView = findViewById(R.id.img_append_text_title_tv);
        labelBackground = getResources().getDrawable(R.drawable.shape_rect_treasure_transpent_label_radius);

        titleView.setMaxLines(maxLines);
        if(maxLines > 0){
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }
        setTextColor(textColor);
        setTextSize(textSize);
    }

    public void setTitleAndLabel(String title, String label) {
        if (!TextUtils.isEmpty(label)) {
            titleLabelView.setVisibility(VISIBLE);
            LayoutParams layoutParams = (LayoutParams) titleLabelView.getLayoutParams();
            // Width steps up at four characters: a two-character label gets dim134, a
            // four-character one gets dim164.
            int labelWidth =(int) getResources().getDimension(R.dimen.dim134);
            if(label.length()>=4){
                labelWidth = (int) getResources().getDimension(R.dimen.dim164);
            }
            int labelHeight = (int) getResources().getDimension(R.dimen.dim58);
            layoutParams.width = labelWidth;
            // The span gets the label's own width and height, so the title text starts after a gap
            // the size of the label background.
            titleView.setText(TextHelper
                    .prependIconSpanSized(title, labelBackground, labelWidth, labelHeight));
            titleLabelView.setText(label);

        } else {
            titleLabelView.setVisibility(GONE);
            titleView.setText(title);
        }
    }

    public void setTitleResAndLabel(@StringRes int titleRes, String label){
        String title = getContext().getString(titleRes);
        setTitleAndLabel(title,label);
    }


}
