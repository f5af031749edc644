/*
 * Turns integer amounts, mostly in cents, into display strings in yuan or in units of 万, and
 * parses display text back to cents. Each method divides with BigDecimal to two decimals, then
 * hands a double to a DecimalFormat. DecimalFormat is not thread-safe, so every method that uses
 * the shared instances is synchronized on the class. Amounts that round to zero or below show a
 * fixed zero string.
 */
package com.peldaza.sbk.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MoneyFormatter {

    private static final DecimalFormat FORMAT_MONEY = new DecimalFormat("###,###,###.00");
    private static final DecimalFormat FORMAT_DECIMAL = new DecimalFormat("0.00");
    private static final DecimalFormat FORMAT_GROUPED_INTEGER = new DecimalFormat("###,###,###");
    private static final DecimalFormat FORMAT_INTEGER = new DecimalFormat("#########");
    private static final DecimalFormat FORMAT_PLAIN_INTEGER = new DecimalFormat("0");

    public static synchronized String formatCents(long cents) {
        // Small amounts use 0.00 because the grouped pattern gives no leading zero: 5 cents
        // becomes 0.05 instead of .05, and 123456 becomes 1,234.56.
        DecimalFormat format = cents < 100 ? FORMAT_DECIMAL : FORMAT_MONEY;
        double value = new BigDecimal(String.valueOf(cents)).divide(new BigDecimal(String.valueOf(100)), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return value <= 0 ? "0.00" : format.format(value);
    }

    public static synchronized String formatCentsPlain(long cents) {
        // No decimals are printed, so DecimalFormat's default half-even rounding applies: 150
        // cents and 250 cents both show 2.
        DecimalFormat format = cents < 100 ? FORMAT_PLAIN_INTEGER : FORMAT_INTEGER;
        double value = new BigDecimal(String.valueOf(cents)).divide(new BigDecimal(String.valueOf(100)), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return value <= 0 ? "0" : format.format(value);
    }

    public static synchronized String formatTenThousandLong(long cents) {
        DecimalFormat format = cents < 1000000L ? FORMAT_DECIMAL : FORMAT_MONEY;
        // Dividing cents by 1,000,000 gives units of ten thousand yuan: 12,345,678 cents gives
        // 12.35万 and 500,000 gives 0.50万.
        double value = new BigDecimal(String.valueOf(cents)).divide(new BigDecimal(String.valueOf(1000000)), 2, BigDecimal.ROUND_HALF_UP).doubleValue();

        return value <= 0 ? "0.00万" : format.format(value) + "万";
    }

    public static synchronized String formatTenThousand(double money) {
        DecimalFormat format = money < 1000000 ? FORMAT_DECIMAL : FORMAT_MONEY;
        // Same scaling as formatTenThousandLong, but the division rounds half-even.
        double value = new BigDecimal(String.valueOf(money)).divide(new BigDecimal(String.valueOf(1000000)), 2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        return value <= 0 ? "0.00万" : format.format(value) + "万";
    }

    public static synchronized String formatAuto(double money) {
        // Above 1,000,000 it switches to the 万 form; otherwise formatYuan divides by 100.
        if (money > 1000000f) {
            return formatTenThousand(money);
        }

        return formatYuan(money);
    }

    public static synchronized String formatAutoCents(long cents) {
        if (cents > 1000000L) {
            return formatTenThousandLong(cents);
        }

        return formatCents(cents);
    }

    public static synchronized String formatYuan(double money) {
        // Builds new DecimalFormat objects on each call rather than using the shared ones.
        DecimalFormat format = money < 100 ? new DecimalFormat("0.00") : new DecimalFormat("###,###,###.00");
        double value = new BigDecimal(String.valueOf(money)).divide(new BigDecimal(String.valueOf(100)), 2, BigDecimal.ROUND_HALF_EVEN).doubleValue();

        return value <= 0 ? "0.0" : format.format(value);
    }

    public static synchronized String formatCentsInteger(long cents) {
        // Grouped, with no decimals: 12,345,678 cents gives 123,457.
        DecimalFormat format = cents < 100 ? FORMAT_PLAIN_INTEGER : FORMAT_GROUPED_INTEGER;
        double value = new BigDecimal(String.valueOf(cents)).divide(new BigDecimal(String.valueOf(100)), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return value <= 0 ? "0" : format.format(value);
    }

    public static synchronized String formatCurrency(long cents) {
        return String.format("￥%s", formatCents(cents));
    }

    public static synchronized String formatCurrencyWan(long cents) {
        return String.format("￥%s", formatTenThousandLong(cents));
    }

    public static synchronized long parseCents(String money) {
        try {
            // Accepts grouped text such as 1,234.56, giving 123456. longValue truncates fractions
            // of a cent, so 12.345 gives 1234. Unparseable or null text returns 0.
            Number number = FORMAT_MONEY.parse(money);
            double value = number.doubleValue();
            return new BigDecimal(String.valueOf(value)).multiply(new BigDecimal(String.valueOf(100))).longValue();
        } catch (Exception error) {
            error.printStackTrace();
        }

        return 0L;
    }
}
