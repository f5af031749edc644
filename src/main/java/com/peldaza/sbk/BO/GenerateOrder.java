package com.peldaza.sbk.BO;

/**
 * Order created for goods (or for an auction deposit). Amounts are in cents.
 */
public class GenerateOrder {
    private String id;
    private String order_no;
    private long amount;
    private long surplus_amount;
    private long order_per_pay_min_amount;
    /**
     * Order type handed to the pay screen, 5 being an auction deposit.
     */
    private int type;
    /**
     * 1: an unpaid order already existed and is returned instead of a new one.
     */
    private int is_old;
    /**
     * Above 0: the sign-up went through without payment.
     */
    private int level;

    public String getId() {
        return id;
    }

    /**
     * Parses id as a decimal long; a missing or non-numeric id gives 0.
     */
    public long getLongId() {
        try {
            return Long.parseLong(id);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getOrder_no() {
        return order_no;
    }

    public long getAmount() {
        return amount;
    }

    public long getSurplus_amount() {
        return surplus_amount;
    }

    public long getOrder_per_pay_min_amount() {
        return order_per_pay_min_amount;
    }

    public int getType() {
        return type;
    }

    public int getIs_old() {
        return is_old;
    }

    public int getLevel() {
        return level;
    }
}
