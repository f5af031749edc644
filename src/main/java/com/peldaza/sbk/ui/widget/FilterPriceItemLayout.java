/*
 * Edits a price range as two whole-number text fields and keeps a FilterKeyValue keyed "price"
 * whose value is "low_high" in hundredths, with each non-zero side getting "00" appended. Text
 * watchers on both fields rebuild the value through updateKeyValue after each edit and pass it to
 * the registered PriceChangeListener. setKeyValue loads a stored value back into the fields,
 * dividing by 100, and raises suppressCallback meanwhile so that loading reports nothing.
 * normalizePriceRange swaps the fields when high is below low.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.mvp.model.FilterKeyValue;
import com.peldaza.sbk.util.ViewUtils;

public class FilterPriceItemLayout extends FrameLayout {

    private EditText lowPriceEdit;
    private EditText highPriceEdit;
    /**
     * Last value built by updateKeyValue; null until a field's text first changes, or after a
     * build failed.
     */
    private FilterKeyValue keyValue;
    private PriceChangeListener priceChangeListener;
    /**
     * True only while setKeyValue writes the fields, so the watchers still rebuild keyValue but do
     * not notify the listener.
     */
    private boolean suppressCallback;
    /**
     * Reused by every updateKeyValue call and cleared at the start of each build.
     */
    StringBuffer valueBuilder = new StringBuffer();

    public FilterPriceItemLayout(@NonNull Context context) {
        this(context, null);
    }

    public FilterPriceItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterPriceItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates with attachToRoot true, so the two EditTexts become children of this layout and
        // findViewById can reach them.
        LayoutInflater.from(context).inflate(R.layout.filter_price_item_layout, this, true);
        lowPriceEdit = findViewById(R.id.goods_list_low_price_edt);
        highPriceEdit = findViewById(R.id.goods_list_high_price_edt);

        bindTextWatchers();
    }

    private void bindTextWatchers() {
        lowPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                // Text starting with "00" is collapsed to "0" with the cursor after it; that
                // setText fires this watcher again with "0", which takes the else branch and
                // reports it, so the "00" text itself is never reported.
                if (string.length() > 1 && string.substring(0, 2).endsWith("00")) {
                    lowPriceEdit.setText("0");
                    lowPriceEdit.setSelection(1);
                } else {
                    updateKeyValue();
                    if (priceChangeListener != null && !suppressCallback) {
                        priceChangeListener.onPriceChanged(keyValue);
                    }
                }
            }
        });

        highPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                // Same rule as the low field: typing a second 0 into "0" gives "00", which is
                // reset to "0".
                if (string.length() > 1 && string.substring(0, 2).endsWith("00")) {
                    highPriceEdit.setText("0");
                    highPriceEdit.setSelection(1);
                } else {
                    updateKeyValue();
                    if (priceChangeListener != null && !suppressCallback) {
                        priceChangeListener.onPriceChanged(keyValue);
                    }
                }
            }
        });

    }

    public FilterKeyValue getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(FilterKeyValue keyValue) {
        if (keyValue != null && keyValue.getKey().equals("price")) {

            String value = keyValue.getValue();
            String[] values = value.split("_", -1);
            // "1200_" and "_5000" keep their empty part, which clears the matching field.
            if (values.length > 1) {
                try {
                    this.suppressCallback = true;
                    //value 是以分为单位
                    lowPriceEdit.setText(values[0].isEmpty() ? "" : String.valueOf(Integer.parseInt(values[0]) / 100));
                    highPriceEdit.setText(values[1].isEmpty() ? "" : String.valueOf(Integer.parseInt(values[1]) / 100));
                } catch (Exception e) {
                } finally {
                    // Reset in finally so a parse failure cannot silence later edits.
                    this.suppressCallback = false;
                }
            }

        } else {
            // Any other key, or null, clears both fields; suppressCallback is false here, so the
            // listener hears each clear, the last one with value "_".
            lowPriceEdit.setText("");
            highPriceEdit.setText("");
        }
    }

    private void updateKeyValue() {
        try {
            valueBuilder.setLength(0);

            String lowPrice = lowPriceEdit.getText().toString().trim();
            String highPrice = highPriceEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(lowPrice)) {

                // True only for "0" itself, since empty text is excluded above, so zero stays "0"
                // rather than "000"; e.g. low "12", high "" gives "1200_", and low "0", high "3"
                // gives "0_300".
                if ("0".endsWith(lowPrice)) {
                    valueBuilder.append(lowPrice).append("_");
                } else {
                    valueBuilder.append(lowPrice).append("00").append("_");
                }
            } else {
                // The underscore is always written, so an empty low side gives values like
                // "_5000", which setKeyValue splits back with an empty first part.
                valueBuilder.append("_");
            }

            if (!TextUtils.isEmpty(highPrice)) {
                if ("0".endsWith(highPrice)) {
                    valueBuilder.append(highPrice);
                } else {
                    valueBuilder.append(highPrice).append("00");
                }

            }

            keyValue = new FilterKeyValue("price", valueBuilder.toString());
        } catch (Exception e) {
            // A failure leaves no value, so getKeyValue returns null and the listener is passed
            // null.
            keyValue = null;
        }
    }

    public void normalizePriceRange() {
        String lowPrice = lowPriceEdit.getText().toString().trim();
        String highPrice = highPriceEdit.getText().toString().trim();
        int lowPriceValue, highPriceValue;
        try {
            // An empty or non-numeric field makes parseInt throw, and the range is left as it is.
            highPriceValue = Integer.parseInt(highPrice);
            lowPriceValue = Integer.parseInt(lowPrice);
            if (highPriceValue < lowPriceValue) {
                //重设范围
                lowPriceEdit.setText(highPrice);
                // Each setText fires its watcher, so the listener is told twice, first with both
                // sides equal to the old high.
                highPriceEdit.setText(lowPrice);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Only one listener is kept; a later call replaces it and null stops notifications.
     */
    public void setTextChangedLisner(PriceChangeListener priceChangeListener) {
        this.priceChangeListener = priceChangeListener;
    }

    public interface PriceChangeListener {
        void onPriceChanged(FilterKeyValue keyValue);
    }


    public void hideKeyboard() {
        ViewUtils.hideSoftInput(getContext(), lowPriceEdit);
        ViewUtils.hideSoftInput(getContext(), highPriceEdit);
    }
}
