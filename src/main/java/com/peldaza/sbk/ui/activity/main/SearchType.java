package com.peldaza.sbk.ui.activity.main;

/**
 * Keys of the goods search filters, as sent to the server.
 */
public enum SearchType {
    TYPE("type"),
    PATTERN("pattern"),
    FILTER("filter"),
    PRICE("price");

    public final String type;

    SearchType(String type) {
        this.type = type;
    }
}
