/*
 * Connection operations the auction socket offers callers, obtained through WebSocketFactory.
 */
package com.peldaza.sbk.http.websocket;

public interface IWebSocket {

    void connect(String url, IAuctionSocketListener socketListener);

    void disconnect();

    boolean sendMsg(String msg);

    boolean sendMsg(Object msg);

    void release();

}
