/*
 * Holds a title and value string pair that can be passed between Android components as a
 * Parcelable. writeToParcel writes title, then val. The Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two sequences must always change together.
 */
package com.peldaza.sbk.BO;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyValueBean  implements Parcelable {
    private String title;
    private String val;

    public String getTitle() {
        return title;
    }

    public String getVal() {
        return val;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVal(String val) {
        this.val = val;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.val);
    }

    public KeyValueBean() {
    }

    protected KeyValueBean(Parcel in) {
        // Reads in the order writeToParcel wrote. A null string that was written comes back as
        // null.
        this.title = in.readString();
        this.val = in.readString();
    }

    public static final Parcelable.Creator<KeyValueBean> CREATOR = new Parcelable.Creator<KeyValueBean>() {
        @Override
        public KeyValueBean createFromParcel(Parcel source) {
            return new KeyValueBean(source);
        }

        @Override
        public KeyValueBean[] newArray(int size) {
            return new KeyValueBean[size];
        }
    };
}
