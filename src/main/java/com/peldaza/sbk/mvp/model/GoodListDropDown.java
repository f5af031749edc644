package com.peldaza.sbk.mvp.model;

/**
 * One option of a goods-list drop-down: id is the filter key, val its value. type (the tab it
 * belongs to) and checked are set by the app.
 */
public class GoodListDropDown {
    private String id;
    private String val;
    private String title;
    private DropDownType type;
    private boolean checked;

    public GoodListDropDown(DropDownType type, String id, String val, String title, boolean checked) {
        this.type = type;
        this.id = id;
        this.val = val;
        this.title = title;
        this.checked = checked;
    }

    public String getId() {
        return id;
    }

    public String getVal() {
        return val;
    }

    public String getTitle() {
        return title;
    }

    public DropDownType getType() {
        return type;
    }

    public void setType(DropDownType type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
