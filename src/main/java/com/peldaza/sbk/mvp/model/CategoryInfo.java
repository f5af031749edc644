/*
 * Describes a paged category menu by inheriting the total count and the list from Pagination, with
 * Group as the element type. Each Group is an option heading with a numeric id over its list of
 * Items. An Item carries an id, a key, a value, a label and an icon.
 */
package com.peldaza.sbk.mvp.model;

import com.peldaza.sbk.BO.Pagination;

import java.util.List;

/**
 * 分类菜单: num 商品总数, list 分类组.
 */
public class CategoryInfo extends Pagination<CategoryInfo.Group> {

    public static class Group {
        /**
         * Unlike Item.id this is an int, so an unset value reads as 0, not null.
         */
        private int id; // 类型id
        private String option_text;
        private List<Item> pattern_list;

        public int getId() {
            return id;
        }

        public String getOption_text() {
            return option_text;
        }

        public List<Item> getPattern_list() {
            return pattern_list;
        }
    }

    /**
     * An item with an id searches by pattern (val); one without searches by filter (ikey).
     */
    public static class Item {
        private String id;
        private String ikey;
        private String val;
        private String option_text;
        private String icon;

        public String getId() {
            return id;
        }

        public String getIkey() {
            return ikey;
        }

        public String getVal() {
            return val;
        }

        public String getOption_text() {
            return option_text;
        }

        public String getIcon() {
            return icon;
        }
    }
}
