/*
 * Sets equal widths and fixed left and right margins on each tab of a TabLayout. It reaches the
 * private mTabStrip child container through reflection. A failure before the loop, such as the
 * field being absent on the passed class, is printed and leaves the tabs unchanged.
 */
package com.peldaza.sbk.util;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class TabLayoutUtil {
    public static void setTabIndicatorMargin(TabLayout tabLayout, int leftDip, int rightDip) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            // getDeclaredField looks only at the runtime class itself, so for a TabLayout subclass
            // the lookup throws.
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
            LinearLayout llTab = (LinearLayout) tabStrip.get(tabLayout);

            // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so leftDip and
            // rightDip are used as pixels.
            int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, leftDip, Resources.getSystem().getDisplayMetrics());
            int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, rightDip, Resources.getSystem().getDisplayMetrics());

            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);//取消默认的padding值
                // Zero width with weight 1 gives every tab an equal share of the strip.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1);

                params.leftMargin = left;
                params.rightMargin = right;

                child.setLayoutParams(params);
                child.invalidate();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
