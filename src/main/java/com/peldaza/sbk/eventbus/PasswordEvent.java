/*
 * Carries one password string set at construction, exposed through getPwd.
 */
package com.peldaza.sbk.eventbus;

public class PasswordEvent {
    private String pwd;

    public PasswordEvent(String pwd) {
        this.pwd = pwd;
    }

    public String getPwd() {
        return pwd;
    }
}
