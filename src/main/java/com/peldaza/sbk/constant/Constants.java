package com.peldaza.sbk.constant;

/**
 * Order list constants. The list query status follows OrderItemLayout.OrderStatus: "0" all,
 * "1" in progress, "2" completed.
 */
public final class Constants {

    /** Query status of the "all orders" list. */
    public static final String QUERY_STATUS = "0";
    /** List type whose query status is "2" (completed). */
    public static final int ORDER_TYPE = 2;
    public static final int STATUS_CANCELED = OrderStatus.CANCELLED;
    public static final int ORDER_STATUS_BANK_PAY = OrderStatus.STATUS_TRANSFER_CONFIRMING;
    public static final int ORDER_STATUS_BANK_PAY_PENDING = OrderStatus.STATUS_TRANSFER_PENDING;

    private Constants() {
    }
}
