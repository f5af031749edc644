package com.peldaza.sbk.mvp.model;

/**
 * Answer to saving an order's delivery, charity and address: amount is what is left to pay, in
 * cents.
 */
public class OrderSaveInfo {
    private long amount;

    public long getAmount() {
        return amount;
    }
}
