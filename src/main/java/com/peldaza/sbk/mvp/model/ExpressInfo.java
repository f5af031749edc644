/*
 * Holds the same two int fields as ExpressBondInfo, with pass-through accessors. A field that is
 * never set reads as 0.
 */
package com.peldaza.sbk.mvp.model;

public class ExpressInfo {
    private int express_amount;
    private int express_bond_amount;

    public int getExpress_amount() {
        return express_amount;
    }

    public int getExpress_bond_amount() {
        return express_bond_amount;
    }

    public void setExpress_amount(int express_amount) {
        this.express_amount = express_amount;
    }

    public void setExpress_bond_amount(int express_bond_amount) {
        this.express_bond_amount = express_bond_amount;
    }
}
