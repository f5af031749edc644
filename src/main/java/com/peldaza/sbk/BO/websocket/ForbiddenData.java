/*
 * Payload for a forbidden message. MessageFactory.createForbiddenMsg fills uid and act_id and
 * wraps the payload with type forbidden.
 */
package com.peldaza.sbk.BO.websocket;

public class ForbiddenData {

    private String uid;
    private String act_id;

    public String getAct_id() {
        return act_id;
    }

    public String getUid() {
        return uid;
    }

    public void setAct_id(String act_id) {
        this.act_id = act_id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
