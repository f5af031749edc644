package com.peldaza.sbk.ui.widget.pay;

/**
 * One pay channel offered by the server: its icon, title, channel code and, for the balance
 * channel, the user's balance in cents.
 */
public class PayWay {
    /**
     * Code of the channel that pays from the account balance.
     */
    private static final String CODE_BALANCE = "ht";

    private final String iconUrl;
    private final String title;
    private final String code;
    private final long balance;

    public PayWay(String iconUrl, String title, String code, long balance) {
        this.iconUrl = iconUrl;
        this.title = title;
        this.code = code;
        this.balance = balance;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The channel code: wx, alipay, pingan, ht (balance) or bank.
     */
    public String getCode() {
        return code;
    }

    /**
     * Same as getCode: some screens call the code the channel's id.
     */
    public String getId() {
        return code;
    }

    /**
     * Same as getCode.
     */
    public String getChannel() {
        return code;
    }

    public long getBalance() {
        return balance;
    }

    /**
     * Only the balance channel shows the balance under its title.
     */
    public boolean isBalanceVisible() {
        return CODE_BALANCE.equals(code);
    }
}
