/*
 * Collects a six-digit payment password from keypad events and shows each entered digit as an
 * asterisk in one of six EditText boxes. Digits are kept in passwordChars, filled from the front
 * by addChar and cleared from the back by deleteLast, so the filled slots always form a prefix.
 * After each change, focusNextOrComplete moves focus to the first empty box. Once all six are
 * filled, it joins the digits and passes them to the listener set by bind.
 */
package com.peldaza.sbk.ui.widget.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldaza.sbk.R;

/**
 * 支付密码输入布局
 */
public class PasswordEditLayout extends FrameLayout implements NumberLayout.OnNumberInputCallback {

    /**
     * Holds the real digits; null or empty means the slot is free, and slot i pairs with
     * editTexts[i].
     */
    private String[] passwordChars = new String[6]; // 支付密码

    private EditText[] editTexts = new EditText[6];

    public PasswordEditLayout(@NonNull Context context) {
        this(context, null);
    }

    public PasswordEditLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordEditLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_password_edit, this, true);

        // A touch anywhere in the layout is consumed and only re-runs focus placement, so the
        // cursor cannot be put into an arbitrary box; with all six filled, this also reports the
        // password again.
        setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                focusNextOrComplete();
                return true;
            }
        });

        EditText edit_1 = findViewById(R.id.edit_1);
        EditText edit_2 = findViewById(R.id.edit_2);
        EditText edit_3 = findViewById(R.id.edit_3);
        EditText edit_4 = findViewById(R.id.edit_4);
        EditText edit_5 = findViewById(R.id.edit_5);
        EditText edit_6 = findViewById(R.id.edit_6);

        editTexts[0] = edit_1;
        editTexts[1] = edit_2;
        editTexts[2] = edit_3;
        editTexts[3] = edit_4;
        editTexts[4] = edit_5;
        editTexts[5] = edit_6;
    }

    /**
     * Makes this layout the keypad's only receiver; keypad presses reach onDigit and onDelete only
     * after this call.
     */
    public void bind(NumberLayout numberLayout, OnPasswordCompleteListener listener) {
        numberLayout.setOnNumberInputCallback(this);
        this.completeListener = listener;
    }

    private OnPasswordCompleteListener completeListener;

    @Override
    public void onDigit(int value) {
        // A seventh digit is ignored and does not report completion again.
        if (isFull()) {
            return;
        }
        addChar(String.valueOf(value));

        focusNextOrComplete();
    }

    @Override
    public void onDelete() {
        deleteLast();

        focusNextOrComplete();
    }

    private void focusNextOrComplete() {
        // The count of filled leading slots is also the index of the next free box; for example,
        // three digits give index 3, which focuses the fourth box.
        int index = getPasswordLength();

        if (index <= 0) {
            editTexts[0].requestFocus();
        } else if (index >= 6) {
            // 完成
            if (completeListener != null) {
                StringBuilder sb = new StringBuilder();
                // Only reached when all six slots are non-empty, so no null is appended; digits 1
                // to 6 yield "123456".
                for (String str : passwordChars) {
                    sb.append(str);
                }

                completeListener.onComplete(sb.toString());
            }
        } else {
            editTexts[index].requestFocus();
        }
    }

    private void addChar(String ch) {
        for (int i = 0; i < passwordChars.length; i++) {
            if (TextUtils.isEmpty(passwordChars[i])) {
                passwordChars[i] = ch;

                // 更新UI，用星号代替数字密码
                editTexts[i].setText("*");
                // Places the cursor after the asterisk.
                editTexts[i].setSelection(editTexts[i].getText().length());
                break;
            }
        }
    }

    private void deleteLast() {
        // Scanning from the end clears the most recent digit; with nothing entered, no slot
        // matches and nothing changes.
        for (int i = passwordChars.length - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(passwordChars[i])) {
                passwordChars[i] = null;
                editTexts[i].setText("");
                break;
            }
        }
    }

    /**
     * 获取已输入的数字个数
     */
    private int getPasswordLength() {
        int length;
        // Stops at the first empty slot, so it counts the filled prefix; this equals the total
        // filled count because slots are filled and cleared in order.
        for (length = 0; length < passwordChars.length; length++) {
            if (TextUtils.isEmpty(passwordChars[length])) {
                break;
            }
        }
        return length;
    }

    private boolean isFull() {
        int count = 0;
        for (String ch : passwordChars) {
            if (!TextUtils.isEmpty(ch)) {
                count++;
            }
        }
        // Counts every non-empty slot, which matches getPasswordLength under the prefix rule.
        return count >= 6;
    }


    public interface OnPasswordCompleteListener {
        void onComplete(String password);
    }
}
