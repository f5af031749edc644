package com.peldaza.sbk.BO.websocket;

/**
 * Payload of a chat message: idx identifies the message, e.g. for a staff delete.
 */
public class TextData {
    private String idx;

    public String getIdx() {
        return idx;
    }
}
