/*
 * Holds the signed-in user's profile, flags and shop and supplier state. Nearly every field is
 * read-only. Yes/no flags are stored as ints: hasNew_notice and hasPayPass turn two of them into
 * booleans, while auction_forbidden is returned raw for the caller to compare with 1.
 */
package com.peldaza.sbk.mvp.model;

/**
 * 用户信息, also cached whole in SpHelper. type: "0" 员工, "1" 普通账户, "20" 商家.
 * apply_store / apply_supplier 1 = applied; then store_status / supplier_status 0 = open, any other
 * value is a review state named by its text. new_notice, pay_pass and auction_forbidden are 1 for yes.
 */
public class UserInfo {
    private String id;
    private String nickname;
    private String avatar;
    private String ck; // 邀请码
    private String points; // 积分
    private int level;
    private String level_text;
    private String type;
    private int apply_store;
    private int store_status;
    private String store_status_text;
    private int apply_supplier;
    private int supplier_status;
    private String supplier_status_text;
    private int new_notice;
    private int pay_pass;
    private int auction_forbidden; // 禁言
    private String mobile;

    public UserInfo() {
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCk() {
        return ck;
    }

    public String getPoints() {
        return points;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Changes only level; level_text keeps its old text.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevel_text() {
        return level_text;
    }

    public String getType() {
        return type;
    }

    public int getApply_store() {
        return apply_store;
    }

    /**
     * Defaults to 0 when unfilled, which is the same value that means open. It is therefore
     * meaningful only when apply_store is 1.
     */
    public int getStore_status() {
        return store_status;
    }

    public String getStore_status_text() {
        return store_status_text;
    }

    public int getApply_supplier() {
        return apply_supplier;
    }

    public int getSupplier_status() {
        return supplier_status;
    }

    public String getSupplier_status_text() {
        return supplier_status_text;
    }

    /**
     * Only exactly 1 yields true; 0, 2 or any other value yields false. hasPayPass follows the
     * same rule.
     */
    public boolean hasNew_notice() {
        return new_notice == 1;
    }

    public boolean hasPayPass() {
        return pay_pass == 1;
    }

    public int getAuction_forbidden() {
        return auction_forbidden;
    }
}
