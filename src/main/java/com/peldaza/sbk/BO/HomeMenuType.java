package com.peldaza.sbk.BO;

/**
 * Kind of row in the category menu; CategoryAdapter uses the ordinal as view type. HEAD is the
 * "all goods" entry, CATEGORY a plain title, ITEM a selectable category.
 */
public enum HomeMenuType {
    HEAD,
    CATEGORY,
    ITEM
}
