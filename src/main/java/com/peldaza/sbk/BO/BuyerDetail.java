package com.peldaza.sbk.BO;

/**
 * Buyer shown in the header of the buyer page.
 */
public class BuyerDetail {
    private String avatar;
    private String nickname;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }
}
