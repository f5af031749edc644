/*
 * Carries eight auction settings as plain fields with getters and setters, and flattens them into
 * an Android Parcel so they can travel as an Intent extra. writeToParcel and the Parcel
 * constructor walk the fields in one fixed order. CREATOR is how the framework reaches that
 * constructor when it unpacks the extra.
 */
package com.peldaza.sbk.BO;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Auction settings chosen on the sales type screen and handed back through an Intent. Prices are
 * in cents, times in milliseconds.
 */
public class AuctionPriceInfo implements Parcelable {
    private long priceRange;
    private long priceStart;
    private long retain;
    private long priceMax;
    private long startTime;
    private long endTime;
    private boolean openPwd;
    private String pwdStr;

    public long getPriceRange() {
        return priceRange;
    }

    public void setPriceRange(long priceRange) {
        this.priceRange = priceRange;
    }

    public long getPriceStart() {
        return priceStart;
    }

    public void setPriceStart(long priceStart) {
        this.priceStart = priceStart;
    }

    public long getRetain() {
        return retain;
    }

    public void setRetain(long retain) {
        this.retain = retain;
    }

    public long getPriceMax() {
        return priceMax;
    }

    public void setPriceMax(long priceMax) {
        this.priceMax = priceMax;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isOpenPwd() {
        return openPwd;
    }

    public void setOpenPwd(boolean openPwd) {
        this.openPwd = openPwd;
    }

    public String getPwdStr() {
        return pwdStr;
    }

    public void setPwdStr(String pwdStr) {
        this.pwdStr = pwdStr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The six longs, the flag and the string go out in this exact order. Adding, removing or
        // reordering a field here without the same change in the Parcel constructor shifts every
        // later read.
        dest.writeLong(this.priceRange);
        dest.writeLong(this.priceStart);
        dest.writeLong(this.retain);
        dest.writeLong(this.priceMax);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        // The flag travels as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.openPwd ? (byte) 1 : (byte) 0);
        // pwdStr may be null. writeString and readString carry null through, so an unset password
        // comes back null rather than empty.
        dest.writeString(this.pwdStr);
    }

    /**
     * A fresh object has every price and time at 0, openPwd false and pwdStr null until the
     * setters run.
     */
    public AuctionPriceInfo() {
    }

    protected AuctionPriceInfo(Parcel in) {
        this.priceRange = in.readLong();
        this.priceStart = in.readLong();
        this.retain = in.readLong();
        this.priceMax = in.readLong();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.openPwd = in.readByte() != 0;
        this.pwdStr = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild the object, and newArray only
     * allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<AuctionPriceInfo> CREATOR = new Parcelable.Creator<AuctionPriceInfo>() {
        @Override
        public AuctionPriceInfo createFromParcel(Parcel source) {
            return new AuctionPriceInfo(source);
        }

        @Override
        public AuctionPriceInfo[] newArray(int size) {
            return new AuctionPriceInfo[size];
        }
    };
}
