/*
 * Payload for a delete message over the websocket. MessageFactory.createDeleteMsg fills idx and
 * act_id and wraps the payload with type delete.
 */
package com.peldaza.sbk.BO.websocket;

public class DeleteData {

    private String idx;
    private String act_id;

    public String getAct_id() {
        return act_id;
    }

    public String getIdx() {
        return idx;
    }

    public void setAct_id(String act_id) {
        this.act_id = act_id;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }
}
