/*
 * Describes one order in full: identity and status, the pay deadline, amounts and payment stages,
 * delivery and address, reminder and charity choice, the selling store and the platform's share.
 * Nearly every field has only a getter. addr_id and bank_pay_tip also have setters, so a screen
 * can change them in place after loading. order_stage lists the payment stages, and order_item
 * reuses the settlement list's item type.
 */
package com.peldaza.sbk.mvp.model;

import android.text.TextUtils;

import java.util.List;

/**
 * 订单详情 (buyer, shop and commerce views). Amounts are in cents; amount includes express_amount
 * and express_bond_amount. plat_service_fee and commission_percentage are fractions (0.05 = 5%).
 */
public class OrderDetailsInfo {
    private String id;
    private String order_no;
    private int type; // 订单类型, 5 保证金
    private int status;
    private String status_text;
    private String addtime;
    /**
     * This is an int, unlike the long in OrderDetailInfo. Multiply as a long (sec * 1000L) when
     * turning it into millis, because in int arithmetic 3,000,000 seconds times 1000 overflows.
     */
    private int predict_cancel_sec; // 剩余支付秒数
    /**
     * For example, goods of 9000 with express_amount 500 and express_bond_amount 500 give an
     * amount of 10000.
     */
    private long amount;
    private long pay_amount;
    private long surplus_amount;
    private long order_per_pay_min_amount;
    private long express_amount; // 运费
    private long express_bond_amount; // 运费保证金
    private String express_method;
    private String express_method_text;
    private String express_method_tel;
    private String express_no; // 运单号
    private int express_shipper; // 发货方: 0 平台, 1 店铺
    private int addr_id;
    private String accept_name;
    private String accept_mobile;
    private String accept_district;
    private String accept_addr;
    private int bank_pay_tip;
    private int remind; // 1 已设置开拍提醒
    private String charitable_id; // 所选公益项目
    private String charitable_text;
    private String store_id;
    private StoreInfoBean store_info; // 售卖门店
    private int sale_type; // 0 平台带货; 2 also takes commission
    private String sale_type_text;
    private long from_store_amount; // 店铺实收
    /**
     * A fraction, not a percent: 0.05 on 10000 cents would be 500. However, plat_service_amount
     * arrives already computed and is not derived here.
     */
    private float plat_service_fee;
    private long plat_service_amount;
    /**
     * Also a fraction, with commission_amount arriving already computed. A float holds values such
     * as 0.05 only approximately, so round when turning it into a percent label.
     */
    private float commission_percentage;
    private long commission_amount;
    /**
     * Has no initializer or setter here, so it stays null when unset. Check it before iterating.
     */
    private List<OrderStageBean> order_stage;
    private List<SettleListData.OrderItemBean> order_item;

    public String getId() {
        return id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getAddtime() {
        return addtime;
    }

    public int getPredict_cancel_sec() {
        return predict_cancel_sec;
    }

    public long getAmount() {
        return amount;
    }

    public long getPay_amount() {
        return pay_amount;
    }

    public long getSurplus_amount() {
        return surplus_amount;
    }

    public long getOrderPerPayMinAmount() {
        return order_per_pay_min_amount;
    }

    public long getExpress_amount() {
        return express_amount;
    }

    public long getExpress_bond_amount() {
        return express_bond_amount;
    }

    public String getExpress_method() {
        return express_method;
    }

    public String getExpress_method_text() {
        return express_method_text;
    }

    public String getExpress_method_tel() {
        return express_method_tel;
    }

    public String getExpress_no() {
        return express_no;
    }

    public int getExpress_shipper() {
        return express_shipper;
    }

    public int getAddr_id() {
        return addr_id;
    }

    public void setAddr_id(int addr_id) {
        this.addr_id = addr_id;
    }

    public String getAccept_name() {
        return accept_name;
    }

    public String getAccept_mobile() {
        return accept_mobile;
    }

    public String getAccept_district() {
        return accept_district;
    }

    public String getAccept_addr() {
        return accept_addr;
    }

    public int getBank_pay_tip() {
        return bank_pay_tip;
    }

    public void setBank_pay_tip(int bank_pay_tip) {
        this.bank_pay_tip = bank_pay_tip;
    }

    public int getRemind() {
        return remind;
    }

    /**
     * True when a charity project is set on the order (charitable_id neither empty nor "0").
     */
    public boolean isCharitable() {
        // For example, null, "" and "0" all give false and "12" gives true. TextUtils.isEmpty
        // already handles null, so the equals check never sees null.
        return !TextUtils.isEmpty(charitable_id) && !"0".equals(charitable_id);
    }

    public String getCharitable_text() {
        return charitable_text;
    }

    public String getStore_id() {
        return store_id;
    }

    public StoreInfoBean getStore_info() {
        return store_info;
    }

    public int getSale_type() {
        return sale_type;
    }

    public String getSale_type_text() {
        return sale_type_text;
    }

    public long getFrom_store_amount() {
        return from_store_amount;
    }

    public float getPlat_service_fee() {
        return plat_service_fee;
    }

    public long getPlat_service_amount() {
        return plat_service_amount;
    }

    public float getCommission_percentage() {
        return commission_percentage;
    }

    public long getCommission_amount() {
        return commission_amount;
    }

    public List<OrderStageBean> getOrder_stage() {
        return order_stage;
    }

    public List<SettleListData.OrderItemBean> getOrder_item() {
        return order_item;
    }

    public static class StoreInfoBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }

    /**
     * 支付阶段. status is compared with OrderStatus.STAGE_PAID / STAGE_UNPAID; channel is the pay
     * channel code, channel_text its name.
     */
    public static class OrderStageBean {
        /**
         * A String, so compare it with equals; == on strings checks identity, not content.
         */
        private String status;
        private String channel;
        private String channel_text;
        /**
         * The amount paid in this stage, in cents like the order's other amounts.
         */
        private long pay_amount;

        public String getStatus() {
            return status;
        }

        public String getChannel() {
            return channel;
        }

        public String getChannel_text() {
            return channel_text;
        }

        public long getPay_amount() {
            return pay_amount;
        }
    }
}
