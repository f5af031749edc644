/*
 * Holds settlement counters: the total and today's amount, the total and today's commission
 * amount, and the commission percentage as a double. The total commission is an int while the
 * other amounts are longs, so it is limited to the int range.
 */
package com.peldaza.sbk.mvp.model;

public class SettleCountData {

    private long amount;
    private long today_amount;//今日结算金额
    private int commission_amount;//结算金额
    private long today_commission_amount;
    private double commission_percentage;//佣金比例

    public long getAmount() {
        return amount;
    }

    public int getCommission_amount() {
        return commission_amount;
    }

    public double getCommission_percentage() {
        return commission_percentage;
    }

    public long getToday_amount() {
        return today_amount;
    }

    public long getToday_commission_amount() {
        return today_commission_amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setCommission_amount(int commission_amount) {
        this.commission_amount = commission_amount;
    }

    public void setCommission_percentage(double commission_percentage) {
        this.commission_percentage = commission_percentage;
    }
}
