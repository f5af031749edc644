/*
 * Models a goods comment with its media and reply preview as one Parcelable tree, so the whole
 * comment can be put into a Parcel, for example as an Intent extra. The outer writeToParcel writes
 * the scalar fields, then hands the picture list to each PicBean and the reply block to
 * ReplyListBean. ReplyListBean writes each ReplyBean through what it inherits from
 * ReplyDetail.ListBean. Reading mirrors this level by level: the Parcel constructor uses
 * PicBean.CREATOR and ReplyListBean's class loader, and ReplyListBean uses ReplyBean.CREATOR, so
 * each level's write and read order must match.
 */
package com.peldaza.sbk.BO;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A comment (or evaluation) on a goods item, with its media and a preview of its replies.
 * Evaluations also carry the goods' cover, title, pattern/type text, star rating and top flag.
 */
public class JewelryComment implements Parcelable {
    private String id;
    private String uid;
    private String goods_id;
    private String nickname;
    private String avatar;
    private String addtime;
    private String content;
    /**
     * 1: shown with the featured badge.
     */
    private int top;
    /**
     * star is kept as text exactly as received. Turning it into a number of stars is left to
     * whoever reads it.
     */
    private String star;
    private String cover;
    private String title;
    private String pattern_text;
    private String type_text;
    /**
     * pic and reply_list stay null when nothing sets them, and they stay null after a round trip
     * through a Parcel.
     */
    private List<PicBean> pic;
    private ReplyListBean reply_list;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getContent() {
        return content;
    }

    public int getTop() {
        return top;
    }

    public String getStar() {
        return star;
    }

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public String getPattern_text() {
        return pattern_text;
    }

    public String getType_text() {
        return type_text;
    }

    public List<PicBean> getPic() {
        return pic;
    }

    public ReplyListBean getReply_list() {
        return reply_list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in the same order by the Parcel constructor, which subclasses call first.
        dest.writeString(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.goods_id);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.addtime);
        dest.writeString(this.content);
        // top is the only int among the outer fields. It must be read back with readInt at the
        // same position, between content and star.
        dest.writeInt(this.top);
        dest.writeString(this.star);
        dest.writeString(this.cover);
        dest.writeString(this.title);
        dest.writeString(this.pattern_text);
        dest.writeString(this.type_text);
        // writeTypedList writes the list size, or -1 for a null list, then each PicBean's own
        // fields without a class name. That is why reading needs PicBean.CREATOR.
        dest.writeTypedList(this.pic);
        // writeParcelable writes the class name before the fields, so a null reply_list is allowed
        // and reads back as null.
        dest.writeParcelable(this.reply_list, flags);
    }

    public JewelryComment() {
    }

    protected JewelryComment(Parcel in) {
        this.id = in.readString();
        this.uid = in.readString();
        this.goods_id = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.addtime = in.readString();
        this.content = in.readString();
        this.top = in.readInt();
        this.star = in.readString();
        this.cover = in.readString();
        this.title = in.readString();
        this.pattern_text = in.readString();
        this.type_text = in.readString();
        this.pic = in.createTypedArrayList(PicBean.CREATOR);
        // The class loader lets readParcelable find ReplyListBean by the name written above, and
        // then its CREATOR.
        this.reply_list = in.readParcelable(ReplyListBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<JewelryComment> CREATOR = new Parcelable.Creator<JewelryComment>() {
        @Override
        public JewelryComment createFromParcel(Parcel source) {
            return new JewelryComment(source);
        }

        @Override
        public JewelryComment[] newArray(int size) {
            return new JewelryComment[size];
        }
    };

    /**
     * One picture or video of a comment; type holds the FileType ordinal.
     */
    public static class PicBean implements Parcelable {
        private int type;
        private String url;
        private String cover;

        /**
         * The order IMAGE, VIDEO fixes the ordinals 0 and 1 that type holds. Reordering the
         * constants would swap what 0 and 1 mean.
         */
        public enum FileType {
            IMAGE,
            VIDEO
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getCover() {
            return cover;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.type);
            dest.writeString(this.url);
            dest.writeString(this.cover);
        }

        /**
         * This is PicBean's only constructor, so no code can call new PicBean() to build one
         * directly.
         */
        protected PicBean(Parcel in) {
            this.type = in.readInt();
            this.url = in.readString();
            this.cover = in.readString();
        }

        public static final Parcelable.Creator<PicBean> CREATOR = new Parcelable.Creator<PicBean>() {
            @Override
            public PicBean createFromParcel(Parcel source) {
                return new PicBean(source);
            }

            @Override
            public PicBean[] newArray(int size) {
                return new PicBean[size];
            }
        };
    }

    /**
     * The replies shown under a comment (list) and how many there are in all (num).
     */
    public static class ReplyListBean implements Parcelable {
        private int num;
        private List<ReplyBean> list;

        public int getNum() {
            return num;
        }

        public List<ReplyBean> getList() {
            return list;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // num and list are written and read back in this order. num is not derived from the
            // list's size.
            dest.writeInt(this.num);
            dest.writeTypedList(this.list);
        }

        protected ReplyListBean(Parcel in) {
            this.num = in.readInt();
            // ReplyBean.CREATOR rebuilds each entry as a ReplyBean, matching the List<ReplyBean>
            // type.
            this.list = in.createTypedArrayList(ReplyBean.CREATOR);
        }

        public static final Parcelable.Creator<ReplyListBean> CREATOR = new Parcelable.Creator<ReplyListBean>() {
            @Override
            public ReplyListBean createFromParcel(Parcel source) {
                return new ReplyListBean(source);
            }

            @Override
            public ReplyListBean[] newArray(int size) {
                return new ReplyListBean[size];
            }
        };
    }

    /**
     * A reply under a comment: the same reply as in ReplyDetail, whose back_mark tells who wrote
     * it.
     */
    public static class ReplyBean extends ReplyDetail.ListBean {

        public enum ReplyIdentity {
            OFFICIAL("1");

            public final String key;

            /**
             * The key stores the identity as the string "1", so it is compared with string
             * equality, not as a number.
             */
            ReplyIdentity(String key) {
                this.key = key;
            }
        }

        protected ReplyBean(Parcel in) {
            // The subclass adds no fields, so super(in) reads everything that ReplyDetail.ListBean
            // wrote.
            super(in);
        }

        public static final Parcelable.Creator<ReplyBean> CREATOR = new Parcelable.Creator<ReplyBean>() {
            @Override
            public ReplyBean createFromParcel(Parcel source) {
                return new ReplyBean(source);
            }

            @Override
            public ReplyBean[] newArray(int size) {
                return new ReplyBean[size];
            }
        };
    }
}
