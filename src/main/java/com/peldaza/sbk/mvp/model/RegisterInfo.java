package com.peldaza.sbk.mvp.model;

/**
 * Answer to the mobile check: token is sent as the verify value of the registration that follows.
 */
public class RegisterInfo {
    private String token;

    public String getToken() {
        return token;
    }
}
