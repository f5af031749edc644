/*
 * Checks that FilterGoodsView keeps one option selected, that a tap on the selected option clears
 * it, and what its click listener hears; two options are built with createItemView and bound to
 * values through addItemView.
 */
package com.peldaza.sbk.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import com.peldaza.sbk.mvp.model.FilterKeyValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterGoodsViewTest {

    @Test
    public void keepsOneOptionSelectedAndATapOnItClearsIt() {
        Context context = RuntimeEnvironment.getApplication();
        FilterGoodsView view = new FilterGoodsView(context);
        List<FilterKeyValue> clicked = new ArrayList<>();
        view.setItemClick(clicked::add);
        TextView gold = view.createItemView(context);
        TextView jade = view.createItemView(context);
        view.addItemView(gold, new FilterKeyValue("material", "1", "gold"));
        view.addItemView(jade, new FilterKeyValue("material", "2", "jade"));

        // selectByValue marks the matching view and returns its value object.
        assertEquals("2", view.selectByValue("2").getValue());
        assertTrue(jade.isSelected());
        gold.performClick();
        assertTrue(gold.isSelected() && !jade.isSelected());
        // A second tap on gold clears it and the listener gets null; selectByValue never reached
        // the listener, so gold's first tap is its first entry.
        gold.performClick();
        assertEquals("1", clicked.get(0).getValue());
        assertNull(clicked.get(1));
        // An unknown value selects nothing and gives null.
        assertNull(view.selectByValue("9"));
    }
}
