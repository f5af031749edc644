package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * RadioGroup that also treats RadioButtons one level down, inside LinearLayout children, as one
 * group. RadioGroup itself only links direct children.
 */
public class NestedRadioGroup extends RadioGroup {

    private OnCheckedChangeListener listener;

    public NestedRadioGroup(Context context) {
        super(context);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only buttons already inside the LinearLayout when it is added get hooked. Buttons added
        // to it later, or nested deeper, are not.
        if (child instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout) child;
            int childCount = ll.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View v = ll.getChildAt(i);
                if (v instanceof RadioButton) {
                    final RadioButton button = (RadioButton) v;
                    // Runs once per completed click, so a drag away or a cancelled touch checks
                    // nothing.
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            button.setChecked(true);
                            uncheckOthers(button);
                            if (listener != null) {
                                listener.onCheckedChanged(NestedRadioGroup.this, button.getId());
                            }
                        }
                    });
                }
            }
        }
        super.addView(child, index, params);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public NestedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears every RadioButton at the top level and one level inside LinearLayouts, except the
     * given one.
     */
    private void uncheckOthers(RadioButton button) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View v = getChildAt(i);
            if (v instanceof RadioButton) {
                if (v != button) {
                    ((RadioButton) v).setChecked(false);
                }
            } else if (v instanceof LinearLayout) {
                LinearLayout ll = (LinearLayout) v;
                int count = ll.getChildCount();
                for (int j = 0; j < count; ++j) {
                    View child = ll.getChildAt(j);
                    if (child instanceof RadioButton) {
                        RadioButton other = (RadioButton) child;
                        if (other != button) {
                            other.setChecked(false);
                        }
                    }
                }
            }
        }
    }

}
