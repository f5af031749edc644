/*
 * Public id, title and selection flag. Constructors set nothing, the title only, or the id and
 * title.
 */
package com.peldaza.sbk.mvp.model;

public class ItemData{
    public ItemData(){}
    public ItemData(String title) {
        this.title = title;
    }

    public ItemData(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String id;
    public String title;
    public boolean isSelected;
}
