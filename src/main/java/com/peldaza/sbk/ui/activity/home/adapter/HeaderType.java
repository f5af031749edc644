/*
 * Tags list rows as a header or a content item by ordinal.
 */
package com.peldaza.sbk.ui.activity.home.adapter;

public enum HeaderType {
    HEADER,
    CONTENT,
}
