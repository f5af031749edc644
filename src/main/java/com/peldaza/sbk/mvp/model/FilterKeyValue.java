/*
 * A filter entry made of a key, a value, optional display text, an index and a group id. It can be
 * passed between Android components as a Parcelable. Identity rests on the key alone, because
 * equals and hashCode both look only at it. Collections and lookups therefore treat two entries
 * with the same key as one, whatever their values.
 */
package com.peldaza.sbk.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class FilterKeyValue implements Parcelable{
    private String key;
    private String value;
    private String text;
    private int index;
    private int groupId;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Each constructor sets only its own arguments; the other fields keep their defaults. For
     * example, new FilterKeyValue("k", "v") leaves index 0, groupId 0 and text null.
     */
    public FilterKeyValue(int index, String key, String value, String text, int groupId) {
        this.index = index;
        this.key = key;
        this.value = value;
        this.text = text;
        this.groupId = groupId;
    }

    public FilterKeyValue(int index, String key, String value, String text) {
        this.index = index;
        this.key = key;
        this.value = value;
        this.text = text;
    }

    public FilterKeyValue(String key, String value, int groupId) {
        this.key = key;
        this.value = value;
        this.groupId = groupId;
    }

    public FilterKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public FilterKeyValue(String key, String value, String text) {
        this.key = key;
        this.value = value;
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    /**
     * Entries are equal when their keys match under TextUtils.equals; value, text, index and
     * groupId are ignored. List contains or remove therefore matches any entry with the same key.
     */
    @Override
    public boolean equals(Object obj) {
        FilterKeyValue item = (FilterKeyValue) obj;
        if (TextUtils.equals(item.getKey(), getKey())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps hashCode in line with equals: the key's hash, or 0 for a null key. A HashSet therefore
     * holds at most one entry per key.
     */
    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    public static final Parcelable.Creator<FilterKeyValue> CREATOR = new Parcelable.Creator<FilterKeyValue>() {
        @Override
        public FilterKeyValue createFromParcel(Parcel source) {
            return new FilterKeyValue(source);
        }

        @Override
        public FilterKeyValue[] newArray(int size) {
            return new FilterKeyValue[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order index, key, value, text, groupId must match the read order in the Parcel
        // constructor. Otherwise later fields receive the wrong values.
        dest.writeInt(this.index);
        dest.writeString(this.key);
        dest.writeString(this.value);
        dest.writeString(this.text);
        dest.writeInt(this.groupId);
    }

    protected FilterKeyValue(Parcel in) {
        this.index = in.readInt();
        this.key = in.readString();
        this.value = in.readString();
        this.text = in.readString();
        this.groupId = in.readInt();
    }
}
