package com.peldaza.sbk.BO.websocket;

/**
 * Payload of set_price_finish. No caller reads it, so it has no fields.
 */
public class AuctionFinishData {
}
