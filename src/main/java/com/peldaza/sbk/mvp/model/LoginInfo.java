/*
 * Holds the auth_sign string from a login and lets it travel between Android components as a
 * Parcelable. The parcel carries only that one string. The no-argument constructor plus
 * setAuth_sign builds an instance by hand.
 */
package com.peldaza.sbk.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginInfo implements Parcelable {

    private String auth_sign;

    public LoginInfo() {
    }

    public String getAuthSign() {
        return auth_sign;
    }

    public void setAuth_sign(String auth_sign) {
        this.auth_sign = auth_sign;
    }

    public static final Parcelable.Creator<LoginInfo> CREATOR = new Parcelable.Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel source) {
            return new LoginInfo(source);
        }

        @Override
        public LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only field written, and the Parcel constructor reads it back. Any new field must be
        // written and read at matching positions.
        dest.writeString(this.auth_sign);
    }

    protected LoginInfo(Parcel in) {
        this.auth_sign = in.readString();
    }
}
