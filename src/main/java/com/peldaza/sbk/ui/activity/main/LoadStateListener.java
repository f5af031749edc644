package com.peldaza.sbk.ui.activity.main;

/**
 * A page of MainActivity's bottom bar. MainActivity calls onRefreshStart when the page is shown,
 * onRefreshEnd when it is hidden, and onScrolled to move the page to one of its own tabs.
 */
public interface LoadStateListener {

    void onRefreshStart();

    void onRefreshEnd();

    /**
     * What the value selects is up to the page: a tab id or a page position.
     */
    void onScrolled(int tabId);
}
