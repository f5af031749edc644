/*
 * Compound row that inflates a fixed layout into itself and exposes setters for three text views
 * and for a divider's margins. Every constructor calls initViews, so the child views exist before
 * any setter runs. The text setters ignore null or empty strings and keep the previous text.
 */
package com.peldaza.sbk.ui.widget.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaza.sbk.R;

public class OrderDetailStageLayout extends LinearLayout {

    private TextView stageText;
    private TextView payMethodText;
    private com.peldaza.sbk.ui.widget.others.DollarTextView rightText;
    private View lineView;

    public OrderDetailStageLayout(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // With attachToRoot true, this LinearLayout becomes the parent, so the findViewById calls
        // below search the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.order_detail_stage_item_layout, this, true);
        stageText = (TextView) findViewById(R.id.order_detail_item_stage_tv);
        payMethodText = (TextView) findViewById(R.id.order_detail_item_stage_pay_method_tv);
        rightText = (com.peldaza.sbk.ui.widget.others.DollarTextView) findViewById(R.id.order_detail_item_stage_right_tv);
        lineView = findViewById(R.id.order_detail_line_view);
    }

    /**
     * Reads the line's current LayoutParams and replaces only the left and right margins with
     * dim58 and dim56 in pixels. Setting the params back makes the view lay out again. The cast
     * requires the line's parent in the layout to be a LinearLayout.
     */
    public void adjustLineMargins() {
        LayoutParams layoutParams = (LayoutParams) lineView.getLayoutParams();
        layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.dim58);
        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.dim56);
        lineView.setLayoutParams(layoutParams);
    }

    public void setLeftText(String text) {
        // A null or empty value is skipped, so this setter cannot clear the label.
        if (!TextUtils.isEmpty(text)) {
            stageText.setText(text);
        }
    }

    public void setPayMethodText(String method) {
        if(!TextUtils.isEmpty(method)){
            payMethodText.setText(method);
        }
    }

    public void setRightText(String rightText) {
        if (!TextUtils.isEmpty(rightText)) {
            this.rightText.setText(rightText);
        }
    }

    /**
     * Passes a default style of 0, so every XML path reaches initViews exactly once.
     */
    public OrderDetailStageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderDetailStageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

}
