/*
 * Represents a comment with its replies as a list item that can be parcelled and shown in a list
 * keyed by view type. ReplyDetail adds a count, num, and a list of ListBean replies to the fields
 * of JewelryComment. Each ListBean can hold its own reply_list, so replies nest to any depth and
 * are written and read recursively. The parcel holds the superclass fields first, then num, then
 * the list, and the Parcel constructor reads them in that order.
 */
package com.peldaza.sbk.BO;

import android.os.Parcel;
import android.os.Parcelable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.activity.home.adapter.FlexItems.ViewTypedItem;

import java.util.ArrayList;
import java.util.List;

public class ReplyDetail extends JewelryComment implements ViewTypedItem {
    /**
     * View type returned by getViewType. Callers assign it, and it is neither written to nor read
     * from the parcel.
     */
    public int viewType;
    private int num;
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public int getNum() {
        return num;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first because the Parcel constructor calls super(in) before reading
        // anything else.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.num);
        // writeList stores each ListBean with its class name, which is why the reader passes
        // ListBean's class loader.
        dest.writeList(this.list);
    }

    public ReplyDetail() {
    }

    protected ReplyDetail(Parcel in) {
        super(in);
        this.num = in.readInt();
        // readList fills a fresh list. If null was written, nothing is added, so the field ends up
        // as an empty list rather than null.
        this.list = new ArrayList<ListBean>();
        in.readList(this.list, ListBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ReplyDetail> CREATOR = new Parcelable.Creator<ReplyDetail>() {
        @Override
        public ReplyDetail createFromParcel(Parcel source) {
            return new ReplyDetail(source);
        }

        @Override
        public ReplyDetail[] newArray(int size) {
            return new ReplyDetail[size];
        }
    };


    /**
     * One reply, holding who wrote it, when, and what, plus nested replies in reply_list. Unlike
     * ReplyDetail, its view type is fixed to the item_goods_reply layout resource id.
     */
    public static class ListBean implements Parcelable, ViewTypedItem {
        private String id;
        private String uid;
        private String content;
        private String back_mark;
        private String addtime;
        private String nickname;
        private String avatar;
        private List<ListBean> reply_list;

        public String getAddtime() {
            return addtime;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBack_mark() {
            return back_mark;
        }

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public List<ListBean> getReply_list() {
            return reply_list;
        }

        public String getUid() {
            return uid;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setBack_mark(String back_mark) {
            this.back_mark = back_mark;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setReply_list(List<ListBean> reply_list) {
            this.reply_list = reply_list;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes seven strings and then the nested list; ListBean(Parcel) must read them in
            // this exact order.
            dest.writeString(this.id);
            dest.writeString(this.uid);
            dest.writeString(this.content);
            dest.writeString(this.back_mark);
            dest.writeString(this.addtime);
            dest.writeString(this.nickname);
            dest.writeString(this.avatar);
            dest.writeList(this.reply_list);
        }

        public ListBean() {
        }

        protected ListBean(Parcel in) {
            this.id = in.readString();
            this.uid = in.readString();
            this.content = in.readString();
            this.back_mark = in.readString();
            this.addtime = in.readString();
            this.nickname = in.readString();
            this.avatar = in.readString();
            // Reading the nested list goes back through CREATOR for each element, so a deep reply
            // tree is rebuilt recursively.
            this.reply_list = new ArrayList<ListBean>();
            in.readList(this.reply_list, ListBean.class.getClassLoader());
        }

        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel source) {
                return new ListBean(source);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        @Override
        public int getViewType() {
            return R.layout.item_goods_reply;
        }
    }
}
