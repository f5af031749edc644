package com.peldaza.sbk.constant;

/**
 * Order status codes (OrderDetailInfo/OrderDetailsInfo.status), ordered along the order's life, so
 * "< STATUS_SHIPPED" means not yet shipped and COMPLETED..COMMENTED is the commentable range.
 * Closed states sit below every live one. Names of the buyer list and of the shop screens that
 * mean the same state share one value. Stage and express method codes are strings.
 */
public final class OrderStatus {

    public static final int CANCELLED = 0;
    public static final int CLOSED = 1;
    public static final int REFUNDED = 2;
    public static final int WAIT_AUCTION = 5;
    public static final int IN_AUCTION = 6;
    /** 待付款 (deposit or full price), cancelled when predict_cancel_sec runs out */
    public static final int WAIT_PAY_DEPOSIT = 10;
    /** 待付尾款 */
    public static final int WAIT_PAY_BALANCE = 15;
    /** 线下转账: waiting for the transfer, then for its confirmation */
    public static final int STATUS_TRANSFER_PENDING = 20;
    public static final int STATUS_TRANSFER_CONFIRMING = 25;
    /** 已付款, 待发货 */
    public static final int WAIT_SHIP = 30;
    public static final int SHIPPED = 40;
    public static final int RECEIVED = 50;
    public static final int COMPLETED = 60;
    /** 已结算 */
    public static final int STATUS_SETTLED = 65;
    public static final int COMMENTED = 70;

    public static final int STATUS_WAIT_PAY = WAIT_PAY_DEPOSIT;
    public static final int STATUS_WAIT_BALANCE_PAY = WAIT_PAY_BALANCE;
    public static final int STATUS_WAIT_FINAL_PAY = WAIT_PAY_BALANCE;
    /** The two awaiting-payment states a shop list shows in red. */
    public static final int STATUS_RED_FIRST = STATUS_WAIT_PAY;
    public static final int STATUS_RED_SECOND = STATUS_WAIT_BALANCE_PAY;
    public static final int STATUS_PAID = WAIT_SHIP;
    public static final int STATUS_WAIT_SEND = WAIT_SHIP;
    public static final int STATUS_WAIT_DELIVER = WAIT_SHIP;
    public static final int STATUS_SHIPPED = SHIPPED;
    public static final int STATUS_SENT = SHIPPED;
    public static final int STATUS_RECEIVED = RECEIVED;
    public static final int STATUS_COMPLETED = COMPLETED;
    public static final int STATUS_FINISHED = COMPLETED;

    /** OrderStageBean.status; any other value is a stage closed as overdue. */
    public static final String STAGE_UNPAID = "0";
    public static final String STAGE_PAID = "1";
    public static final String STAGE_STATUS_UNPAID = STAGE_UNPAID;
    public static final String STAGE_STATUS_PAID = STAGE_PAID;

    /** express_method, the DistributionModeInfo id: "0" not chosen yet, "1" logistics with
     * freight and bond, "2" another way (self-arranged, no fee, no tracking). */
    public static final String EXPRESS_METHOD_UNSET = "0";
    public static final String EXPRESS_METHOD_WITH_FEE = "1";
    public static final String EXPRESS_METHOD_LOGISTICS = EXPRESS_METHOD_WITH_FEE;
    public static final String EXPRESS_METHOD_NO_FEE = "2";
    public static final String EXPRESS_METHOD_OTHER = EXPRESS_METHOD_NO_FEE;
    public static final String EXPRESS_METHOD_NONE = EXPRESS_METHOD_NO_FEE;
    public static final String EXPRESS_METHOD_SELF = EXPRESS_METHOD_NO_FEE;

    private OrderStatus() {
    }
}
