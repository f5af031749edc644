package com.peldaza.sbk.BO;

/**
 * Supplier shown in the header of the supplier page.
 */
public class SupplierDetail {
    private String avatar;
    private String s_name;
    private String note;

    public String getAvatar() {
        return avatar;
    }

    public String getS_name() {
        return s_name;
    }

    public String getNote() {
        return note;
    }
}
