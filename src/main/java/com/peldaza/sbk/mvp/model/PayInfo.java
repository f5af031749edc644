package com.peldaza.sbk.mvp.model;

import java.util.List;

/**
 * 支付渠道列表. pay_min_amount (cents): at or below it only online payment is offered.
 */
public class PayInfo {
    private List<PayInfoBean> list;
    private long pay_min_amount;

    public PayInfo() {
    }

    public List<PayInfoBean> getList() {
        return list;
    }

    public long getPayMinAmount() {
        return pay_min_amount;
    }
}
