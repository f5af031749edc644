/*
 * Carries a delivery address between screens as a Parcelable, for example to an edit screen and
 * back. Besides the address fields it parcels position, so the list index survives the trip. id
 * has no setter, so an edited copy keeps the id it arrived with. writeToParcel and the Parcel
 * constructor share one field order.
 */
package com.peldaza.sbk.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货地址. status "1" = default address. position is the list index, set by the app so an
 * edited copy can be put back.
 */
public class UserAddressInfo implements Parcelable {
    private String id;
    private String name;
    private String mobile;
    private String district; // 省市区
    private String addr; // 详细地址
    /**
     * Kept as a string, not an int: the default address is marked by the text "1", so the check is
     * a string comparison such as "1".equals(status).
     */
    private String status;
    /**
     * Defaults to 0 until setPosition is called. That is also the index of the first row, so an
     * unset position cannot be told apart from row 0.
     */
    private int position;

    public UserAddressInfo() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public static final Parcelable.Creator<UserAddressInfo> CREATOR = new Parcelable.Creator<UserAddressInfo>() {
        @Override
        public UserAddressInfo createFromParcel(Parcel source) {
            return new UserAddressInfo(source);
        }

        @Override
        public UserAddressInfo[] newArray(int size) {
            return new UserAddressInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes six strings and then position as an int. The Parcel constructor must read them in
     * this same order, or the values shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.mobile);
        dest.writeString(this.district);
        dest.writeString(this.addr);
        dest.writeString(this.status);
        dest.writeInt(this.position);
    }

    protected UserAddressInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.mobile = in.readString();
        this.district = in.readString();
        this.addr = in.readString();
        this.status = in.readString();
        this.position = in.readInt();
    }
}
