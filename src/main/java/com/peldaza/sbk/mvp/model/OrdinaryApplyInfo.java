/*
 * A supplier application record with its id, shop name, contact name and phone, chosen category
 * ids and rejection reason, all Strings read through getters only.
 */
package com.peldaza.sbk.mvp.model;

/**
 * 供应商申请: s_name 联系人, s_mobile 电话, title 店铺名, categories 类目id (逗号分隔),
 * cancel_comment 驳回原因.
 */
public class OrdinaryApplyInfo {
    private String id;
    private String title;
    private String s_name;
    private String s_mobile;
    private String categories;
    private String cancel_comment;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getS_name() {
        return s_name;
    }

    public String getS_mobile() {
        return s_mobile;
    }

    public String getCategories() {
        return categories;
    }

    public String getCancel_comment() {
        return cancel_comment;
    }
}
