/*
 * Holds one settlement list entry: order identifiers, a status code with its texts, several time
 * strings, the buyer, commission and amount figures, and the goods lines as OrderItemBean objects.
 * Both classes implement Parcelable by hand. Each writeToParcel emits every field in a fixed
 * sequence, and each protected Parcel constructor reads that same sequence back. The outer class
 * hands its goods list to OrderItemBean.CREATOR through the typed-list calls. Many numeric-looking
 * values are kept as strings, while the amount fields mix long, int and double.
 */
package com.peldaza.sbk.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 结算列表
 */
public class SettleListData implements Parcelable {

    /**
     * Id, order number, level and count are strings here, so compare them with equals rather than
     * as numbers.
     */
    private String id;
    private String order_no;
    /**
     * 1一口价，2竞拍
     */
    private String type;
    /**
     * pay_amount is a string while amount is a long, so the two cannot be combined without
     * converting pay_amount first.
     */
    private String pay_amount;
    private String level;
    private long amount;
    private String num;
    /**
     * 订单状态：-5过期，-4支付超时，-3买家已取消，-2卖家已取消，-1卖家已拒单，1交易成功
     */
    private String status;
    /**
     * 订单状态文字说明
     */
    private String status_text;
    /**
     * 当status是-1或-2时，银行退款提示
     */
    private String bank_pay_tip;
    /**
     * 下单时间
     */
    private String addtime;
    /**
     * 支付时间
     */
    private String pay_time;
    /**
     * 结算时间
     */
    private String settled_time;
    /**
     * 买家
     */
    private String from_store;
    /**
     * from_store names the buyer as a string and from_store_amount holds a long figure beside it.
     * Both are parceled next to each other.
     */
    private long from_store_amount;
    /**
     * 提成比例
     */
    private double commission_percentage;
    /**
     * 提成金额
     */
    private long commission_amount;
    /**
     * express_amount and express_bond_amount are ints while most other amount fields are longs, so
     * they are limited to the int range.
     */
    private int express_amount;
    /**
     * 支付运费时，保证金相关字段
     */
    private int express_bond_amount;
    /**
     * plat_service_amount is parceled directly after commission_amount and ahead of the express
     * fields, which is not declaration order.
     */
    private long plat_service_amount;
    /**
     * surplus_amount is an int, unlike the long amount fields around it, and it is written and
     * read with writeInt and readInt.
     */
    private int surplus_amount;

    /**
     * The goods lines of this entry. The field is null unless it is set or read from a Parcel that
     * carried a list, and the Parcel round trip keeps a null as null.
     */
    private List<OrderItemBean> order_item;

    public String getAddtime() {
        return addtime;
    }

    public long getAmount() {
        return amount;
    }

    public String getBank_pay_tip() {
        return bank_pay_tip;
    }

    public long getCommission_amount() {
        return commission_amount;
    }

    public double getCommission_percentage() {
        return commission_percentage;
    }

    public int getExpress_amount() {
        return express_amount;
    }

    public int getExpress_bond_amount() {
        return express_bond_amount;
    }

    public String getFrom_store() {
        return from_store;
    }

    public long getFrom_store_amount() {
        return from_store_amount;
    }

    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getNum() {
        return num;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<OrderItemBean> getOrder_item() {
        return order_item;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public String getPay_time() {
        return pay_time;
    }

    public long getPlat_service_amount() {
        return plat_service_amount;
    }

    public String getSettled_time() {
        return settled_time;
    }

    /**
     * Status is a string code such as "-1" or "1", so checks must use string equality, comparing
     * with "-2" rather than with the number -2.
     */
    public String getStatus() {
        return status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public int getSurplus_amount() {
        return surplus_amount;
    }

    /**
     * Type is expected to be "1" or "2" as a string, going by the field's note. Nothing here
     * restricts it to those values.
     */
    public String getType() {
        return type;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setBank_pay_tip(String bank_pay_tip) {
        this.bank_pay_tip = bank_pay_tip;
    }

    public void setCommission_amount(long commission_amount) {
        this.commission_amount = commission_amount;
    }

    public void setCommission_percentage(double commission_percentage) {
        this.commission_percentage = commission_percentage;
    }

    public void setExpress_amount(int express_amount) {
        this.express_amount = express_amount;
    }

    public void setExpress_bond_amount(int express_bond_amount) {
        this.express_bond_amount = express_bond_amount;
    }

    public void setFrom_store(String from_store) {
        this.from_store = from_store;
    }

    public void setFrom_store_amount(long from_store_amount) {
        this.from_store_amount = from_store_amount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setOrder_item(List<OrderItemBean> order_item) {
        this.order_item = order_item;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public void setPlat_service_amount(long plat_service_amount) {
        this.plat_service_amount = plat_service_amount;
    }

    public void setSettled_time(String settled_time) {
        this.settled_time = settled_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public void setSurplus_amount(int surplus_amount) {
        this.surplus_amount = surplus_amount;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 22 values in a fixed sequence: strings, longs, a double, ints and finally the
        // typed goods list. The constructor below reads them in exactly this sequence, and a
        // Parcel holds no names. Moving, adding or removing one write without the matching read
        // shifts every later value.
        dest.writeString(this.id);
        dest.writeString(this.order_no);
        dest.writeString(this.type);
        dest.writeString(this.level);
        // amount is written as a long between the level and pay_amount strings, which differs from
        // declaration order. readLong must sit at the same position in the constructor.
        dest.writeLong(this.amount);
        dest.writeString(this.pay_amount);
        dest.writeString(this.num);
        dest.writeString(this.status);
        dest.writeString(this.bank_pay_tip);
        dest.writeString(this.addtime);
        dest.writeString(this.pay_time);
        dest.writeString(this.settled_time);
        dest.writeString(this.from_store);
        dest.writeLong(this.from_store_amount);
        // The commission ratio travels as a double so its exact value survives, and readDouble
        // reads it back at the same position.
        dest.writeDouble(this.commission_percentage);
        dest.writeLong(this.commission_amount);
        dest.writeLong(this.plat_service_amount);
        // status_text is written late, after the long amounts rather than beside status, and the
        // read follows this placement.
        dest.writeString(this.status_text);
        dest.writeInt(this.surplus_amount);
        dest.writeInt(this.express_amount);
        dest.writeInt(this.express_bond_amount);
        // writeTypedList stores a count and then each item's own writeToParcel output. A null list
        // is stored as a count of -1.
        dest.writeTypedList(this.order_item);
    }

    /**
     * Rebuilds an instance for CREATOR by reading the 22 values in writeToParcel's order. It is
     * protected, so other code goes through CREATOR or the no-argument constructor.
     */
    protected SettleListData(Parcel in) {
        this.id = in.readString();
        this.order_no = in.readString();
        this.type = in.readString();
        this.level = in.readString();
        this.amount = in.readLong();
        this.pay_amount = in.readString();
        this.num = in.readString();
        this.status = in.readString();
        this.bank_pay_tip = in.readString();
        this.addtime = in.readString();
        this.pay_time = in.readString();
        this.settled_time = in.readString();
        this.from_store = in.readString();
        this.from_store_amount = in.readLong();
        this.commission_percentage = in.readDouble();
        this.commission_amount = in.readLong();
        this.plat_service_amount = in.readLong();
        this.status_text = in.readString();
        this.surplus_amount = in.readInt();
        this.express_amount = in.readInt();
        this.express_bond_amount = in.readInt();
        // createTypedArrayList uses OrderItemBean.CREATOR for each element. It returns null when
        // the stored count was -1, so a null goods list stays null.
        this.order_item = in.createTypedArrayList(OrderItemBean.CREATOR);
    }

    /**
     * Leaves every field at its default, null for strings and lists and zero for numbers, to be
     * filled through the setters.
     */
    public SettleListData() {
    }

    /**
     * Android calls createFromParcel to rebuild one entry and newArray to allocate arrays when it
     * unpacks Parcelable arrays.
     */
    public static final Creator<SettleListData> CREATOR = new Creator<SettleListData>() {
        @Override
        public SettleListData createFromParcel(Parcel source) {
            return new SettleListData(source);
        }

        @Override
        public SettleListData[] newArray(int size) {
            return new SettleListData[size];
        }
    };

    /**
     * One goods line of an order or a settled order. Money values are longs in cents; counts are
     * strings.
     */
    public static class OrderItemBean implements Parcelable {

        /**
         * 商品id
         */
        private String goods_id;
        private String sale_method;
        private String title;
        private String nature;
        private String label;
        /**
         * tran_price is a long, while the auction end price below is a string. Each field's parcel
         * call matches its type.
         */
        private long tran_price;
        /**
         *单位:个
         */
        private String unit;
        /**
         * 商品类型：商品所属的商品类别，例如：5 机身
         */
        private String type;
        /**
         *商品款色，如金色，CP6
         */
        private String pattern;
        /**
         *商品封面小图
         */
        private String cover;
        /**
         *结算时各款色商品的成本
         */
        private long goods_price;
        /**
         * goods_num is a string even though goods_amount is described as cost times quantity, so
         * any such product needs goods_num parsed first. Nothing here computes goods_amount.
         */
        private String goods_num;
        /**
         * 结算时各款色商品的成本x数量
         */
        private long goods_amount;
        /**
         * goods_earnest is a long but goods_earnest_amount is a string, so they are written with
         * writeLong and writeString respectively.
         */
        private long goods_earnest;
        private String goods_earnest_amount;
        /**
         * 类型名
         */
        private String type_text;
        /**
         * 款色
         */
        private String pattern_text;
        private String commodity_code;
        private String start_time;
        private String end_time;
        /**
         * auction_begin_price is a long and auction_end_price is a string, so code comparing the
         * two has to convert one side.
         */
        private long auction_begin_price;
        private String auction_end_price;
        /**
         * cover_s is a string separate from cover, and the two are carried independently through
         * the Parcel.
         */
        private String cover_s;
        /**
         * 商品所属公益项目, empty or "0" when none
         */
        private String charitable_id;

        public long getAuction_begin_price() {
            return auction_begin_price;
        }

        public String getAuction_end_price() {
            return auction_end_price;
        }

        public String getCommodity_code() {
            return commodity_code;
        }

        public String getCover() {
            return cover;
        }

        public String getCharitable_id() {
            return charitable_id;
        }

        /**
         * Counts the item as charitable only when charitable_id is non-null, non-empty and not
         * exactly "0". Null, "" and "0" give false and "12" gives true. " " and "00" also give
         * true, because the text is neither trimmed nor parsed.
         */
        public boolean isCharitable() {
            return charitable_id != null && !charitable_id.isEmpty() && !"0".equals(charitable_id);
        }

        public String getCover_s() {
            return cover_s;
        }

        public String getEnd_time() {
            return end_time;
        }

        public long getGoods_amount() {
            return goods_amount;
        }

        public long getGoods_earnest() {
            return goods_earnest;
        }

        public String getGoods_earnest_amount() {
            return goods_earnest_amount;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_num() {
            return goods_num;
        }

        public long getGoods_price() {
            return goods_price;
        }

        public String getLabel() {
            return label;
        }

        public String getNature() {
            return nature;
        }

        public String getPattern() {
            return pattern;
        }

        public String getPattern_text() {
            return pattern_text;
        }

        public String getSale_method() {
            return sale_method;
        }

        public String getStart_time() {
            return start_time;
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

        public String getType_text() {
            return type_text;
        }

        public String getUnit() {
            return unit;
        }

        public void setAuction_begin_price(long auction_begin_price) {
            this.auction_begin_price = auction_begin_price;
        }

        public void setAuction_end_price(String auction_end_price) {
            this.auction_end_price = auction_end_price;
        }

        public void setCommodity_code(String commodity_code) {
            this.commodity_code = commodity_code;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setCover_s(String cover_s) {
            this.cover_s = cover_s;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setGoods_amount(long goods_amount) {
            this.goods_amount = goods_amount;
        }

        public void setGoods_earnest(long goods_earnest) {
            this.goods_earnest = goods_earnest;
        }

        public void setGoods_earnest_amount(String goods_earnest_amount) {
            this.goods_earnest_amount = goods_earnest_amount;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public void setGoods_num(String goods_num) {
            this.goods_num = goods_num;
        }

        public void setGoods_price(long goods_price) {
            this.goods_price = goods_price;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setNature(String nature) {
            this.nature = nature;
        }

        public void setPattern(String pattern) {
            this.pattern = pattern;
        }

        public void setPattern_text(String pattern_text) {
            this.pattern_text = pattern_text;
        }

        public void setSale_method(String sale_method) {
            this.sale_method = sale_method;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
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

        public void setType_text(String type_text) {
            this.type_text = type_text;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        /**
         * Lets an item be built empty and filled through setters, alongside the Parcel
         * constructor.
         */
        public OrderItemBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same rule as the outer class. These 24 values go in a fixed order that the
            // constructor below reads back one by one.
            dest.writeString(this.goods_id);
            // goods_earnest is written second, ahead of goods_price, which is not declaration
            // order. The constructor reads a long at both of these positions.
            dest.writeLong(this.goods_earnest);
            dest.writeLong(this.goods_price);
            dest.writeString(this.goods_num);
            dest.writeString(this.goods_earnest_amount);
            dest.writeLong(this.goods_amount);
            dest.writeString(this.title);
            dest.writeString(this.nature);
            dest.writeString(this.unit);
            dest.writeString(this.type);
            dest.writeString(this.pattern);
            dest.writeString(this.cover);
            // The begin price goes as a long and the end price right after it as a string.
            // Changing either write's type without the matching read breaks every later field.
            dest.writeLong(this.auction_begin_price);
            dest.writeString(this.auction_end_price);
            dest.writeString(this.sale_method);
            dest.writeLong(this.tran_price);
            dest.writeString(this.start_time);
            dest.writeString(this.end_time);
            dest.writeString(this.type_text);
            dest.writeString(this.pattern_text);
            dest.writeString(this.cover_s);
            dest.writeString(this.label);
            dest.writeString(this.commodity_code);
            // charitable_id is the last value, so a new field can be appended after it as long as
            // the constructor's reads end the same way.
            dest.writeString(this.charitable_id);
        }

        /**
         * Reads the 24 values back in writeToParcel's order. OrderItemBean.CREATOR calls it,
         * including when the outer class rebuilds its goods list.
         */
        protected OrderItemBean(Parcel in) {
            this.goods_id = in.readString();
            this.goods_earnest = in.readLong();
            this.goods_price = in.readLong();
            this.goods_num = in.readString();
            this.goods_earnest_amount = in.readString();
            this.goods_amount = in.readLong();
            this.title = in.readString();
            this.nature = in.readString();
            this.unit = in.readString();
            this.type = in.readString();
            this.pattern = in.readString();
            this.cover = in.readString();
            this.auction_begin_price = in.readLong();
            this.auction_end_price = in.readString();
            this.sale_method = in.readString();
            this.tran_price = in.readLong();
            this.start_time = in.readString();
            this.end_time = in.readString();
            this.type_text = in.readString();
            this.pattern_text = in.readString();
            this.cover_s = in.readString();
            this.label = in.readString();
            this.commodity_code = in.readString();
            this.charitable_id = in.readString();
        }

        /**
         * The outer class passes this CREATOR to createTypedArrayList, so each goods line of a
         * settlement entry is rebuilt through it.
         */
        public static final Creator<OrderItemBean> CREATOR = new Creator<OrderItemBean>() {
            @Override
            public OrderItemBean createFromParcel(Parcel source) {
                return new OrderItemBean(source);
            }

            @Override
            public OrderItemBean[] newArray(int size) {
                return new OrderItemBean[size];
            }
        };
    }
}
