/*
 * Three drop-down kinds, each holding a lowercase string in its public, assignable type field.
 */
package com.peldaza.sbk.mvp.model;

public enum DropDownType {
    SYNTHETICAL("synthetical"),
    ITEM("item"),
    AUCTION("auction");

    DropDownType(String type) {
        this.type = type;
    }

    public String type;
}
