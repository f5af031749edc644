/*
 * Holds income and expense detail as label/value string pairs in Item rows. No code here assigns
 * items or either string, so each stays null unless it is filled from outside.
 */
package com.peldaza.sbk.mvp.model;

import java.util.List;

/**
 * 收支明细: label/value rows.
 */
public class ProfitDetailInfo {
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private String lbl;
        private String val;

        public String getLbl() {
            return lbl;
        }

        public String getVal() {
            return val;
        }
    }
}
