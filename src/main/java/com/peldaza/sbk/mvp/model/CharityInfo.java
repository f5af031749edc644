/*
 * Describes a charity project that can be passed between Android components as a Parcelable. The
 * id and title come with the item, and the selected flag records the user's choice in a list.
 * writeToParcel and the Parcel constructor must write and read id, title, then selected in the
 * same order, or values shift into the wrong fields.
 */
package com.peldaza.sbk.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 公益项目. selected is the list's view state and travels in the parcel too.
 */
public class CharityInfo implements Parcelable {
    private String id;
    private String title;
    private boolean selected = false;

    public CharityInfo() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static final Parcelable.Creator<CharityInfo> CREATOR = new Parcelable.Creator<CharityInfo>() {
        @Override
        public CharityInfo createFromParcel(Parcel source) {
            return new CharityInfo(source);
        }

        @Override
        public CharityInfo[] newArray(int size) {
            return new CharityInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        // The boolean is stored as one byte, 1 for true and 0 for false. On reading, any non-zero
        // byte counts as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected CharityInfo(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.selected = in.readByte() != 0;
    }
}
