/*
 * Builds an order-detail row by inflating a fixed layout into itself. The row has a header with
 * the order number and status, and a content area with an image, a title with an appended label,
 * pattern text and a quantity. Callers fill the row through setters after construction. The text
 * setters skip null or empty input and keep the previous text. When the row is inflated from XML,
 * the first attribute of its styleable sets the header's visibility, and setHeaderVisible can
 * change it at run time.
 */
package com.peldaza.sbk.ui.widget.order;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.ui.widget.ImageAppendTextView;

public class OrderDetailsItemLayout extends RelativeLayout {

    private TextView tvOrderNum, tvStatus,tvColor, tvNum;
    private ImageView imageView;
    private RelativeLayout headerLayout;
    private RelativeLayout contentLayout;
    private ImageAppendTextView appendTextView;

    /**
     * Defaults to true when the attribute is absent from XML.
     */
    private boolean headerVisible;

    private Drawable background;

    /**
     * Code-only construction reads no attributes, so the header keeps the visibility the layout
     * file gives it.
     */
    public OrderDetailsItemLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public OrderDetailsItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderDetailsItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.OrderDetailsItemLayout);
        // Index 0 is the first attribute declared in the styleable, so reordering that declaration
        // changes what is read here.
        headerVisible = array.getBoolean(0, true);
        initViews(context);
        setHeaderVisible(headerVisible);
    }

    private void initViews(Context context) {
        // With attachToRoot set to true this view becomes the parent, so the lookups below find
        // the inflated children.
        LayoutInflater.from(context).inflate(R.layout.order_details_item_layout, this, true);
        tvOrderNum = findViewById(R.id.order_detail_item_order_num_tv);
        tvStatus = findViewById(R.id.order_detail_item_stutas_tv);
        imageView = findViewById(R.id.user_order_item_detail_img);
        appendTextView = findViewById(R.id.user_order_detail_img_append_text_tv);
        tvColor = findViewById(R.id.user_order_item_detail_color_tv);
        tvNum = findViewById(R.id.user_order_item_detail_num_tv);
        headerLayout = findViewById(R.id.order_detail_item_order_header_layout);
        contentLayout = findViewById(R.id.order_details_item_rl);
        background = getResources().getDrawable(R.drawable.shape_rect_treasure_transpent_label_radius);
        // Applies only horizontal padding, from the dim58 dimension, to the whole row.
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.dim58);
        setPadding(padding, 0, padding, 0);
    }

    /**
     * A null listener is ignored, so this method cannot clear an existing listener.
     */
    public void setContentClick(View.OnClickListener listener) {
        if (listener != null) {
            contentLayout.setOnClickListener(listener);
        }
    }

    public void setImage(String imgUrl) {
        ImageLoader.INSTANCE.setImage(imageView, imgUrl);
    }

    public void setNumText(String text) {
        // Empty or null text leaves the view unchanged, so a reused row can still show an earlier
        // value.
        if (!TextUtils.isEmpty(text))
            tvNum.setText(text);
    }

    public void setOrderNum(String num) {
        if (!TextUtils.isEmpty(num))
            tvOrderNum.setText(num);
    }

    public void setPatternText(String text) {
        if (!TextUtils.isEmpty(text))
            tvColor.setText(text);
    }

    public void setStutas(String text) {
        if (!TextUtils.isEmpty(text)) {
            tvStatus.setText(text);
        }
    }

    /**
     * The header is hidden with GONE rather than INVISIBLE, so it takes no space.
     */
    public void setHeaderVisible(boolean headerVisible) {
        if (headerVisible) {
            headerLayout.setVisibility(VISIBLE);
        } else {
            headerLayout.setVisibility(GONE);
        }
    }

    public void setAppendText(String original, String appendStr) {
        // Only the first string is checked, and appendStr is passed through as given.
        if (!TextUtils.isEmpty(original))
            appendTextView.setTitleAndLabel(original, appendStr);
    }

}
