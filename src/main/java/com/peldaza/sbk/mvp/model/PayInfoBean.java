/*
 * Holds one payment channel as an Android Parcelable so it can be passed between screens in an
 * Intent or Bundle. Only the two order fields have setters; the others are read-only here.
 * writeToParcel and the Parcel constructor must handle the six values in the same order, because a
 * Parcel keeps no field names.
 */
package com.peldaza.sbk.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付渠道: id is the channel code (wx, alipay, bank, ...), url its icon, balance in cents.
 * order_id and order_no are filled by the app for a bank transfer.
 */
public class PayInfoBean implements Parcelable {
    private String id;
    private String title;
    private String url;
    private long balance;
    private String order_id;
    private String order_no;

    public PayInfoBean() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getBalance() {
        return balance;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public static final Parcelable.Creator<PayInfoBean> CREATOR = new Parcelable.Creator<PayInfoBean>() {
        @Override
        public PayInfoBean createFromParcel(Parcel source) {
            return new PayInfoBean(source);
        }

        @Override
        public PayInfoBean[] newArray(int size) {
            return new PayInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, title, url, balance, order_id and order_no in that order. A new field must go in
     * at the same position here and in the Parcel constructor, or every later value is read from
     * the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeLong(this.balance);
        dest.writeString(this.order_id);
        dest.writeString(this.order_no);
    }

    /**
     * Reached only through CREATOR. It reads the values back in writeToParcel's order, and a null
     * string written there comes back as null.
     */
    protected PayInfoBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.balance = in.readLong();
        this.order_id = in.readString();
        this.order_no = in.readString();
    }
}
