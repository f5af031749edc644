/*
 * Holds the full detail record of one listed item and lets it pass between Android components as a
 * Parcelable. The record covers sale and auction prices, counters, status codes, media, spec and
 * comment lists, and a nested paged goods list. Values go in through setters and come out through
 * getters. A few helpers turn raw int codes or the id string into a boolean or a number.
 * writeToParcel emits the fields in one fixed sequence, and both the Parcel constructor used by
 * CREATOR and readFromParcel read them back in exactly that sequence with the same types;
 * goods_list is not part of that sequence.
 */
package com.peldaza.sbk.BO;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Plain mutable holder with no validation. Fields keep Java defaults (null, 0) until set, and list
 * getters hand back the stored reference itself.
 */
public class JewelryDetail implements Parcelable {
    private String id;
    private String uid;
    private String title;
    private String description;
    private String nature;
    private String charitable_id;
    private String type;
    private String unit;
    private String pattern;
    private String cover;
    /**
     * earnest, price and the later auction, transaction and exciting price values are held as long
     * and parceled with writeLong. The class never scales or formats them.
     */
    private long earnest;
    private long price;
    private int number;
    private int sale_number;
    private String sale_method;
    /**
     * Unlike the other counters, scan_num is kept as text and parceled with writeString, so any
     * numeric use needs parsing by the caller.
     */
    private String scan_num;
    private long enlist_num;//报名人数
    private String start_time;
    private String supplier_title;
    private String charitable_title;
    private String sponsor;
    /**
     * Raw flag behind isCollect. Only the value 1 counts as set.
     */
    private int collect;
    private String video;
    private int level;//瑕疵级别
    /**
     * 有无缴纳保证金,0:没有
     */
    private int has_order;

    private long auction_begin_price;
    private long auction_end_price;
    private long auction_price;
    private int status;
    private String type_text;
    private String pattern_text;
    /**
     * Exposed twice, through getOrderId and getOrder_id, which return this same field. setOrderId
     * is its only setter.
     */
    private long order_id;
    private int vote_num;
    private String buyer_nickname;
    private String sid;
    private String buyer_uid;
    private String shorts;
    /**
     * This and the other list fields may be null, either by default or after a Parcel carried a
     * null list. Nothing here substitutes an empty list.
     */
    private List<KeyValueBean> spec_list;
    private List<Picture> video_list;
    private List<Picture> picture_list;
    private int auction_mix_begin;
    private String end_time;
    private long collect_num;

    /**
     * 是否拍卖中
     * 0未开始
     * 1进行中
     * 2已结束
     */
    private int auctioning = 0;
    private long tran_price;
    private String refund_text;
    private String commodity_code; //商品标号
    private String label;
    /**
     * 支付保证金交易密码:0不需要，1：需要
     */
    private int input_pwd;
    /**
     * Like input_pwd, this is a raw int with no boolean helper, so callers compare the value
     * themselves.
     */
    private int is_open_pwd;
    private String error_msg;
    private String delay_end_time;
    private long exciting_price;
    private List<JewelryDesc> goods_des_list;
    private List<JewelryComment> comment_list;
    private List<JewelryComment> comment_top_list;
    /**
     * The text and the numeric exciting_price are separate fields, and nothing in this class keeps
     * them consistent with each other.
     */
    private String exciting_price_text;
    private long exciting_price_begin;
    /**
     * Stored independently of comment_list. Nothing here keeps comment_num equal to the list size;
     * the same holds for comment_top_num and comment_top_list.
     */
    private int comment_num;
    private int comment_top_num;
    private String qrcode_url;
    /**
     * Parceled with writeString in the same way as every other text field.
     */
    private String pwd;
    private String certificate_pic_url;
    /**
     * A raw int flag; no helper converts it to a boolean.
     */
    private int has_certificate_pic;//是否有鉴定证书


    /**
     * Not written by writeToParcel and not read by either Parcel reader. An instance rebuilt from
     * a Parcel therefore has this null, and readFromParcel leaves the current value untouched.
     */
    private Pagination<JewelryInfo> goods_list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNature() {
        return nature;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public String getCharitable_id() {
        return charitable_id;
    }

    public void setCharitable_id(String charitable_id) {
        this.charitable_id = charitable_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getEarnest() {
        return earnest;
    }

    public void setEarnest(long earnest) {
        this.earnest = earnest;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getSale_number() {
        return sale_number;
    }

    public void setSale_number(int sale_number) {
        this.sale_number = sale_number;
    }

    public String getSale_method() {
        return sale_method;
    }

    public void setSale_method(String sale_method) {
        this.sale_method = sale_method;
    }

    public String getScan_num() {
        return scan_num;
    }

    public void setScan_num(String scan_num) {
        this.scan_num = scan_num;
    }

    public long getEnlist_num() {
        return enlist_num;
    }

    public void setEnlist_num(long enlist_num) {
        this.enlist_num = enlist_num;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getSupplier_title() {
        return supplier_title;
    }

    public void setSupplier_title(String supplier_title) {
        this.supplier_title = supplier_title;
    }

    public String getCharitable_title() {
        return charitable_title;
    }

    public void setCharitable_title(String charitable_title) {
        this.charitable_title = charitable_title;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    /**
     * 我的关注
     */
    public boolean isCollect() {
        // Returns true only when getCollect() is exactly 1. The values 0, 2 or a negative number
        // all give false.
        return getCollect() == 1;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Reads has_order directly: 1 gives true, and 0 or any other code gives false. The field has
     * no setter in this class, so its value arrives only through the Parcel constructor or
     * readFromParcel.
     */
    public boolean hasPayDeposit() {
        return has_order == 1;
    }

    public long getAuction_begin_price() {
        return auction_begin_price;
    }

    public void setAuction_begin_price(long auction_begin_price) {
        this.auction_begin_price = auction_begin_price;
    }

    public long getAuction_end_price() {
        return auction_end_price;
    }

    public void setAuction_end_price(long auction_end_price) {
        this.auction_end_price = auction_end_price;
    }

    public long getAuction_price() {
        return auction_price;
    }

    public void setAuction_price(long auction_price) {
        this.auction_price = auction_price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType_text() {
        return type_text;
    }

    public void setType_text(String type_text) {
        this.type_text = type_text;
    }

    public String getPattern_text() {
        return pattern_text;
    }

    public void setPattern_text(String pattern_text) {
        this.pattern_text = pattern_text;
    }

    /**
     * Returns the same field as getOrder_id further down.
     */
    public long getOrderId() {
        return order_id;
    }

    /**
     * The only way to change order_id apart from the Parcel readers.
     */
    public void setOrderId(long order_id) {
        this.order_id = order_id;
    }

    public int getVote_num() {
        return vote_num;
    }

    public void setVote_num(int vote_num) {
        this.vote_num = vote_num;
    }

    public String getBuyer_nickname() {
        return buyer_nickname;
    }

    public void setBuyer_nickname(String buyer_nickname) {
        this.buyer_nickname = buyer_nickname;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getBuyer_uid() {
        return buyer_uid;
    }

    public void setBuyer_uid(String buyer_uid) {
        this.buyer_uid = buyer_uid;
    }

    public String getShorts() {
        return shorts;
    }

    public void setShorts(String shorts) {
        this.shorts = shorts;
    }

    public List<KeyValueBean> getSpec_list() {
        return spec_list;
    }

    public void setSpec_list(List<KeyValueBean> spec_list) {
        this.spec_list = spec_list;
    }

    public List<Picture> getVideo_list() {
        return video_list;
    }

    public void setVideo_list(List<Picture> video_list) {
        this.video_list = video_list;
    }

    public List<Picture> getPicture_list() {
        return picture_list;
    }

    public void setPicture_list(List<Picture> picture_list) {
        this.picture_list = picture_list;
    }

    public int getAuction_mix_begin() {
        return auction_mix_begin;
    }

    public void setAuction_mix_begin(int auction_mix_begin) {
        this.auction_mix_begin = auction_mix_begin;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public long getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(long collect_num) {
        this.collect_num = collect_num;
    }

    /**
     * Returns the stage code. Because of the field initializer, a fresh instance reports 0 until a
     * setter or a Parcel read replaces it.
     */
    public int getAuctioning() {
        return auctioning;
    }

    public void setAuctioning(int auctioning) {
        this.auctioning = auctioning;
    }

    public long getTran_price() {
        return tran_price;
    }

    public void setTran_price(long tran_price) {
        this.tran_price = tran_price;
    }

    public String getRefund_text() {
        return refund_text;
    }

    public void setRefund_text(String refund_text) {
        this.refund_text = refund_text;
    }

    public String getCommodity_code() {
        return commodity_code;
    }

    public void setCommodity_code(String commodity_code) {
        this.commodity_code = commodity_code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getInput_pwd() {
        return input_pwd;
    }

    public void setInput_pwd(int input_pwd) {
        this.input_pwd = input_pwd;
    }

    public int getIs_open_pwd() {
        return is_open_pwd;
    }

    public void setIs_open_pwd(int is_open_pwd) {
        this.is_open_pwd = is_open_pwd;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public String getDelay_end_time() {
        return delay_end_time;
    }

    public void setDelay_end_time(String delay_end_time) {
        this.delay_end_time = delay_end_time;
    }

    public long getExciting_price() {
        return exciting_price;
    }

    public void setExciting_price(long exciting_price) {
        this.exciting_price = exciting_price;
    }

    public List<JewelryDesc> getGoods_des_list() {
        return goods_des_list;
    }

    public void setGoods_des_list(List<JewelryDesc> goods_des_list) {
        this.goods_des_list = goods_des_list;
    }

    public List<JewelryComment> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<JewelryComment> comment_list) {
        this.comment_list = comment_list;
    }

    public List<JewelryComment> getComment_top_list() {
        return comment_top_list;
    }

    public void setComment_top_list(List<JewelryComment> comment_top_list) {
        this.comment_top_list = comment_top_list;
    }

    public String getExciting_price_text() {
        return exciting_price_text;
    }

    public void setExciting_price_text(String exciting_price_text) {
        this.exciting_price_text = exciting_price_text;
    }

    public long getExciting_price_begin() {
        return exciting_price_begin;
    }

    public void setExciting_price_begin(long exciting_price_begin) {
        this.exciting_price_begin = exciting_price_begin;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getComment_top_num() {
        return comment_top_num;
    }

    public void setComment_top_num(int comment_top_num) {
        this.comment_top_num = comment_top_num;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * Backed by level_unpay, which is declared just below these accessors but sits right after
     * level in the parcel sequence.
     */
    public int getLevel_unpay() {
        return level_unpay;
    }

    public void setLevel_unpay(int level_unpay) {
        this.level_unpay = level_unpay;
    }

    /**
     * Its position in the parcel is fixed by the order of the write and read calls, not by where
     * it is declared.
     */
    private int level_unpay;

    /**
     * Returns whatever was last set through setGoods_list; a copy produced from a Parcel gives
     * null here.
     */
    public Pagination<JewelryInfo> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(Pagination<JewelryInfo> goods_list) {
        this.goods_list = goods_list;
    }

    /**
     * True only for the in-progress code 1. A not-started (0) and a finished (2) auction both
     * return false, so callers must use getAuctioning to tell those two apart.
     */
    public boolean isAuctionStart(){
        return getAuctioning() == 1;
    }

    public String getCertificate_pic_url() {
        return certificate_pic_url;
    }

    public void setCertificate_pic_url(String certificate_pic_url) {
        this.certificate_pic_url = certificate_pic_url;
    }

    public int getHas_certificate_pic() {
        return has_certificate_pic;
    }

    public void setHas_certificate_pic(int has_certificate_pic) {
        this.has_certificate_pic = has_certificate_pic;
    }

    /**
     * Parses id as a signed decimal long. For example, "1024" gives 1024 and "-5" gives -5. A null
     * id, "", "12a" or "9223372036854775808" (one past Long.MAX_VALUE) all make parseLong throw,
     * and the catch turns that into 0. So 0 is returned both for an id of "0" and for any id that
     * cannot be parsed.
     */
    public long getLongId(){
        // Both the try and the catch branch assign this value, so the initial 0 only satisfies
        // definite assignment.
        long outLongId = 0;
        try{
            outLongId = Long.parseLong(id);
        }catch (Exception e){
            outLongId = 0;
        }
        return outLongId;
    }

    /**
     * storeId is the final value in the parcel sequence, after has_certificate_pic.
     */
    private String storeId;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
    /**
     * Same value as getOrderId; either accessor may be used.
     */
    public long getOrder_id() {
        return order_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.nature);
        dest.writeString(this.charitable_id);
        dest.writeString(this.type);
        dest.writeString(this.unit);
        dest.writeString(this.pattern);
        dest.writeString(this.cover);
        // Each write type must match its read. For example, earnest is written with writeLong and
        // read with readLong; mixing int and long widths would misalign everything after it.
        dest.writeLong(this.earnest);
        dest.writeLong(this.price);
        dest.writeInt(this.number);
        dest.writeInt(this.sale_number);
        dest.writeString(this.sale_method);
        dest.writeString(this.scan_num);
        dest.writeLong(this.enlist_num);
        dest.writeString(this.start_time);
        dest.writeString(this.supplier_title);
        dest.writeString(this.charitable_title);
        dest.writeString(this.sponsor);
        dest.writeInt(this.collect);
        dest.writeString(this.video);
        dest.writeInt(this.level);
        // level_unpay is written here, right after level, even though it is declared much later in
        // the class.
        dest.writeInt(this.level_unpay);
        dest.writeInt(this.has_order);
        dest.writeLong(this.auction_begin_price);
        dest.writeLong(this.auction_end_price);
        dest.writeLong(this.auction_price);
        dest.writeInt(this.status);
        dest.writeString(this.type_text);
        dest.writeString(this.pattern_text);
        dest.writeLong(this.order_id);
        dest.writeInt(this.vote_num);
        dest.writeString(this.buyer_nickname);
        dest.writeString(this.sid);
        dest.writeString(this.buyer_uid);
        dest.writeString(this.shorts);
        // writeTypedList writes -1 for a null list. Otherwise it writes the element count followed
        // by each element's own parcel output. The element types must be Parcelable and must be
        // read back with their matching CREATOR.
        dest.writeTypedList(this.spec_list);
        dest.writeTypedList(this.video_list);
        dest.writeTypedList(this.picture_list);
        dest.writeInt(this.auction_mix_begin);
        dest.writeString(this.end_time);
        dest.writeLong(this.collect_num);
        dest.writeInt(this.auctioning);
        dest.writeLong(this.tran_price);
        dest.writeString(this.refund_text);
        dest.writeString(this.commodity_code);
        dest.writeString(this.label);
        dest.writeInt(this.input_pwd);
        dest.writeInt(this.is_open_pwd);
        dest.writeString(this.error_msg);
        dest.writeString(this.delay_end_time);
        dest.writeLong(this.exciting_price);
        // These three typed lists are read back with JewelryDesc.CREATOR and
        // JewelryComment.CREATOR, in this same order.
        dest.writeTypedList(this.goods_des_list);
        dest.writeTypedList(this.comment_list);
        dest.writeTypedList(this.comment_top_list);
        dest.writeString(this.exciting_price_text);
        dest.writeLong(this.exciting_price_begin);
        dest.writeInt(this.comment_num);
        dest.writeInt(this.comment_top_num);
        dest.writeString(this.qrcode_url);
        dest.writeString(this.pwd);
        dest.writeString(this.certificate_pic_url);
        dest.writeInt(this.has_certificate_pic);
        // Last write. New fields appended after this line, and at the end of both readers, leave
        // every existing position unchanged.
        dest.writeString(this.storeId);
    }

    /**
     * Refills an existing instance from a Parcel produced by writeToParcel, using the same
     * sequence as the Parcel constructor. The two readers duplicate each other, so a change to the
     * sequence must be made in both. goods_list keeps whatever value it had before.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.uid = source.readString();
        this.title = source.readString();
        this.description = source.readString();
        this.nature = source.readString();
        this.charitable_id = source.readString();
        this.type = source.readString();
        this.unit = source.readString();
        this.pattern = source.readString();
        this.cover = source.readString();
        this.earnest = source.readLong();
        this.price = source.readLong();
        this.number = source.readInt();
        this.sale_number = source.readInt();
        this.sale_method = source.readString();
        this.scan_num = source.readString();
        this.enlist_num = source.readLong();
        this.start_time = source.readString();
        this.supplier_title = source.readString();
        this.charitable_title = source.readString();
        this.sponsor = source.readString();
        this.collect = source.readInt();
        this.video = source.readString();
        this.level = source.readInt();
        // Read right after level so it mirrors the position used in writeToParcel.
        this.level_unpay = source.readInt();
        this.has_order = source.readInt();
        this.auction_begin_price = source.readLong();
        this.auction_end_price = source.readLong();
        this.auction_price = source.readLong();
        this.status = source.readInt();
        this.type_text = source.readString();
        this.pattern_text = source.readString();
        this.order_id = source.readLong();
        this.vote_num = source.readInt();
        this.buyer_nickname = source.readString();
        this.sid = source.readString();
        this.buyer_uid = source.readString();
        this.shorts = source.readString();
        // createTypedArrayList returns null when -1 was written. Otherwise it returns a new
        // ArrayList whose elements are built by the given CREATOR.
        this.spec_list = source.createTypedArrayList(KeyValueBean.CREATOR);
        this.video_list = source.createTypedArrayList(Picture.CREATOR);
        this.picture_list = source.createTypedArrayList(Picture.CREATOR);
        this.auction_mix_begin = source.readInt();
        this.end_time = source.readString();
        this.collect_num = source.readLong();
        this.auctioning = source.readInt();
        this.tran_price = source.readLong();
        this.refund_text = source.readString();
        this.commodity_code = source.readString();
        this.label = source.readString();
        this.input_pwd = source.readInt();
        this.is_open_pwd = source.readInt();
        this.error_msg = source.readString();
        this.delay_end_time = source.readString();
        this.exciting_price = source.readLong();
        this.goods_des_list = source.createTypedArrayList(JewelryDesc.CREATOR);
        this.comment_list = source.createTypedArrayList(JewelryComment.CREATOR);
        this.comment_top_list = source.createTypedArrayList(JewelryComment.CREATOR);
        this.exciting_price_text = source.readString();
        this.exciting_price_begin = source.readLong();
        this.comment_num = source.readInt();
        this.comment_top_num = source.readInt();
        this.qrcode_url = source.readString();
        this.pwd = source.readString();
        this.certificate_pic_url = source.readString();
        this.has_certificate_pic = source.readInt();
        // Last read, matching the final writeString in writeToParcel.
        this.storeId = source.readString();
    }

    /**
     * Leaves every field at its default (null references, zero numbers, auctioning 0) so that
     * callers can fill the instance through setters.
     */
    public JewelryDetail() {
        super();
    }

    /**
     * Called by CREATOR.createFromParcel. It reads in exactly the write order of writeToParcel,
     * the same sequence readFromParcel uses.
     */
    protected JewelryDetail(Parcel in) {
        this.id = in.readString();
        this.uid = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.nature = in.readString();
        this.charitable_id = in.readString();
        this.type = in.readString();
        this.unit = in.readString();
        this.pattern = in.readString();
        this.cover = in.readString();
        this.earnest = in.readLong();
        this.price = in.readLong();
        this.number = in.readInt();
        this.sale_number = in.readInt();
        this.sale_method = in.readString();
        this.scan_num = in.readString();
        this.enlist_num = in.readLong();
        this.start_time = in.readString();
        this.supplier_title = in.readString();
        this.charitable_title = in.readString();
        this.sponsor = in.readString();
        this.collect = in.readInt();
        this.video = in.readString();
        this.level = in.readInt();
        // level_unpay is read between level and has_order to match the write side.
        this.level_unpay = in.readInt();
        this.has_order = in.readInt();
        this.auction_begin_price = in.readLong();
        this.auction_end_price = in.readLong();
        this.auction_price = in.readLong();
        this.status = in.readInt();
        this.type_text = in.readString();
        this.pattern_text = in.readString();
        this.order_id = in.readLong();
        this.vote_num = in.readInt();
        this.buyer_nickname = in.readString();
        this.sid = in.readString();
        this.buyer_uid = in.readString();
        this.shorts = in.readString();
        this.spec_list = in.createTypedArrayList(KeyValueBean.CREATOR);
        this.video_list = in.createTypedArrayList(Picture.CREATOR);
        this.picture_list = in.createTypedArrayList(Picture.CREATOR);
        this.auction_mix_begin = in.readInt();
        this.end_time = in.readString();
        this.collect_num = in.readLong();
        this.auctioning = in.readInt();
        this.tran_price = in.readLong();
        this.refund_text = in.readString();
        this.commodity_code = in.readString();
        this.label = in.readString();
        this.input_pwd = in.readInt();
        this.is_open_pwd = in.readInt();
        this.error_msg = in.readString();
        this.delay_end_time = in.readString();
        this.exciting_price = in.readLong();
        this.goods_des_list = in.createTypedArrayList(JewelryDesc.CREATOR);
        this.comment_list = in.createTypedArrayList(JewelryComment.CREATOR);
        this.comment_top_list = in.createTypedArrayList(JewelryComment.CREATOR);
        this.exciting_price_text = in.readString();
        this.exciting_price_begin = in.readLong();
        this.comment_num = in.readInt();
        this.comment_top_num = in.readInt();
        this.qrcode_url = in.readString();
        this.pwd = in.readString();
        this.certificate_pic_url = in.readString();
        this.has_certificate_pic = in.readInt();
        this.storeId = in.readString();
    }

    /**
     * The Android Parcelable contract locates this public static field by the name CREATOR to
     * rebuild instances, so its name and type must stay as they are.
     */
    public static final Parcelable.Creator<JewelryDetail> CREATOR = new Parcelable.Creator<JewelryDetail>() {
        @Override
        public JewelryDetail createFromParcel(Parcel source) {
            // Delegates all field reading to the protected Parcel constructor.
            return new JewelryDetail(source);
        }

        @Override
        public JewelryDetail[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new JewelryDetail[size];
        }
    };
}
