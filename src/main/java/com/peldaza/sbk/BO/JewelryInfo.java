/*
 * Holds one goods listing as delivered by the server and carries it between Android components as
 * a Parcelable. Most members are plain getters and setters, but a few getters derive values.
 * getAuctionState combines sale_method, status, and the start, end and delay-end times, checked
 * against ServerClock time, into a state with a localized description. getTag, getShopGoodsPics,
 * getLongId and getVideo reshape raw strings and lists. writeToParcel, readFromParcel and the
 * Parcel constructor share one fixed field order, and all three must keep it identical.
 */
package com.peldaza.sbk.BO;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.peldaza.sbk.BaoKuApplication;
import com.peldaza.sbk.R;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.util.DateUtil;
import com.peldaza.sbk.util.ServerClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class JewelryInfo implements Parcelable {
    private String id; // 商品id
    private String uid; // 用户标识
    private String title; // 商品名称
    private String description; // 商品描述
    private String nature;//是否原石,1-原石 2-非原石
    private String charitable_id;//是否有公益标识,0:否 1:是
    private String type; // 1 不限 2预约定制
    private String unit; // 计价方式 1-美元/克 2-美元/件 3-按件起拍（每次加价一件）
    private String pattern; // 交接方式 0-不限制 1-线上交接 2-线下交接
    private String cover; // 图片
    private String cover_c;
    private String collect_num; // 预约
    private long earnest; // 保证金（美元）
    private long price; // 价格
    private long auction_begin_price;//起拍价
    private int number;//数量
    /**
     * The value "1" makes getAuctionState return AUCTION_NO before status or any time is looked
     * at.
     */
    private String sale_method;//出售方式（1：直购；2：拍卖；3：邀约）
    /**
     * Parsed by DateUtil.parseDate in getAuctionState; once server time is strictly past it, the
     * item counts as started.
     */
    private String start_time;//开始时间
    private String supplier_title; // 供应商标题
    private String charitable_title;//公益说明
    private String sponsor;
    /**
     * isCollect treats only 1 as collected; any other value, including the default 0, reads as not
     * collected.
     */
    private int collect; // 是否收藏 1-是 0-否
    private int vote; // 是否点赞 1-是 0-否
    private String sid; // 供应商标识
    private String buyer_uid;//当前最高价的用户id
    private String buyer_nickname;//最高价的用户昵称
    /**
     * getAuctionState reads 30 and above as finished and below 25 as sold out; only 25 to 29 go on
     * to the time checks.
     */
    private int status; // 状态
    private int vote_num; // 点赞
    private int scan_num; // 浏览
    private String video; // 视频
    private String shorts;
    /**
     * getTag returns only the part before the first slash, so "gold/ring" yields "gold".
     */
    private String tags; // 标签
    private String label; //商品标签:1=加价拍，2=限时拍,3=一口价
    private int auction_times;
    private long tran_price;//成交价(美元)
    private long auction_end_price;	//拍卖结束价(美元)
    /**
     * Compared with delay_end_time in getAuctionState; the later of the two is shown as the end of
     * a running auction.
     */
    private String end_time;//倒计时结束时间

    /**
     * isActioning is true only for exactly 1.
     */
    private int auctioning;//是否正在支付保证金竞拍，1-支付了保证金
    private String goods_id;//当前所在专场id
    private int is_open_pwd;//　交接密码是否开启,0:否  1:是
    /**
     * Replaces end_time in getAuctionState only when it is strictly later; on a tie end_time is
     * kept.
     */
    private String delay_end_time;
    private int sale_number;
    private long exciting_price;//截拍精英价
    private long exciting_price_begin;//截拍起始价
    /**
     * Comma-separated string that getShopGoodsPics splits into a list.
     */
    private String pics;
    private String commodity_code;//商品码
    private String cover_url;
    private long commission_amount;//佣金金额
    private double commission_percentage;//佣金百分比
    private int is_take_goods;//　取货方式:0-自取　1-发货
    private String pwd;//交接密码
    private String status_text;
    private String from_store;//来自集货店
    private String s_store_id;//平台店铺id
    private String abstracts;

    /**
     * May be null when the server omits it; getPicture_list then hands out an empty list instead.
     */
    private List<Picture> picture_list;
    /**
     * Only the first entry is used by getVideo, whose path is turned into a full URL.
     */
    private List<Picture> video_list;

    /**
     * Leaves every String and List field null and every number zero. getPicture_list, getTag,
     * getShopGoodsPics and getVideo absorb those nulls, while the plain getters return them as
     * they are.
     */
    public JewelryInfo() {
    }


    public String getAbstracts() {
        return abstracts;
    }

    /**
     * Works in a fixed order: direct sale first, then status bands, then times. For status 25 to
     * 29 it compares ServerClock time with start_time. Before the start, the text names the start
     * time; after it, the text names the later of end_time and delay_end_time. A time on the same
     * server-calendar day is formatted with formatTime, otherwise with formatMonthDayTime.
     * Example: started, end_time 20:00, delay_end_time 20:05, both today, gives AUCTIONING with
     * end_auction_time filled from 20:05.
     */
    public AuctionState getAuctionState() {
        AuctionState state ;
        if("1".equals(getSale_method())){
            // Returned without a description; AUCTION_NO never receives one in this method.
            return AuctionState.AUCTION_NO;
        }
         int status =  getStatus();
         // The >= 30 test runs before < 25, so status 30 and status 24 both give AUCTION_END, but
         // with auction_finish versus goods_sold_out text.
         if (status >=30) {
             state = AuctionState.AUCTION_END;
             state.setDescribe( BaoKuApplication.getInstance().getString(R.string.auction_finish));
         }else if(status<25){
             state = AuctionState.AUCTION_END;
             state.setDescribe( BaoKuApplication.getInstance().getString(R.string.goods_sold_out));
         }else {
             String start_time = getStart_time();
             Date bigin = DateUtil.parseDate(start_time);
             long currentTime = ServerClock.getInstance().getServerTime();
             // Both calendars are compared field by field. The server calendar is set from
             // ServerClock millis, so the day test follows server time rather than the device
             // clock.
             Calendar serverCalendar = Calendar.getInstance(Locale.CHINA);
             serverCalendar.setTimeInMillis(ServerClock.getInstance().getServerTime());
             Calendar startCalendar = Calendar.getInstance(Locale.CHINA);
             // The comparison is strict: at exactly the start millisecond the item still counts as
             // upcoming.
             if (currentTime > bigin.getTime()) {
                 long delayEndTimeLong = DateUtil.parseDate(getDelay_end_time()).getTime();
                 String endTime;
                 // With >=, equal times keep end_time. Example: end 20:00 and delay 20:00 gives
                 // end_time; end 20:00 and delay 20:10 gives delay_end_time.
                 if (DateUtil.parseDate(getEnd_time()).getTime() >= delayEndTimeLong)
                     endTime = getEnd_time();
                 else
                     endTime = getDelay_end_time();
                 startCalendar.setTime(DateUtil.parseDate(endTime));
                 // Same day means equal YEAR and equal DAY_OF_YEAR, so Dec 31 against Jan 1 of the
                 // next year is not today even though the dates are adjacent.
                 boolean isToDay = serverCalendar.get(Calendar.YEAR) == startCalendar.get(Calendar.YEAR)
                         && serverCalendar.get(Calendar.DAY_OF_YEAR) - startCalendar.get(Calendar.DAY_OF_YEAR) == 0;
                 if (isToDay) {
                     String time = DateUtil.formatTime(endTime);
                     state = AuctionState.AUCTIONING;
                     state.setDescribe( BaoKuApplication.getInstance().getString(R.string.end_auction_time, time));
                 } else {
                     String time = DateUtil.formatMonthDayTime(endTime);
                     state = AuctionState.AUCTIONING;
                     state.setDescribe( BaoKuApplication.getInstance().getString(R.string.auction_end_time, time));
                 }
             } else {
                 // Before the start, the same-day test runs against start_time instead of the end
                 // time.
                 startCalendar.setTime(bigin);
                 boolean isToDay = (
                         serverCalendar.get(Calendar.YEAR) == startCalendar.get(Calendar.YEAR)
                                 && serverCalendar.get(Calendar.DAY_OF_YEAR) - startCalendar.get(Calendar.DAY_OF_YEAR) == 0);
                 if (isToDay) {
                     String time = DateUtil.formatTime(start_time);
                     state = AuctionState.AUCTION_PRE;
                     state.setDescribe( BaoKuApplication.getInstance().getString(R.string.start_auction_time, time));
                 } else {
                     String time = DateUtil.formatMonthDayTime(start_time);
                     state = AuctionState.AUCTION_PRE;
                     state.setDescribe( BaoKuApplication.getInstance().getString(R.string.auction_start_time, time));
                 }
             }
         }



        return state;
    }

    /**
     * 拍卖状态
     */
    public enum AuctionState {
        AUCTION_PRE,//即将拍卖
        AUCTIONING,//拍卖中
        AUCTION_END,//拍卖结束
        AUCTION_NO;//非拍卖
        /**
         * Stored on the enum constant itself, not per listing. Each getAuctionState call
         * overwrites the text that every holder of that constant sees, so read it right after the
         * call that set it.
         */
        String describe;

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }
    }

    public long getAuction_begin_price() {
        return auction_begin_price;
    }

    public long getAuction_end_price() {
        return auction_end_price;
    }

    public int getAuction_times() {
        return auction_times;
    }

    public int getAuctioning() {
        return auctioning;
    }

    public String getBuyer_nickname() {
        return buyer_nickname;
    }

    public String getBuyer_uid() {
        return buyer_uid;
    }

    public String getCharitable_id() {
        return charitable_id;
    }

    public String getCharitable_title() {
        return charitable_title;
    }

    public int getCollect() {
        return collect;
    }

    public String getCollect_num() {
        return collect_num;
    }

    public long getCommission_amount() {
        return commission_amount;
    }

    public double getCommission_percentage() {
        return commission_percentage;
    }

    public String getCommodity_code() {
        return commodity_code;
    }

    public String getCover() {
        return cover;
    }

    public String getCover_c() {
        return cover_c;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getDelay_end_time() {
        return delay_end_time;
    }

    public String getDescription() {
        return description;
    }

    public long getEarnest() {
        return earnest;
    }

    public String getEnd_time() {
        return end_time;
    }

    public long getExciting_price() {
        return exciting_price;
    }

    public long getExciting_price_begin() {
        return exciting_price_begin;
    }

    public String getFrom_store() {
        return from_store;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getId() {
        return id;
    }

    public int getIs_open_pwd() {
        return is_open_pwd;
    }

    public int getIs_take_goods() {
        return is_take_goods;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Parses id as a long. A null or non-numeric id makes Long.parseLong throw, and the catch
     * turns that into 0. Example: "42" gives 42, "abc" gives 0.
     */
    public long getLongId() {
        long value = 0;
        try {
            value = Long.parseLong(id);
        } catch (Exception ignored) {
        }
        return value;
    }

    public String getNature() {
        return nature;
    }

    public int getNumber() {
        return number;
    }

    public String getPattern() {
        return pattern;
    }

    public String getPics() {
        return pics;
    }

    /**
     * A null list is replaced by a fresh empty LinkedList that is not stored, so items added to it
     * are lost and never reach picture_list.
     */
    public List<Picture> getPicture_list() {
        return picture_list == null ? new LinkedList<Picture>() : picture_list;
    }

    public long getPrice() {
        return price;
    }

    public String getPwd() {
        return pwd;
    }

    public String getS_store_id() {
        return s_store_id;
    }

    public String getSale_method() {
        return sale_method;
    }

    public int getSale_number() {
        return sale_number;
    }

    public int getScan_num() {
        return scan_num;
    }

    /**
     * Builds a new ArrayList on each call, so callers may change it freely. Example: "a.jpg,b.jpg"
     * gives [a.jpg, b.jpg]; null or "" gives an empty list. String.split drops trailing empty
     * pieces, so "a.jpg," gives only [a.jpg].
     */
    public List<String> getShopGoodsPics() {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(pics)) {
            list.addAll(Arrays.asList(pics.split(",")));
        }
        return list;
    }

    public String getShorts() {
        return shorts;
    }

    public String getSid() {
        return sid;
    }

    public String getSponsor() {
        return sponsor;
    }

    public String getStart_time() {
        return start_time;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getSupplier_title() {
        return supplier_title;
    }

    /**
     * Returns "" for null or empty tags and the first slash-separated segment otherwise. A tags
     * value without a slash is returned whole.
     */
    public String getTag() {
        if(TextUtils.isEmpty(tags)){
            return "";
        }
        if(tags.contains("/")){
            return  tags.split("/")[0];
        }
        return  tags;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public long getTran_price() {
        return tran_price;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Derived from video_list rather than the video field. An empty or null list gives "",
     * otherwise the first entry's path goes through Api.getIpPortUrl.
     */
    public String getVideo() {
        List<Picture> pictureList = getVideo_list();
        return pictureList == null || pictureList.isEmpty() ? "" : Api.getIpPortUrl(pictureList.get(0).getPath());
    }

    public List<Picture> getVideo_list() {
        return video_list;
    }

    public int getVote() {
        return vote;
    }

    public int getVote_num() {
        return vote_num;
    }

    /**
     * True only when auctioning equals 1.
     */
    public boolean isActioning() {
        return auctioning == 1;
    }

    public boolean isCollect() {
        return this.getCollect() == 1;
    }


    public void setAbstracts(String abstracts) {
        this.abstracts = abstracts;
    }

    public void setAuction_begin_price(long auction_begin_price) {
        this.auction_begin_price = auction_begin_price;
    }

    public void setAuction_end_price(long auction_end_price) {
        this.auction_end_price = auction_end_price;
    }

    public void setAuction_times(int auction_times) {
        this.auction_times = auction_times;
    }

    public void setAuctioning(int auctioning) {
        this.auctioning = auctioning;
    }

    public void setBuyer_nickname(String buyer_nickname) {
        this.buyer_nickname = buyer_nickname;
    }

    public void setBuyer_uid(String buyer_uid) {
        this.buyer_uid = buyer_uid;
    }

    public void setCharitable_id(String charitable_id) {
        this.charitable_id = charitable_id;
    }

    public void setCharitable_title(String charitable_title) {
        this.charitable_title = charitable_title;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public void setCollect_num(String collect_num) {
        this.collect_num = collect_num;
    }

    public void setCommission_amount(long commission_amount) {
        this.commission_amount = commission_amount;
    }

    public void setCommission_percentage(double commission_percentage) {
        this.commission_percentage = commission_percentage;
    }

    public void setCommodity_code(String commodity_code) {
        this.commodity_code = commodity_code;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCover_c(String cover_c) {
        this.cover_c = cover_c;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setDelay_end_time(String delay_end_time) {
        this.delay_end_time = delay_end_time;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEarnest(long earnest) {
        this.earnest = earnest;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setExciting_price(long exciting_price) {
        this.exciting_price = exciting_price;
    }

    public void setExciting_price_begin(long exciting_price_begin) {
        this.exciting_price_begin = exciting_price_begin;
    }

    public void setFrom_store(String from_store) {
        this.from_store = from_store;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_open_pwd(int is_open_pwd) {
        this.is_open_pwd = is_open_pwd;
    }

    public void setIs_take_goods(int is_take_goods) {
        this.is_take_goods = is_take_goods;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public void setPicture_list(List<Picture> picture_list) {
        this.picture_list = picture_list;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setS_store_id(String s_store_id) {
        this.s_store_id = s_store_id;
    }

    public void setSale_method(String sale_method) {
        this.sale_method = sale_method;
    }

    public void setSale_number(int sale_number) {
        this.sale_number = sale_number;
    }

    public void setScan_num(int scan_num) {
        this.scan_num = scan_num;
    }

    public void setShorts(String shorts) {
        this.shorts = shorts;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public void setSupplier_title(String supplier_title) {
        this.supplier_title = supplier_title;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTran_price(long tran_price) {
        this.tran_price = tran_price;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideo_list(List<Picture> video_list) {
        this.video_list = video_list;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    public void setVote_num(int vote_num) {
        this.vote_num = vote_num;
    }

    /**
     * Writes fields in a fixed sequence that readFromParcel and the Parcel constructor read back
     * in the same sequence. Inserting, removing or reordering a write without the matching reads
     * shifts every later field. end_time is written last, after both lists.
     */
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
        dest.writeString(this.cover_c);
        dest.writeString(this.collect_num);
        dest.writeLong(this.earnest);
        dest.writeLong(this.price);
        dest.writeLong(this.auction_begin_price);
        dest.writeInt(this.number);
        dest.writeString(this.sale_method);
        dest.writeString(this.start_time);
        dest.writeString(this.supplier_title);
        dest.writeString(this.charitable_title);
        dest.writeString(this.sponsor);
        dest.writeInt(this.collect);
        dest.writeInt(this.vote);
        dest.writeString(this.sid);
        dest.writeString(this.buyer_uid);
        dest.writeString(this.buyer_nickname);
        dest.writeInt(this.status);
        dest.writeInt(this.vote_num);
        dest.writeInt(this.scan_num);
        dest.writeString(this.video);
        dest.writeString(this.shorts);
        dest.writeString(this.tags);
        dest.writeString(this.label);
        dest.writeInt(this.auction_times);
        dest.writeLong(this.tran_price);
        dest.writeLong(this.auction_end_price);
        dest.writeInt(this.auctioning);
        dest.writeString(this.goods_id);
        dest.writeInt(this.is_open_pwd);
        dest.writeString(this.delay_end_time);
        dest.writeInt(this.sale_number);
        dest.writeLong(this.exciting_price);
        dest.writeLong(this.exciting_price_begin);
        dest.writeString(this.pics);
        dest.writeString(this.commodity_code);
        dest.writeString(this.cover_url);
        dest.writeLong(this.commission_amount);
        dest.writeDouble(this.commission_percentage);
        dest.writeInt(this.is_take_goods);
        dest.writeString(this.pwd);
        dest.writeString(this.status_text);
        dest.writeString(this.from_store);
        dest.writeString(this.s_store_id);
        dest.writeString(this.abstracts);
        // writeTypedList marks a null list specially, so createTypedArrayList on the reading side
        // returns null for it; a null picture_list or video_list stays null after the round trip.
        dest.writeTypedList(this.picture_list);
        dest.writeTypedList(this.video_list);
        dest.writeString(this.end_time);
    }

    /**
     * Refills an existing instance from a Parcel in exactly the constructor's order. It overwrites
     * every field, including both lists.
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
        this.cover_c = source.readString();
        this.collect_num = source.readString();
        this.earnest = source.readLong();
        this.price = source.readLong();
        this.auction_begin_price = source.readLong();
        this.number = source.readInt();
        this.sale_method = source.readString();
        this.start_time = source.readString();
        this.supplier_title = source.readString();
        this.charitable_title = source.readString();
        this.sponsor = source.readString();
        this.collect = source.readInt();
        this.vote = source.readInt();
        this.sid = source.readString();
        this.buyer_uid = source.readString();
        this.buyer_nickname = source.readString();
        this.status = source.readInt();
        this.vote_num = source.readInt();
        this.scan_num = source.readInt();
        this.video = source.readString();
        this.shorts = source.readString();
        this.tags = source.readString();
        this.label = source.readString();
        this.auction_times = source.readInt();
        this.tran_price = source.readLong();
        this.auction_end_price = source.readLong();
        this.auctioning = source.readInt();
        this.goods_id = source.readString();
        this.is_open_pwd = source.readInt();
        this.delay_end_time = source.readString();
        this.sale_number = source.readInt();
        this.exciting_price = source.readLong();
        this.exciting_price_begin = source.readLong();
        this.pics = source.readString();
        this.commodity_code = source.readString();
        this.cover_url = source.readString();
        this.commission_amount = source.readLong();
        this.commission_percentage = source.readDouble();
        this.is_take_goods = source.readInt();
        this.pwd = source.readString();
        this.status_text = source.readString();
        this.from_store = source.readString();
        this.s_store_id = source.readString();
        this.abstracts = source.readString();
        this.picture_list = source.createTypedArrayList(Picture.CREATOR);
        this.video_list = source.createTypedArrayList(Picture.CREATOR);
        this.end_time = source.readString();
    }

    /**
     * Used by CREATOR. It must read the same types in the same order as writeToParcel; for
     * example, commission_percentage is a double between a long and an int.
     */
    protected JewelryInfo(Parcel in) {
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
        this.cover_c = in.readString();
        this.collect_num = in.readString();
        this.earnest = in.readLong();
        this.price = in.readLong();
        this.auction_begin_price = in.readLong();
        this.number = in.readInt();
        this.sale_method = in.readString();
        this.start_time = in.readString();
        this.supplier_title = in.readString();
        this.charitable_title = in.readString();
        this.sponsor = in.readString();
        this.collect = in.readInt();
        this.vote = in.readInt();
        this.sid = in.readString();
        this.buyer_uid = in.readString();
        this.buyer_nickname = in.readString();
        this.status = in.readInt();
        this.vote_num = in.readInt();
        this.scan_num = in.readInt();
        this.video = in.readString();
        this.shorts = in.readString();
        this.tags = in.readString();
        this.label = in.readString();
        this.auction_times = in.readInt();
        this.tran_price = in.readLong();
        this.auction_end_price = in.readLong();
        this.auctioning = in.readInt();
        this.goods_id = in.readString();
        this.is_open_pwd = in.readInt();
        this.delay_end_time = in.readString();
        this.sale_number = in.readInt();
        this.exciting_price = in.readLong();
        this.exciting_price_begin = in.readLong();
        this.pics = in.readString();
        this.commodity_code = in.readString();
        this.cover_url = in.readString();
        this.commission_amount = in.readLong();
        this.commission_percentage = in.readDouble();
        this.is_take_goods = in.readInt();
        this.pwd = in.readString();
        this.status_text = in.readString();
        this.from_store = in.readString();
        this.s_store_id = in.readString();
        this.abstracts = in.readString();
        this.picture_list = in.createTypedArrayList(Picture.CREATOR);
        this.video_list = in.createTypedArrayList(Picture.CREATOR);
        this.end_time = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means no special objects such as file descriptors are flattened into the parcel.
        return 0;
    }

    /**
     * Android's Parcelable lookup uses this field to rebuild instances; createFromParcel delegates
     * to the Parcel constructor.
     */
    public static final Creator<JewelryInfo> CREATOR = new Creator<JewelryInfo>() {
        @Override
        public JewelryInfo createFromParcel(Parcel source) {
            return new JewelryInfo(source);
        }

        @Override
        public JewelryInfo[] newArray(int size) {
            return new JewelryInfo[size];
        }
    };
}
