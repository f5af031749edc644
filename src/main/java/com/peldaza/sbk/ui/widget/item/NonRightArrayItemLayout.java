/*
 * Pairs a label with an editable value field, with all styling read from XML attributes. Both
 * shorter constructors chain into the three-argument one, which stores each attribute in a field,
 * recycles the array and then calls initViews, which inflates the children and applies the stored
 * fields. The numeric flag is applied last because it needs the inflated field. After
 * construction, setters change the views directly and getRightText reads the typed value back.
 */
package com.peldaza.sbk.ui.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.peldaza.sbk.R;

public class NonRightArrayItemLayout extends LinearLayout {
    private TextView keyTextView;
    private EditText valueEditText;

    private float keyTextSize;
    private int keyTextColor;

    private int valuePaddingLeft;
    private int valueTextColor;

    private float valueTextSize;
    private String leftText;
    private String rightText;
    private String rightHint;
    private int rightHintColor;
    private boolean rightEnabled;
    private boolean numericInput;

    public NonRightArrayItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NonRightArrayItemLayout(Context context) {
        this(context, null);
    }

    /**
     * Relies on the attribute fields already being set, so it may only run after they are read; an
     * empty label, hint or value leaves the layout file's content, while sizes, colours, padding
     * and enabled state are always applied.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.address_item_layout, this, true);

        keyTextView = findViewById(R.id.address_item_key_tv);
        valueEditText = findViewById(R.id.address_item_key_value);

        keyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyTextSize);
        keyTextView.setTextColor(keyTextColor);
        if (!TextUtils.isEmpty(leftText)) {
            keyTextView.setText(leftText);
        }

        if (!TextUtils.isEmpty(rightHint)) {
            valueEditText.setHint(rightHint);
        }

        valueEditText.setHintTextColor(rightHintColor);

        valueEditText.setPadding(valuePaddingLeft, 0, 0, 0);
        valueEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
        valueEditText.setTextColor(valueTextColor);

        if (!TextUtils.isEmpty(rightText)) {
            valueEditText.setText(rightText);
        }

        // The enabled flag defaults to false, so unless the attribute is set the field cannot be
        // edited.
        valueEditText.setEnabled(rightEnabled);
    }

    /**
     * Returns the value with surrounding whitespace removed, so "  42 " yields "42" and a blank
     * field yields an empty string.
     */
    public String getRightText() {
        return valueEditText.getText().toString().trim();
    }

    /**
     * Replaces any input type set earlier, including the phone type the numeric attribute applies
     * in the constructor.
     */
    public void setInputType(int type) {
        valueEditText.setInputType(type);
    }

    public void setLeftText(String text) {
        keyTextView.setText(text);
    }

    public void setLeftText(@StringRes int resId) {
        keyTextView.setText(resId);
    }

    public void setRightText(String text) {
        valueEditText.setText(text);
    }

    public void setRightHint(String text) {
        valueEditText.setHint(text);
    }

    public void setRightHint(@StringRes int resId) {
        valueEditText.setHint(resId);
    }

    /**
     * Replaces the field's whole filter set rather than adding to it.
     */
    public void setFilters(InputFilter[] filters) {
        valueEditText.setFilters(filters);
    }

    public NonRightArrayItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With null attrs, as from the one-argument constructor, every read below returns its
        // default; values are read by fixed styleable index.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NonRightArrayItemLayout);
        // Default sizes are 12 pixels, since getDimension works in pixels; the left padding
        // default is likewise 12 pixels.
        keyTextSize = typedArray.getDimension(5, 12);
        keyTextColor = typedArray.getColor(4, Color.BLACK);
        valuePaddingLeft = typedArray.getDimensionPixelSize(2, 12);
        valueTextSize = typedArray.getDimension(11, 12);
        valueTextColor = typedArray.getColor(10, Color.BLACK);

        rightHint = typedArray.getString(6);
        leftText = typedArray.getString(3);

        rightHintColor = typedArray.getColor(7, Color.BLACK);

        rightText = typedArray.getString(9);

        rightEnabled = typedArray.getBoolean(0, false);
        numericInput = typedArray.getBoolean(1, false);

        typedArray.recycle();

        initViews();

        if (numericInput) {
            // Brings up a phone-style keypad; it is set here because the edit text only exists
            // once initViews has run.
            valueEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        }

    }
}
