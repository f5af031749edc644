/*
 * Holds the server path and preview cover of one goods picture or video and makes them Parcelable.
 * writeToParcel writes path then cover, and CREATOR's constructor reads them back in that same
 * order.
 */
package com.peldaza.sbk.BO;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture or video of a goods item: path is the server path of the file, cover its preview
 * image.
 */
public class Picture implements Parcelable {
    private String path;
    private String cover;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.cover);
    }

    public Picture() {
    }

    /**
     * Either string may be null, because writeString and readString carry null through. A new
     * Picture() starts with both fields null.
     */
    protected Picture(Parcel in) {
        this.path = in.readString();
        this.cover = in.readString();
    }

    public static final Parcelable.Creator<Picture> CREATOR = new Parcelable.Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel source) {
            return new Picture(source);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };
}
