/*
 * Holds one goods listing record as fields with pass-through getters and setters. price and
 * commission_amount are longs, and collect and vote are ints. Several numeric-looking values, such
 * as earnest, number and scan_num, are kept as strings, and start_time is an Object. Callers must
 * therefore parse or cast before doing arithmetic or comparing fields of different types. No
 * method links one field to another or checks a value; each setter stores what it is given.
 */
package com.peldaza.sbk.mvp.model;

public class CommerceGoodsData {
    /**
     * id : 6
     * title : 百年好合2
     * charitable_title : 捐赠
     * supplier_title : 供应商2
     * cover : 1
     * uid : 308
     * price : 1
     * earnest : 1
     * charitable_id : 2
     * support : 1,2
     * type : 1
     * nature : 2
     * sale_method : 2
     * pattern : 1
     * collect : 1
     * vote : 1
     * scan_num : 1
     * allowed_take_goods : 1
     * commission_amount : 1
     * commission_percentage : 1
     * status : 1
     * number : 1
     * unit : 1
     * start_time : 1
     */

    private String            id;
    private String            title;
    private String            charitable_title;
    private String            supplier_title;
    private String            cover;
    private String            uid;
    /**
     * price is a long, so arithmetic on it is integer arithmetic. earnest is a String and must be
     * parsed before it can be compared with price.
     */
    private long              price;
    private String            earnest;
    private String            charitable_id;
    /**
     * The sample value 1,2 shows that several entries can share this one string. Any splitting
     * into separate values happens in the caller.
     */
    private String            support;
    private String            type;
    private String            nature;
    private String            sale_method;
    private String            pattern;
    /**
     * collect and vote are ints, and they read as 0 when never set.
     */
    private int               collect;
    private int               vote;
    private String            scan_num;
    private String            allowed_take_goods;
    /**
     * commission_amount (long) and commission_percentage (String) are independent fields. Nothing
     * here computes either from price or from the other.
     */
    private long              commission_amount;
    private String            commission_percentage;
    private String            status;
    private String            number;
    private String            unit;
    /**
     * start_time is typed as Object, so it keeps whatever object was assigned, with its runtime
     * type unchanged.
     */
    private Object            start_time;

    public String getAllowed_take_goods() {
        return allowed_take_goods;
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

    public long getCommission_amount() {
        return commission_amount;
    }

    public String getCommission_percentage() {
        return commission_percentage;
    }

    public String getCover() {
        return cover;
    }

    public String getEarnest() {
        return earnest;
    }

    public String getId() {
        return id;
    }

    public String getNature() {
        return nature;
    }

    public String getNumber() {
        return number;
    }

    public String getPattern() {
        return pattern;
    }

    public long getPrice() {
        return price;
    }

    public String getSale_method() {
        return sale_method;
    }

    public String getScan_num() {
        return scan_num;
    }

    /**
     * Callers must check the runtime type before casting. A cast to the wrong class throws
     * ClassCastException.
     */
    public Object getStart_time() {
        return start_time;
    }

    public String getStatus() {
        return status;
    }

    public String getSupplier_title() {
        return supplier_title;
    }

    public String getSupport() {
        return support;
    }

    public String getTitle() {
        return title;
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

    public int getVote() {
        return vote;
    }

    public void setAllowed_take_goods(String allowed_take_goods) {
        this.allowed_take_goods = allowed_take_goods;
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

    public void setCommission_amount(long commission_amount) {
        this.commission_amount = commission_amount;
    }

    public void setCommission_percentage(String commission_percentage) {
        this.commission_percentage = commission_percentage;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setEarnest(String earnest) {
        this.earnest = earnest;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * Stores the value as given. Zero or negative prices pass through without change.
     */
    public void setPrice(long price) {
        this.price = price;
    }

    public void setSale_method(String sale_method) {
        this.sale_method = sale_method;
    }

    public void setScan_num(String scan_num) {
        this.scan_num = scan_num;
    }

    /**
     * Accepts any object, including null, and getStart_time returns it as is.
     */
    public void setStart_time(Object start_time) {
        this.start_time = start_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSupplier_title(String supplier_title) {
        this.supplier_title = supplier_title;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public void setVote(int vote) {
        this.vote = vote;
    }
}
