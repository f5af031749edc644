/*
 * Checks that DollarTextView puts the ¥ sign before the text it is given, drops it when told to,
 * and shows nothing for empty text.
 */
package com.peldaza.sbk.ui.widget.others;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DollarTextViewTest {

    @Test
    public void showsTheAmountAfterTheCurrencySymbolUnlessTurnedOff() {
        DollarTextView view = new DollarTextView(RuntimeEnvironment.getApplication());
        view.setText("12.50");
        assertEquals("\u00a512.50", view.getText().toString());
        view.setShowDollar(false);
        assertEquals("12.50", view.getText().toString());
        // With empty text, resetDollar leaves the view empty, with no lone ¥ sign.
        view.setText("");
        view.resetDollar();
        assertEquals("", view.getText().toString());
    }
}
