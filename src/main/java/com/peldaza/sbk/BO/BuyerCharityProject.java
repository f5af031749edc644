package com.peldaza.sbk.BO;

/**
 * A charity project listed on a buyer's page.
 */
public class BuyerCharityProject {
    private String id;
    private String title;
    private String shorts;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getShorts() {
        return shorts;
    }
}
