package com.hyphenate.helpdesk.model;

/**
 * Stand-in for the Easemob helpdesk SDK's ContentFactory (a service SDK that no registry serves).
 */
public class ContentFactory {

    public static VisitorInfo createVisitorInfo(Object content) {
        return new VisitorInfo();
    }

    public static OrderInfo createOrderInfo(Object content) {
        return new OrderInfo();
    }
}
