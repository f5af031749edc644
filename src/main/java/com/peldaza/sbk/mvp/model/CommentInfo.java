/*
 * Carries the target of a comment into CommentActivity as a Parcelable: the order and goods ids,
 * cover, label, title and the kind of comment. An instance is built either by the public
 * constructor or, through CREATOR, by the protected Parcel constructor.
 */
package com.peldaza.sbk.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.peldaza.sbk.ui.activity.user.CommentActivity;

/**
 * What CommentActivity comments on: the goods (and, for an order comment, the order) and whether
 * it is a comment (评价) or an evaluation (晒货). order_id is "" for an evaluation.
 */
public class CommentInfo implements Parcelable {
    private String order_id;
    private String goods_id;
    private String cover;
    private String label;
    private String title;
    private CommentActivity.Type type;

    /**
     * Fields are set only here or in the Parcel constructor and there are no setters, so an
     * instance does not change after it is created.
     */
    public CommentInfo(String order_id, String goods_id, String cover, String label, String title,
                       CommentActivity.Type type) {
        this.order_id = order_id;
        this.goods_id = goods_id;
        this.cover = cover;
        this.label = label;
        this.title = title;
        this.type = type;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getCover() {
        return cover;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public CommentActivity.Type getType() {
        return type;
    }

    public static final Parcelable.Creator<CommentInfo> CREATOR = new Parcelable.Creator<CommentInfo>() {
        @Override
        public CommentInfo createFromParcel(Parcel source) {
            return new CommentInfo(source);
        }

        @Override
        public CommentInfo[] newArray(int size) {
            return new CommentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.order_id);
        dest.writeString(this.goods_id);
        dest.writeString(this.cover);
        dest.writeString(this.label);
        dest.writeString(this.title);
        // The Type enum goes in through writeSerializable and is cast back on reading. The six
        // writes here must stay in the same order as the six reads below.
        dest.writeSerializable(this.type);
    }

    protected CommentInfo(Parcel in) {
        this.order_id = in.readString();
        this.goods_id = in.readString();
        this.cover = in.readString();
        this.label = in.readString();
        this.title = in.readString();
        this.type = (CommentActivity.Type) in.readSerializable();
    }
}
