/*
 * Public id, title and selection flag for one category, with no logic.
 */
package com.peldaza.sbk.mvp.model;

public class CategoryData {
    public String id;
    public String title;
    public boolean isSelected;
}
