/*
 * Carries one payment's amount, description, pay type, balance, extra value and order id between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order and with the same types. The pay type travels as its enum ordinal, with
 * -1 for null.
 */
package com.peldaza.sbk.ui.widget.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.peldaza.sbk.ui.activity.user.PayModel;

public class PayOrder implements Parcelable {
    private long amount; // 支付金额
    private String description; // 说明
    private PayModel.PayType payType;
    private long balance; // 可用余额
    private long extra; // 额外字段，某些场合使用
    private String orderId;

    /**
     * Reads in exactly the order writeToParcel writes: orderId, amount, pay type ordinal,
     * description, balance, extra.
     */
    protected PayOrder (Parcel in) {
        orderId = in.readString();
        amount = in.readLong();
        int type = in.readInt();
        // -1 restores a null pay type; any other value indexes PayType.values(), so writer and
        // reader need the same enum declaration order.
        payType = type == -1 ? null : PayModel.PayType.values()[type];
        description = in.readString();
        balance = in.readLong();
        extra = in .readLong();
    }

    public PayOrder() {
    }

    public long getBalance() {
        return balance;
    }

    public void setExtra(long extra) {
        this.extra = extra;
    }

    public long getExtra() {
        return extra;
    }

    public String getDescription() {
        return description;
    }

    public PayModel.PayType getPayType() {
        return payType;
    }

    public long getAmount() {
        return amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeLong(amount);
        // The enum ordinal, or -1 when no pay type is set.
        dest.writeInt(payType == null ? -1 : payType.ordinal());
        dest.writeString(description);
        dest.writeLong(balance);
        dest.writeLong(extra);
    }

    /**
     * Required by the Parcelable contract to rebuild single instances and arrays.
     */
    public static final Creator<PayOrder> CREATOR = new Creator<PayOrder>() {
        @Override
        public PayOrder createFromParcel(Parcel in) {
            return new PayOrder(in);
        }

        @Override
        public PayOrder[] newArray(int size) {
            return new PayOrder[size];
        }
    };

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setPayType(PayModel.PayType payType) {
        this.payType = payType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
