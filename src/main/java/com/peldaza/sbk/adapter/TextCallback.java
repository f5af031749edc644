/*
 * Callback that delivers a single string through onText.
 */
package com.peldaza.sbk.adapter;

public interface TextCallback {
    void onText(String text);
}
