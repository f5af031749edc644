package com.peldaza.sbk.BO;

/**
 * One row of the category menu: a title row (categoryName) or a selectable entry (jewelryName,
 * iconUrl), told apart by type.
 */
public class JewelryCategory {
    private HomeMenuType type;
    private String categoryName;
    private String jewelryName;
    private String iconUrl;

    public HomeMenuType getType() {
        return type;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getJewelryName() {
        return jewelryName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
