/*
 * Hands out the single shared AuctionWebSocket instance as an IWebSocket.
 */
package com.peldaza.sbk.http.websocket;

public class WebSocketFactory {

    public static IWebSocket createAuctionWebSocket() {

        return AuctionWebSocket.newAuctionWebSocket();
    }
}
