/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.peldaza.sbk.BO.websocket;

public class PriceFailData {
}
