/*
 * Describes one tab of the home or auction module and can be parcelled, so a tab page receives its
 * configuration. Most fields have only getters; index alone has a setter. writeToParcel and the
 * Parcel constructor use the same eight-field order: id, title, num, style, type, ads_position,
 * data, index.
 */
package com.peldaza.sbk.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页/拍卖模块 tab. style picks the page: "4" 专场, "5" 百科, "6" 证书, "7" H5 (data is its url),
 * others the goods list of type. index is the tab position, set by the app.
 */
public class MainHomeTabInfo implements Parcelable {
    private int id;
    private String title;
    private int num;
    /**
     * style is a String, so values such as "4" are text. A missing style is null rather than 0.
     */
    private String style;
    private String type;
    private String ads_position;
    private String data;
    private int index;

    public MainHomeTabInfo() {
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getNum() {
        return num;
    }

    public String getStyle() {
        return style;
    }

    public String getType() {
        return type;
    }

    public String getAds_position() {
        return ads_position;
    }

    public String getData() {
        return data;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public static final Parcelable.Creator<MainHomeTabInfo> CREATOR = new Parcelable.Creator<MainHomeTabInfo>() {
        @Override
        public MainHomeTabInfo createFromParcel(Parcel source) {
            return new MainHomeTabInfo(source);
        }

        @Override
        public MainHomeTabInfo[] newArray(int size) {
            return new MainHomeTabInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.num);
        dest.writeString(this.style);
        dest.writeString(this.type);
        dest.writeString(this.ads_position);
        dest.writeString(this.data);
        // index is written last with the other fields, so a tab restored from a parcel keeps the
        // position the app gave it.
        dest.writeInt(this.index);
    }

    protected MainHomeTabInfo(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.num = in.readInt();
        this.style = in.readString();
        this.type = in.readString();
        this.ads_position = in.readString();
        this.data = in.readString();
        this.index = in.readInt();
    }
}
