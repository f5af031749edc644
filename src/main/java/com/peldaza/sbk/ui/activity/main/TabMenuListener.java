package com.peldaza.sbk.ui.activity.main;

/**
 * A page of the menu pager (MainMenuPagerAdapter) that reports its item count to its tab.
 */
public interface TabMenuListener {

    void setOnTabMenuCallback(TabMenuCallback callback);

    interface TabMenuCallback {

        /**
         * The page at position (a MainMenu ordinal) holds num items in all.
         */
        void onMenuScrolled(int position, int num);
    }
}
