/*
 * Carries a WeChat user's token state and profile between components as a Parcelable. updateToken
 * merges an access-token response and turns expires_in into an absolute expiry in seconds.
 * updateUserInfo merges a profile response into the flat fields and into a JsonUserInfo copy
 * parsed by JsonUtil. In both methods a flat field keeps its old value when its key is absent. A
 * profile containing a nickname marks the user as logged in. Fields are written to and read from a
 * Parcel in one fixed order that both sides must keep.
 */
package com.peldaza.sbk.wxapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.peldaza.sbk.util.JsonUtil;

import java.util.List;

/**
 * Description : 微信用户信息.
 */
public class WxUserInfo implements Parcelable {

    public String nickname;
    public int sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;

    public String access_token;
    /**
     * Absolute expiry in seconds since the epoch, not milliseconds; it stays zero until
     * updateToken sees expires_in.
     */
    public long expires_at;
    public String refresh_token;
    public String scope;
    public String unionid;
    public String code;
    public JsonUserInfo jsUserInfo;
    /**
     * Turned on only by updateUserInfo when a nickname is present, or restored from a parcel; no
     * method here sets it back to false.
     */
    public boolean isLogined;

    public JsonUserInfo getJsUserInfo() {
        return jsUserInfo;
    }

    public String getUnionid() {
        return unionid;
    }

    /**
     * access_token是否已过期
     */
    public boolean isExpired() {
        // Compares whole seconds, so the token counts as expired from exactly expires_at onward;
        // an unset value of zero is always expired.
        return System.currentTimeMillis() / 1000 >= expires_at;
    }

    public boolean hasLogined() {
        return isLogined;
    }

    /**
     * Every key is optional. unionid can come from here or from updateUserInfo, and whichever runs
     * last wins.
     */
    public void updateToken(JsonObject jsonObject) {
        if (jsonObject.has("access_token")) {
            this.access_token = jsonObject.get("access_token").getAsString();
        }
        if (jsonObject.has("expires_in")) {
            // Turns a relative lifetime into an absolute time: expires_in 7200 with a clock of
            // 1,000,000 seconds stores 1,007,200, so isExpired becomes true at 1,007,200.
            this.expires_at = jsonObject.get("expires_in").getAsLong() + System.currentTimeMillis() / 1000;
        }
        if (jsonObject.has("refresh_token")) {
            this.refresh_token = jsonObject.get("refresh_token").getAsString();
        }
        if (jsonObject.has("scope")) {
            this.scope = jsonObject.get("scope").getAsString();
        }
        if (jsonObject.has("unionid")) {
            this.unionid = jsonObject.get("unionid").getAsString();
        }
    }

    public void updateUserInfo(JsonObject jsonObject) {
        // jsUserInfo is replaced on every call by a fresh parse of the whole object, unlike the
        // flat fields below, which change only when their key is present.
        jsUserInfo = JsonUtil.fromJsonObject(jsonObject, JsonUserInfo.class);
        if (jsonObject.has("nickname")) {
            this.nickname = jsonObject.get("nickname").getAsString();
            isLogined = true;
        }
        if (jsonObject.has("sex")) {
            this.sex = jsonObject.get("sex").getAsInt();
        }
        if (jsonObject.has("province")) {
            this.province = jsonObject.get("province").getAsString();
        }
        if (jsonObject.has("city")) {
            this.city = jsonObject.get("city").getAsString();
        }
        if (jsonObject.has("country")) {
            this.country = jsonObject.get("country").getAsString();
        }
        if (jsonObject.has("headimgurl")) {
            this.headimgurl = jsonObject.get("headimgurl").getAsString();
        }
        if (jsonObject.has("unionid")) {
            this.unionid = jsonObject.get("unionid").getAsString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag goes first as a byte, then the fields in a fixed order; the Parcel constructor
        // must read them in the same order.
        dest.writeByte(this.isLogined ? (byte) 1 : (byte) 0);
        dest.writeString(this.nickname);
        dest.writeInt(this.sex);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.country);
        dest.writeString(this.headimgurl);
        dest.writeString(this.unionid);
        dest.writeString(this.code);
        dest.writeString(this.access_token);
        dest.writeLong(this.expires_at);
        dest.writeString(this.refresh_token);
        dest.writeString(this.scope);
        // The nested profile travels as its own Parcelable and may be null.
        dest.writeParcelable(this.jsUserInfo, flags);
    }

    public WxUserInfo() {
    }

    /**
     * Mirrors writeToParcel field by field; adding or moving a field means changing both methods
     * together.
     */
    protected WxUserInfo(Parcel in) {
        this.isLogined = in.readByte() != 0;
        this.nickname = in.readString();
        this.sex = in.readInt();
        this.province = in.readString();
        this.city = in.readString();
        this.country = in.readString();
        this.headimgurl = in.readString();
        this.unionid = in.readString();
        this.code = in.readString();
        this.access_token = in.readString();
        this.expires_at = in.readLong();
        this.refresh_token = in.readString();
        this.scope = in.readString();
        // Uses JsonUserInfo's class loader so the nested type can be resolved while unparceling.
        this.jsUserInfo = in.readParcelable(JsonUserInfo.class.getClassLoader());
    }

    /**
     * Android's Parcel machinery looks up this static CREATOR field to rebuild instances.
     */
    public static final Parcelable.Creator<WxUserInfo> CREATOR = new Parcelable.Creator<WxUserInfo>() {
        @Override
        public WxUserInfo createFromParcel(Parcel source) {
            return new WxUserInfo(source);
        }

        @Override
        public WxUserInfo[] newArray(int size) {
            return new WxUserInfo[size];
        }
    };

    /**
     * Mirror of the profile JSON filled by JsonUtil.fromJsonObject, with field names matching the
     * response keys.
     */
    public static final class JsonUserInfo implements Parcelable {

        private String openid;
        private String nickname;
        private int sex;
        private String language;
        private String city;
        private String province;
        private String country;
        private String headimgurl;
        private String unionid;
        /**
         * Left out of writeToParcel and the Parcel constructor, so a copy rebuilt from a parcel
         * has null privilege.
         */
        private List<?> privilege;

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getLanguage() {
            return language;
        }

        public String getNickname() {
            return nickname;
        }

        public String getOpenid() {
            return openid;
        }

        public List<?> getPrivilege() {
            return privilege;
        }

        public String getProvince() {
            return province;
        }

        public int getSex() {
            return sex;
        }

        public String getUnionid() {
            return unionid;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public void setPrivilege(List<?> privilege) {
            this.privilege = privilege;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setUnionid(String unionid) {
            this.unionid = unionid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the reads in the Parcel constructor exactly.
            dest.writeString(this.openid);
            dest.writeString(this.nickname);
            dest.writeInt(this.sex);
            dest.writeString(this.language);
            dest.writeString(this.city);
            dest.writeString(this.province);
            dest.writeString(this.country);
            dest.writeString(this.headimgurl);
            dest.writeString(this.unionid);
        }

        public JsonUserInfo() {
        }

        /**
         * Reads the same nine values that writeToParcel writes, in the same order.
         */
        protected JsonUserInfo(Parcel in) {
            this.openid = in.readString();
            this.nickname = in.readString();
            this.sex = in.readInt();
            this.language = in.readString();
            this.city = in.readString();
            this.province = in.readString();
            this.country = in.readString();
            this.headimgurl = in.readString();
            this.unionid = in.readString();
        }

        public static final Parcelable.Creator<JsonUserInfo> CREATOR = new Parcelable.Creator<JsonUserInfo>() {
            @Override
            public JsonUserInfo createFromParcel(Parcel source) {
                return new JsonUserInfo(source);
            }

            @Override
            public JsonUserInfo[] newArray(int size) {
                return new JsonUserInfo[size];
            }
        };
    }
}
