/*
 * Callback with two actions, each handed a text string.
 */
package com.peldaza.sbk.adapter;

public interface TextActionListener {
    void onFirstAction(String text);

    void onSecondAction(String text);
}
