/*
 * Abstract base holding a single int count, num, which callers can only read through getNum.
 */
package com.peldaza.sbk.BO;

public abstract class Paging {
    private int num;

    public int getNum() {
        return num;
    }
}
