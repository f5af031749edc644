package com.peldaza.sbk.ui.activity.main;

/**
 * A child page of a home tab pager. It reports back through the MainViewCallback its pager
 * adapter gives it.
 */
public interface MainView {

    void setCallback(MainViewCallback callback);

    /**
     * Loads the page again from its start.
     */
    void onLoadStart();

    /**
     * Loads the page at its current position.
     */
    void onLoadEnd();

    interface MainViewCallback {

        /**
         * The page at position holds count items in all.
         */
        void onItemChanged(int position, int count);

        /**
         * False while the page scrolls its content up, true when it scrolls back.
         */
        void onRefreshEnabled(boolean enabled);

        void onPageSelected(int position);
    }
}
