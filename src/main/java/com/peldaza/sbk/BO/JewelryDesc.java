package com.peldaza.sbk.BO;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entry of a goods detail's goods_des_list. No caller reads its fields, so it carries none.
 */
public class JewelryDesc implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public JewelryDesc() {
    }

    public static final Parcelable.Creator<JewelryDesc> CREATOR = new Parcelable.Creator<JewelryDesc>() {
        @Override
        public JewelryDesc createFromParcel(Parcel source) {
            return new JewelryDesc();
        }

        @Override
        public JewelryDesc[] newArray(int size) {
            return new JewelryDesc[size];
        }
    };
}
