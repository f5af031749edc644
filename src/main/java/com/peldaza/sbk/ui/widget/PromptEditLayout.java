/*
 * Compound field of a prompt label and an EditText, configured from PromptEditLayout XML
 * attributes in the constructor. Subclasses hook in through onLayoutReady, which runs after the
 * views are set up and before the initial text is applied.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldaza.sbk.R;

public class PromptEditLayout extends FrameLayout {

    private TextView promptView;
    private EditText inputView;

    private boolean inputEnabled;

    private String initialText;

    public PromptEditLayout(@NonNull Context context) {
        this(context, null);
    }

    public PromptEditLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromptEditLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 按 styleable 中属性的下标读取
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PromptEditLayout);
        // Each index must match the attribute's position in the PromptEditLayout styleable; unset
        // attributes fall back to text input, right gravity, enabled input, dim44 text size,
        // black_888888 hint color and a dim50 extra margin.
        String prompt = a.getString(7);
        String inputHit = a.getString(4);
        int inputType = a.getInt(5, InputType.TYPE_CLASS_TEXT);
        int gravity = a.getInt(2, Gravity.RIGHT);
        float extraLeftMargin = a.getDimension(8, getResources().getDimension(R.dimen.dim50));
        inputEnabled = a.getBoolean(6, true);
        initialText = a.getString(3);
        float inputTextSize = a.getDimension(0, getResources().getDimension(R.dimen.dim44));
        int hintTextColor = a.getColor(1, getResources().getColor(R.color.black_888888));
        a.recycle();

        LayoutInflater.from(getContext()).inflate(R.layout.prompt_eidt_layout, this, true);

        promptView = findViewById(R.id.tv_prompt);
        inputView = findViewById(R.id.et_);
        promptView.setText(prompt);
        inputView.setHint(inputHit);
        inputView.setInputType(inputType);
        inputView.setEnabled(inputEnabled);
        inputView.setGravity(gravity);
        // Applied in pixels because getDimension already converted the size from its XML unit.
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
        inputView.setHintTextColor(hintTextColor);
        // The input's parent must be a LinearLayout for this cast. The float margin is added by
        // compound assignment, which truncates to int, e.g. 10 + 37.5 gives 47.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inputView.getLayoutParams();
        layoutParams.leftMargin += extraLeftMargin;
        inputView.setLayoutParams(layoutParams);

        // Called from the constructor, so an override runs before the subclass's own field
        // initializers.
        onLayoutReady();

        setText(initialText);
    }

    public String getInputString() {
        return inputView.getText().toString();
    }

    /**
     * Null or empty text is ignored, so this never clears the field; an absent initialText leaves
     * it empty.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            inputView.setText(text);
        }
    }

    public void onLayoutReady() {
        // 空实现，供子类重写
    }

}
