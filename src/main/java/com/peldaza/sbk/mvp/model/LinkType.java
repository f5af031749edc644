package com.peldaza.sbk.mvp.model;

/**
 * Two link kinds, each holding a string key, 0 or 1.
 */
public enum LinkType {
    NORMAL("0"), SHOW_DETAIL("1");

    LinkType(String key){
        this.key = key;
    }

    public String key;
}
