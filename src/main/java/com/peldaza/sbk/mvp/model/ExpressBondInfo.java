/*
 * Holds two int amounts with pass-through getters and setters; unset fields read as 0.
 */
package com.peldaza.sbk.mvp.model;

public class ExpressBondInfo {
    /**
     * As ints, these amounts cannot exceed 2,147,483,647.
     */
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
