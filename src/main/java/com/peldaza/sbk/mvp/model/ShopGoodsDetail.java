/*
 * Holds one goods listing's details, filled from JSON by Gson and passed between Android
 * components as a Parcelable. Most fields take their JSON key from @SerializedName; the rest rely
 * on Gson's field naming policy applied to their Java names. Parceling follows one fixed sequence:
 * writeToParcel emits every field, and both the protected Parcel constructor (reached through
 * CREATOR) and readFromParcel read them back in exactly that sequence, so the three must be edited
 * together. The nested Picture and ShopSpecList.Spec lists are parceled through those types' own
 * CREATORs, and getCertificatePic combines two certificate strings into a Picture on demand.
 */
package com.peldaza.sbk.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.peldaza.sbk.BO.Picture;

import java.util.List;

/**
 * Gson fills the private fields by reflection, not through the setters below, so a field with no
 * setter is still populated from JSON.
 */
public class ShopGoodsDetail implements Parcelable {

    /**
     * id and uid are kept as strings, so comparisons are textual: "7" and "07" are different ids.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("uid")
    private String uid;
    @SerializedName("commodity_code")
    private String commodityCode;         //编号
    @SerializedName("title")
    private String title;
    @SerializedName("nature")
    private String nature;
    /**
     * Kept as the raw int from JSON; getIsOpenPwd returns it unchanged, so callers interpret the
     * number themselves.
     */
    @SerializedName("is_open_pwd")
    private int isOpenPwd;               //是否开启密拍
    @SerializedName("pwd")
    private String pwd;                   //密码
    @SerializedName("charitable_id")
    private String charitableId;                   //慈善ID
    /**
     * type holds the numeric code while type_text, filled separately from JSON, holds its text;
     * nothing here keeps the two in agreement, and the same holds for pattern and pattern_text.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("unit")
    private String unit;                 //计量单位
    @SerializedName("weight")
    private String weight;
    @SerializedName("pattern")
    private int pattern;
    @SerializedName("earnest")
    private String earnest;
    /**
     * The long price fields parse directly from JSON numbers, while earnest, tranPrice and the
     * counts below other than scanNum stay strings, so callers must parse those before doing
     * arithmetic.
     */
    @SerializedName("auction_begin_price")
    private long auctionBeginPrice;
    @SerializedName("auction_end_price")
    private long auctionEndPrice;
    @SerializedName("price")
    private long price;
    @SerializedName("tran_price")
    private String tranPrice;
    @SerializedName("sale_number")
    private String saleNumber;
    @SerializedName("sale_method")
    private String saleMethod;
    @SerializedName("auction_price")
    private long auctionPrice;
    @SerializedName("exciting_price")
    private long excitingPrice;
    @SerializedName("scan_num")
    private long scanNum;
    @SerializedName("vote_num")
    private String voteNum;
    @SerializedName("collect_num")
    private String collectNum;
    @SerializedName("enlist_num")
    private String enlistNum;
    @SerializedName("auction_mix_begin")
    private String auctionMixBegin;
    @SerializedName("level")
    private String level;
    @SerializedName("level_unpay")
    private String levelUnpay;
    @SerializedName("status")
    private String status;
    @SerializedName("auction_times")
    private String auctionTimes;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("txt_goods_des")
    private String txtGoodsDes;
    private List<Picture> txt_goods_des_images;
    @SerializedName("picture_list")
    private List<Picture> picsList;
    @SerializedName("video_list")
    private List<Picture> videoList;
    /**
     * Spec implements Parcelable, which is what lets this list go through writeTypedList and
     * createTypedArrayList.
     */
    @SerializedName("specs")
    private List<ShopSpecList.Spec> specs;
    private int allowed_take_goods;
    private String type_text;//物品类型
    private String pattern_text;
    /**
     * getCertificatePic does not consult this flag; it builds a Picture whatever its value, with
     * null strings if the JSON carried none.
     */
    private int has_certificate_pic;//是否有保真卡
    private String certificate_pic;//保真卡图片
    private String certificate_pic_url;//保真卡图片url

    public int getAllowed_take_goods() {
        return allowed_take_goods;
    }

    public long getAuctionBeginPrice() {
        return auctionBeginPrice;
    }

    public long getAuctionEndPrice() {
        return auctionEndPrice;
    }

    public String getAuctionMixBegin() {
        return auctionMixBegin;
    }

    public long getAuctionPrice() {
        return auctionPrice;
    }

    public String getAuctionTimes() {
        return auctionTimes;
    }

    /**
     * Builds a fresh Picture on every call rather than storing one: certificate_pic_url becomes
     * the cover and certificate_pic the path. Changes made to the returned object are not written
     * back to this detail.
     */
    public Picture getCertificatePic() {
        Picture certificatePic = new Picture();
        certificatePic.setCover(this.certificate_pic_url);
        certificatePic.setPath(this.certificate_pic);
        return certificatePic;
    }

    public String getCharitableId() {
        return charitableId;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public String getCommodityCode() {
        return commodityCode;
    }

    public String getEarnest() {
        return earnest;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEnlistNum() {
        return enlistNum;
    }

    public long getExcitingPrice() {
        return excitingPrice;
    }

    public int getHas_certificate_pic() {
        return has_certificate_pic;
    }

    public String getId() {
        return id;
    }

    public int getIsOpenPwd() {
        return isOpenPwd;
    }

    public String getLevel() {
        return level;
    }

    public String getLevelUnpay() {
        return levelUnpay;
    }

    public String getNature() {
        return nature;
    }

    public int getPattern() {
        return pattern;
    }

    public String getPattern_text() {
        return pattern_text;
    }

    public List<Picture> getPicsList() {
        return picsList;
    }

    public long getPrice() {
        return price;
    }

    public String getPwd() {
        return pwd;
    }

    public String getSaleMethod() {
        return saleMethod;
    }

    public String getSaleNumber() {
        return saleNumber;
    }

    public long getScanNum() {
        return scanNum;
    }

    public List<ShopSpecList.Spec> getSpecs() {
        return specs;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getTranPrice() {
        return tranPrice;
    }

    public String getTxtGoodsDes() {
        return txtGoodsDes;
    }

    public List<Picture> getTxt_goods_des_images() {
        return txt_goods_des_images;
    }

    public int getType() {
        return type;
    }

    public String getType_text() {
        return type_text;
    }

    public String getUid() {
        return uid;
    }

    public String getUnit() {
        return unit;
    }

    public List<Picture> getVideoList() {
        return videoList;
    }

    public String getVoteNum() {
        return voteNum;
    }

    public String getWeight() {
        return weight;
    }

    public void setAllowed_take_goods(int allowed_take_goods) {
        this.allowed_take_goods = allowed_take_goods;
    }

    public void setAuctionBeginPrice(long auctionBeginPrice) {
        this.auctionBeginPrice = auctionBeginPrice;
    }

    public void setAuctionEndPrice(long auctionEndPrice) {
        this.auctionEndPrice = auctionEndPrice;
    }

    public void setAuctionMixBegin(String auctionMixBegin) {
        this.auctionMixBegin = auctionMixBegin;
    }

    public void setAuctionPrice(long auctionPrice) {
        this.auctionPrice = auctionPrice;
    }

    public void setAuctionTimes(String auctionTimes) {
        this.auctionTimes = auctionTimes;
    }

    public void setCharitableId(String charitableId) {
        this.charitableId = charitableId;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public void setCommodityCode(String commodityCode) {
        this.commodityCode = commodityCode;
    }

    public void setEarnest(String earnest) {
        this.earnest = earnest;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEnlistNum(String enlistNum) {
        this.enlistNum = enlistNum;
    }

    public void setExcitingPrice(long excitingPrice) {
        this.excitingPrice = excitingPrice;
    }

    public void setHas_certificate_pic(int has_certificate_pic) {
        this.has_certificate_pic = has_certificate_pic;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsOpenPwd(int isOpenPwd) {
        this.isOpenPwd = isOpenPwd;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLevelUnpay(String levelUnpay) {
        this.levelUnpay = levelUnpay;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public void setPattern_text(String pattern_text) {
        this.pattern_text = pattern_text;
    }

    public void setPicsList(List<Picture> picsList) {
        this.picsList = picsList;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setSaleMethod(String saleMethod) {
        this.saleMethod = saleMethod;
    }

    public void setSaleNumber(String saleNumber) {
        this.saleNumber = saleNumber;
    }

    public void setScanNum(long scanNum) {
        this.scanNum = scanNum;
    }

    public void setSpecs(List<ShopSpecList.Spec> specs) {
        this.specs = specs;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTranPrice(String tranPrice) {
        this.tranPrice = tranPrice;
    }

    public void setTxtGoodsDes(String txtGoodsDes) {
        this.txtGoodsDes = txtGoodsDes;
    }

    public void setTxt_goods_des_images(List<Picture> txt_goods_des_images) {
        this.txt_goods_des_images = txt_goods_des_images;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setType_text(String type_text) {
        this.type_text = type_text;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setVideoList(List<Picture> videoList) {
        this.videoList = videoList;
    }

    public void setVoteNum(String voteNum) {
        this.voteNum = voteNum;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Zero tells Android that the parceled contents include no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write sequence is the parcel format. It departs from the declaration order, since
     * type_text and pattern_text follow type, ahead of unit. The Parcel constructor and
     * readFromParcel reproduce it exactly, so adding or moving a field in only one of the three
     * shifts every later read onto the wrong value. Example: writing weight before unit here alone
     * would make each rebuilt copy silently swap those two strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.commodityCode);
        dest.writeString(this.title);
        dest.writeString(this.nature);
        // Each write's type must match the read at the same position: readInt for writeInt,
        // readLong for writeLong, readString for writeString.
        dest.writeInt(this.isOpenPwd);
        dest.writeString(this.pwd);
        dest.writeString(this.charitableId);
        dest.writeInt(this.type);
        dest.writeString(this.type_text);
        dest.writeString(this.pattern_text);
        dest.writeString(this.unit);
        dest.writeString(this.weight);
        dest.writeInt(this.pattern);
        dest.writeString(this.earnest);
        dest.writeLong(this.auctionBeginPrice);
        dest.writeLong(this.auctionEndPrice);
        dest.writeLong(this.price);
        dest.writeString(this.tranPrice);
        dest.writeString(this.saleNumber);
        dest.writeString(this.saleMethod);
        dest.writeLong(this.auctionPrice);
        dest.writeLong(this.excitingPrice);
        dest.writeLong(this.scanNum);
        dest.writeString(this.voteNum);
        dest.writeString(this.collectNum);
        dest.writeString(this.enlistNum);
        dest.writeString(this.auctionMixBegin);
        dest.writeString(this.level);
        dest.writeString(this.levelUnpay);
        dest.writeString(this.status);
        dest.writeString(this.auctionTimes);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.txtGoodsDes);
        // writeTypedList writes a count and then each element through its own writeToParcel; a
        // null list is written as a marker that createTypedArrayList turns back into null, so
        // absent lists come back null rather than empty.
        dest.writeTypedList(this.txt_goods_des_images);
        dest.writeTypedList(this.picsList);
        dest.writeTypedList(this.videoList);
        dest.writeTypedList(this.specs);
        dest.writeInt(this.allowed_take_goods);
        dest.writeInt(this.has_certificate_pic);
        dest.writeString(this.certificate_pic);
        dest.writeString(this.certificate_pic_url);
    }

    /**
     * Gives Gson and callers an empty instance: strings and lists start null, ints and longs start
     * at zero.
     */
    public ShopGoodsDetail() {
    }

    /**
     * Refills this existing object from a Parcel, overwriting every field in the sequence
     * writeToParcel used. It repeats the Parcel constructor line for line, so a change to the
     * field sequence must be made here as well. The Parcel must be positioned at the start of a
     * ShopGoodsDetail record.
     */
    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.uid = in.readString();
        this.commodityCode = in.readString();
        this.title = in.readString();
        this.nature = in.readString();
        this.isOpenPwd = in.readInt();
        this.pwd = in.readString();
        this.charitableId = in.readString();
        this.type = in.readInt();
        this.type_text = in.readString();
        this.pattern_text = in.readString();
        this.unit = in.readString();
        this.weight = in.readString();
        this.pattern = in.readInt();
        this.earnest = in.readString();
        this.auctionBeginPrice = in.readLong();
        this.auctionEndPrice = in.readLong();
        this.price = in.readLong();
        this.tranPrice = in.readString();
        this.saleNumber = in.readString();
        this.saleMethod = in.readString();
        this.auctionPrice = in.readLong();
        this.excitingPrice = in.readLong();
        this.scanNum = in.readLong();
        this.voteNum = in.readString();
        this.collectNum = in.readString();
        this.enlistNum = in.readString();
        this.auctionMixBegin = in.readString();
        this.level = in.readString();
        this.levelUnpay = in.readString();
        this.status = in.readString();
        this.auctionTimes = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.txtGoodsDes = in.readString();
        // The three Picture lists are read back to back, so each relies on Picture.CREATOR
        // consuming exactly what Picture.writeToParcel wrote.
        this.txt_goods_des_images = in.createTypedArrayList(Picture.CREATOR);
        this.picsList = in.createTypedArrayList(Picture.CREATOR);
        this.videoList = in.createTypedArrayList(Picture.CREATOR);
        this.specs = in.createTypedArrayList(ShopSpecList.Spec.CREATOR);
        this.allowed_take_goods = in.readInt();
        this.has_certificate_pic = in.readInt();
        this.certificate_pic = in.readString();
        this.certificate_pic_url = in.readString();
    }

    /**
     * Used by CREATOR to rebuild a detail from a Parcel; reads the same sequence as
     * readFromParcel. Because it is protected, code outside the package and its subclasses
     * rebuilds instances through CREATOR.
     */
    protected ShopGoodsDetail(Parcel in) {
        this.id = in.readString();
        this.uid = in.readString();
        this.commodityCode = in.readString();
        this.title = in.readString();
        this.nature = in.readString();
        this.isOpenPwd = in.readInt();
        this.pwd = in.readString();
        this.charitableId = in.readString();
        this.type = in.readInt();
        this.type_text = in.readString();
        this.pattern_text = in.readString();
        this.unit = in.readString();
        this.weight = in.readString();
        this.pattern = in.readInt();
        this.earnest = in.readString();
        this.auctionBeginPrice = in.readLong();
        this.auctionEndPrice = in.readLong();
        this.price = in.readLong();
        this.tranPrice = in.readString();
        this.saleNumber = in.readString();
        this.saleMethod = in.readString();
        this.auctionPrice = in.readLong();
        this.excitingPrice = in.readLong();
        this.scanNum = in.readLong();
        this.voteNum = in.readString();
        this.collectNum = in.readString();
        this.enlistNum = in.readString();
        this.auctionMixBegin = in.readString();
        this.level = in.readString();
        this.levelUnpay = in.readString();
        this.status = in.readString();
        this.auctionTimes = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.txtGoodsDes = in.readString();
        this.txt_goods_des_images = in.createTypedArrayList(Picture.CREATOR);
        this.picsList = in.createTypedArrayList(Picture.CREATOR);
        this.videoList = in.createTypedArrayList(Picture.CREATOR);
        this.specs = in.createTypedArrayList(ShopSpecList.Spec.CREATOR);
        this.allowed_take_goods = in.readInt();
        this.has_certificate_pic = in.readInt();
        this.certificate_pic = in.readString();
        this.certificate_pic_url = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling, so it must keep
     * that name and stay non-null.
     */
    public static final Creator<ShopGoodsDetail> CREATOR = new Creator<ShopGoodsDetail>() {
        @Override
        public ShopGoodsDetail createFromParcel(Parcel source) {
            return new ShopGoodsDetail(source);
        }

        @Override
        public ShopGoodsDetail[] newArray(int size) {
            return new ShopGoodsDetail[size];
        }
    };
}
