/*
 * Pairs a string id with an int number, both passed to the constructor and kept in public fields.
 */
package com.peldaza.sbk.BO;

public class PlaceOrder {
    public String id;
    public int number;
    public PlaceOrder(String id, int number) {
        this.id = id;
        this.number = number;
    }
}
