/*
 * Exposes one screen Y coordinate marking something's bottom edge.
 */
package com.peldaza.sbk.ui.activity.login.fragment;

public interface BottomPositionProvider {

    int getBottomY();
}
