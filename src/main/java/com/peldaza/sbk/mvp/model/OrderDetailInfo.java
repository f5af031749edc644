package com.peldaza.sbk.mvp.model;

import java.util.List;

/**
 * One row of the order lists. Amounts are in cents. predict_cancel_sec comes as the seconds left
 * to pay; the buyer's list turns it into an absolute deadline in millis.
 */
public class OrderDetailInfo {
    private String id;
    private String order_no;
    private int type; // 订单类型, 5 保证金
    private int status;
    private String status_text;
    private long amount; // 订单总额
    private long pay_amount; // 已付
    private long surplus_amount; // 待付
    private long order_per_pay_min_amount; // 单次最低支付
    private long predict_cancel_sec;
    private int level;
    private int bank_pay_tip; // 银行退款提示, 1 已看过
    private String addtime;
    private String express_method;
    private int is_comment; // 1 可评价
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

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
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

    public long getPredict_cancel_sec() {
        return predict_cancel_sec;
    }

    public void setPredict_cancel_sec(long predict_cancel_sec) {
        this.predict_cancel_sec = predict_cancel_sec;
    }

    public int getLevel() {
        return level;
    }

    public int getBank_pay_tip() {
        return bank_pay_tip;
    }

    public void setBank_pay_tip(int bank_pay_tip) {
        this.bank_pay_tip = bank_pay_tip;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getExpress_method() {
        return express_method;
    }

    public void setIs_comment(int is_comment) {
        this.is_comment = is_comment;
    }

    public boolean isCanComment() {
        return is_comment == 1;
    }

    public List<SettleListData.OrderItemBean> getOrder_item() {
        return order_item;
    }

    /**
     * Takes a freshly loaded detail of this order into this row, so the row keeps its place. The
     * deadline in predict_cancel_sec stays, as the list already made it absolute.
     */
    public void setOrderDetailInfoByOrderDetailInfo(OrderDetailInfo info) {
        if (info == null) {
            return;
        }
        this.id = info.id;
        this.order_no = info.order_no;
        this.type = info.type;
        this.status = info.status;
        this.status_text = info.status_text;
        this.amount = info.amount;
        this.pay_amount = info.pay_amount;
        this.surplus_amount = info.surplus_amount;
        this.order_per_pay_min_amount = info.order_per_pay_min_amount;
        this.level = info.level;
        this.bank_pay_tip = info.bank_pay_tip;
        this.addtime = info.addtime;
        this.express_method = info.express_method;
        this.is_comment = info.is_comment;
        this.order_item = info.order_item;
    }
}
