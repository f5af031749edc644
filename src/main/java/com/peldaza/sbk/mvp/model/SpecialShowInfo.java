/*
 * Models a paged list of special shows. The Pagination base is typed with Group, each Group holds
 * a title, an add time and its Items, and each Item holds a list of GoodsList images. Item and
 * GoodsList are Parcelable, so a show can be passed to another screen. Item writes its goods list
 * with writeTypedList and reads it back with GoodsList.CREATOR, which ties the two parcel formats
 * together. Group is not Parcelable, so a whole day block cannot be put in an Intent as it stands.
 */
package com.peldaza.sbk.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.peldaza.sbk.BO.Pagination;

import java.util.List;

/**
 * 专场列表: num 总数, list groups by day (t title, addtime, list of Item).
 */
public class SpecialShowInfo extends Pagination<SpecialShowInfo.Group> {

    /**
     * One day's block of shows. Nothing here assigns t, addtime or list, so callers must allow
     * each of them to be null.
     */
    public static class Group {
        private String t;
        private String addtime;
        private List<Item> list;

        public String getT() {
            return t;
        }

        public String getAddtime() {
            return addtime;
        }

        public List<Item> getList() {
            return list;
        }
    }

    /**
     * 专场. vote 1 = liked by the user. tran_goods / traning_goods / surplus_goods count goods
     * sold, in trade and left. sort (the group title) is set by the app.
     */
    public static class Item implements Parcelable {
        private String id;
        private String title;
        private String tag;
        private String description;
        private String start_time;
        private String end_time;
        private String end_text;
        private String addtime;
        private String goods_num;
        private int tran_goods;
        private int traning_goods;
        private int surplus_goods;
        private int vote;
        private int vote_num;
        private List<GoodsList> goods_list;
        private String sort;

        /**
         * The empty constructor leaves the strings and the list null and every count at 0 until
         * they are filled from outside.
         */
        public Item() {
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTag() {
            return tag;
        }

        public String getDescription() {
            return description;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getEnd_text() {
            return end_text;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getGoods_num() {
            return goods_num;
        }

        public int getTran_goods() {
            return tran_goods;
        }

        public int getTraning_goods() {
            return traning_goods;
        }

        public int getSurplus_goods() {
            return surplus_goods;
        }

        public int getVote() {
            return vote;
        }

        /**
         * setVote and setVote_num are the only way to change the like state, so a screen can
         * update the flag and the count on its own copy. Both values are parcelled, so a copy
         * passed on keeps the change.
         */
        public void setVote(int vote) {
            this.vote = vote;
        }

        public int getVote_num() {
            return vote_num;
        }

        public void setVote_num(int vote_num) {
            this.vote_num = vote_num;
        }

        public List<GoodsList> getGoods_list() {
            return goods_list;
        }

        public String getSort() {
            return sort;
        }

        /**
         * sort is written last to the parcel, so a copy passed to another screen keeps the group
         * title that was set on it.
         */
        public void setSort(String sort) {
            this.sort = sort;
        }

        /**
         * Android looks up this static field by name when unparcelling an Item; newArray lets
         * Parcel build typed arrays of Items.
         */
        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel source) {
                return new Item(source);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes nine strings, then five ints, then the goods list and finally sort. The Parcel
         * constructor must read them in exactly this sequence. writeTypedList writes a null list
         * as a marker that createTypedArrayList reads back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.title);
            dest.writeString(this.tag);
            dest.writeString(this.description);
            dest.writeString(this.start_time);
            dest.writeString(this.end_time);
            dest.writeString(this.end_text);
            dest.writeString(this.addtime);
            dest.writeString(this.goods_num);
            dest.writeInt(this.tran_goods);
            dest.writeInt(this.traning_goods);
            dest.writeInt(this.surplus_goods);
            dest.writeInt(this.vote);
            dest.writeInt(this.vote_num);
            // Each GoodsList element is written by its own writeToParcel, so its two strings sit
            // nested here, before sort.
            dest.writeTypedList(this.goods_list);
            dest.writeString(this.sort);
        }

        /**
         * Reached only through CREATOR.createFromParcel. The read order mirrors writeToParcel
         * field for field.
         */
        protected Item(Parcel in) {
            this.id = in.readString();
            this.title = in.readString();
            this.tag = in.readString();
            this.description = in.readString();
            this.start_time = in.readString();
            this.end_time = in.readString();
            this.end_text = in.readString();
            this.addtime = in.readString();
            this.goods_num = in.readString();
            this.tran_goods = in.readInt();
            this.traning_goods = in.readInt();
            this.surplus_goods = in.readInt();
            this.vote = in.readInt();
            this.vote_num = in.readInt();
            // Needs GoodsList.CREATOR to rebuild each element. It creates a new ArrayList, so the
            // restored Item does not share a list with the Item that was written.
            this.goods_list = in.createTypedArrayList(GoodsList.CREATOR);
            this.sort = in.readString();
        }
    }

    /**
     * 专场商品图: cover, cover_s (thumbnail).
     */
    public static class GoodsList implements Parcelable {
        private String cover;
        private String cover_s;

        public String getCover() {
            return cover;
        }

        public String getCover_s() {
            return cover_s;
        }

        public static final Creator<GoodsList> CREATOR = new Creator<GoodsList>() {
            @Override
            public GoodsList createFromParcel(Parcel source) {
                return new GoodsList(source);
            }

            @Override
            public GoodsList[] newArray(int size) {
                return new GoodsList[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes cover and then cover_s. The constructor reads them in the same order, and Item
         * relies on this two-string format when it nests the list.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.cover);
            dest.writeString(this.cover_s);
        }

        protected GoodsList(Parcel in) {
            this.cover = in.readString();
            this.cover_s = in.readString();
        }
    }
}
