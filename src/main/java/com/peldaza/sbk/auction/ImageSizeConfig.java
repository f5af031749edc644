/*
 * Holds a shared image size setting as a string, falling back to 240 when it is unset or empty.
 */
package com.peldaza.sbk.auction;

import android.text.TextUtils;

public class ImageSizeConfig {
    private static final int DEFAULT_SIZE = 240;
    private String value;

    public static ImageSizeConfig getInstance() {
        return ImageSizeConfigHolder.instance;
    }

    public int getIntValue() {
        // Parses the stored string as an integer; an empty value yields 240.
        return TextUtils.isEmpty(value) ? DEFAULT_SIZE : Integer.valueOf(value);
    }

    public String getValue() {
        return TextUtils.isEmpty(value) ? String.valueOf(DEFAULT_SIZE) : value;
    }

    /**
     * Empty input is stored as "240", so both getters agree on the default.
     */
    public void setValue(String value) {
        if (TextUtils.isEmpty(value)) {
            this.value = String.valueOf(DEFAULT_SIZE);
        } else {
            this.value = value;
        }
    }

    private static class ImageSizeConfigHolder {
        static ImageSizeConfig instance = new ImageSizeConfig();
    }
}
