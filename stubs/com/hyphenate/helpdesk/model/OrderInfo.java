package com.hyphenate.helpdesk.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Easemob helpdesk SDK's OrderInfo (a service SDK that no registry serves): the
 * order card sent into a chat.
 */
public class OrderInfo implements Parcelable {
    private final Bundle content;

    OrderInfo() {
        content = new Bundle();
    }

    private OrderInfo(Parcel in) {
        content = in.readBundle(getClass().getClassLoader());
    }

    public OrderInfo title(String title) {
        content.putString("title", title);
        return this;
    }

    public OrderInfo orderTitle(String orderTitle) {
        content.putString("order_title", orderTitle);
        return this;
    }

    public OrderInfo price(String price) {
        content.putString("price", price);
        return this;
    }

    public OrderInfo desc(String desc) {
        content.putString("desc", desc);
        return this;
    }

    public OrderInfo itemUrl(String itemUrl) {
        content.putString("item_url", itemUrl);
        return this;
    }

    public OrderInfo imageUrl(String imageUrl) {
        content.putString("img_url", imageUrl);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(content);
    }

    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}
