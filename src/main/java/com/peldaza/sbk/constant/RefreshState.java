/*
 * Two states, REFRESH and LOAD_MORE, whose ordinals are 0 and 1.
 */
package com.peldaza.sbk.constant;

public enum RefreshState {
    REFRESH,
    LOAD_MORE
}
