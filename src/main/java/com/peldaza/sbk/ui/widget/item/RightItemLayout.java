/*
 * Vertical compound row with an optional left icon, a title, a right-hand text and an optional
 * right icon. Fields hold the configuration. The three-argument constructor reads them from XML
 * attributes, and the one-argument constructor sets fallback sizes and colors. Both constructors
 * then call initViews, which inflates the layout and pushes each field through its public setter.
 * Later setter calls change the views directly and leave the fields untouched.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaza.sbk.R;

public class RightItemLayout extends LinearLayout {

    private ImageView leftImageView,arrowImageView;
    private TextView titleTextView,rightTextView;

    /**
     * initViews applies this configuration once, and nothing reads it afterwards.
     */
    private String text;
    private String rightText;
    private Drawable leftBitmap;
    private Drawable rightBitmap;
    private float textSize;
    private int textColor;
    private int rightTextColor;
    private float rightTextSize;
    private float rightPadding;

    public RightItemLayout(Context context) {
        super(context);
        // These match the attribute fallbacks, and the size setters treat 12 as pixels.
        textSize = 12;
        textColor = Color.BLACK;
        rightTextColor = Color.BLACK;
        rightTextSize = 12;

        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.right_item_layout, this, true);
        leftImageView = (ImageView) findViewById(R.id.right_item_img);
        titleTextView = (TextView) findViewById(R.id.right_item_tv);
        arrowImageView = (ImageView) findViewById(R.id.right_item_arrow);
        rightTextView= (TextView) findViewById(R.id.right_text_tv);
        // With the one-argument constructor no attributes are read: both drawables are null, and
        // sizes and colors take the same fallbacks as the attributes.
        if(null != leftBitmap){
            this.setLeftBitmap(leftBitmap);
        }else{
            // The left icon stays hidden until a drawable is given, and setLeftBitmap makes it
            // visible again.
            leftImageView.setVisibility(GONE);
        }
        // With no right drawable, setRightBitmap is not called, so the arrow keeps the visibility
        // set in the layout file.
        if(null != rightBitmap){
            this.setRightBitmap(rightBitmap);
        }
        this.setTextSize(textSize);
        // setText and setRightText skip null or empty values, so a missing attribute leaves the
        // text from the layout file.
        this.setText(text);
        this.setTextColor(textColor);

        this.setRightText(rightText);
        this.setRightTextColor(rightTextColor);
        this.setRightTextSize(rightTextSize);
        this.setRightPadding(rightPadding);
    }

    public void setLeftBitmap(Drawable bitmap){
        if(null != bitmap) {
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageDrawable(bitmap);
        }
    }

    public void setRightBitmap(Drawable bitmap){
        if(null != bitmap) {
            arrowImageView.setImageDrawable(bitmap);
            arrowImageView.setVisibility(View.VISIBLE);
        }else{
            arrowImageView.setVisibility(GONE);
        }
    }

    public void setRightPadding(float padding){
        // Left, top and bottom padding are also set to 0, overriding any padding from the layout
        // file. The 0 default gives no padding at all.
        rightTextView.setPadding(0,0,(int)padding,0);
    }

    public void setRightText(String title) {
        if (!TextUtils.isEmpty(title)) {
            rightTextView.setText(title);
        }
    }

    public void setRightTextColor(int color) {
        this.rightTextView.setTextColor(color);
    }

    public void setRightTextSize(float sp) {
        // The value is applied in pixels, which is the unit getDimension returns.
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp);
    }

    public void setText(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
    }

    public void setTextColor(int color) {
        this.titleTextView.setTextColor(color);
    }

    public void setTextSize(float sp) {
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp);
    }

    public RightItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The numeric indices address positions in the RightItemLayout styleable array, so they
        // must follow that array's attribute order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RightItemLayout);

        text = typedArray.getString(2);
        rightText = typedArray.getString(6);
        leftBitmap = typedArray.getDrawable(3);
        rightBitmap = typedArray.getDrawable(5);
        textSize = typedArray.getDimension(0, 12);
        textColor = typedArray.getColor(1, Color.BLACK);

        rightTextColor = typedArray.getColor(7, Color.BLACK);
        rightTextSize = typedArray.getDimension(8, 12);
        rightPadding = typedArray.getDimension(4, 0);

        // The array is recycled before initViews, which uses only the copied fields.
        typedArray.recycle();
        initViews();
    }

}
