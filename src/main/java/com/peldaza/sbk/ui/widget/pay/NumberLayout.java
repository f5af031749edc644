/*
 * A numeric keypad view that inflates its own layout and listens to ten digit keys and a delete
 * key. It forwards each press to one registered callback, either as a digit value or as a delete
 * event, and drops presses that arrive before a callback is set.
 */
package com.peldaza.sbk.ui.widget.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldaza.sbk.R;

public class NumberLayout extends FrameLayout implements View.OnClickListener {

    public NumberLayout(@NonNull Context context) {
        this(context, null);
    }

    public NumberLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_number_layout, this, true);

        // The view registers itself for every key so that a single onClick can route presses by
        // id.
        findViewById(R.id.text_1).setOnClickListener(this);
        findViewById(R.id.text_2).setOnClickListener(this);
        findViewById(R.id.text_3).setOnClickListener(this);
        findViewById(R.id.text_4).setOnClickListener(this);
        findViewById(R.id.text_5).setOnClickListener(this);
        findViewById(R.id.text_6).setOnClickListener(this);
        findViewById(R.id.text_7).setOnClickListener(this);
        findViewById(R.id.text_8).setOnClickListener(this);
        findViewById(R.id.text_9).setOnClickListener(this);
        findViewById(R.id.text_0).setOnClickListener(this);
        findViewById(R.id.remove_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_1:
            case R.id.text_2:
            case R.id.text_3:
            case R.id.text_4:
            case R.id.text_5:
            case R.id.text_6:
            case R.id.text_7:
            case R.id.text_8:
            case R.id.text_9:
            case R.id.text_0:
                // The digit is taken from the key's displayed text, so each digit key must show a
                // parseable number; any other text makes Integer.parseInt throw
                // NumberFormatException.
                String text = ((TextView) v).getText().toString();
                if (callback != null) {
                    callback.onDigit(Integer.parseInt(text));
                }
                break;
            case R.id.remove_btn:
                if (callback != null) {
                    callback.onDelete();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only one receiver at a time; setting another replaces it, and null silences the keypad.
     */
    private OnNumberInputCallback callback;

    public void setOnNumberInputCallback(OnNumberInputCallback callback) {
        this.callback = callback;
    }

    /**
     * PasswordEditLayout implements this and registers itself through its bind method.
     */
    public interface OnNumberInputCallback {

        void onDelete();

        void onDigit(int value);
    }
}
