/*
 * Wraps a single int height in a Parcelable so it can be passed between Android components.
 */
package com.peldaza.sbk.BO;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * webView的高度
 */

public class WebViewHeight implements Parcelable {
    private int height;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.height);
    }

    /**
     * There is no no-argument constructor, so an instance is either created with a height or
     * rebuilt from a parcel.
     */
    public WebViewHeight(int height) {
        this.height = height;
    }

    protected WebViewHeight(Parcel in) {
        // Reads back the one int that writeToParcel wrote.
        this.height = in.readInt();
    }

    public static final Creator<WebViewHeight> CREATOR = new Creator<WebViewHeight>() {
        @Override
        public WebViewHeight createFromParcel(Parcel source) {
            return new WebViewHeight(source);
        }

        @Override
        public WebViewHeight[] newArray(int size) {
            return new WebViewHeight[size];
        }
    };
}
