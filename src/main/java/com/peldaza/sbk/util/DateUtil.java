/*
 * Converts between server date-time strings, epoch milliseconds and display text for chat, lists
 * and countdowns. Server strings are read as yyyy-MM-dd HH:mm:ss in the fixed GMT+8 zone through
 * parseDate or convertDateFormat. Most formatting helpers pass a target pattern to
 * convertDateFormat, whose output is in the device zone. Relative labels measure elapsed time
 * against ServerClock's server time. formatDuration and formatChatTime build their text in one
 * shared static StringBuffer that each clears before use.
 */
package com.peldaza.sbk.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    public static String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static String FORMAT_DATE_MINUTE = "yyyy-MM-dd HH:mm";

    public static String FORMAT_CHINESE_MONTH_DAY_TIME = "MM月dd日 HH:mm";
    public static String FORMAT_DOT_DATE_MINUTE = "MM.dd HH:mm";
    public static String FORMAT_DOT_DATE_TIME = "MM.dd HH:mm:ss";
    public static String FORMAT_CHINESE_MONTH_DAY = "MM月dd日";
    public static String FORMAT_DATE = "yyyy-MM-dd";
    public static String FORMAT_TIME = "HH:mm";
    /**
     * Zone in which every incoming server string is interpreted.
     */
    private static final String TIME_ZONE_ID = "GMT+8";
    /**
     * Shared by formatDuration and formatChatTime; each resets its length to zero first and
     * returns a String copy taken before the next call reuses it.
     */
    private static StringBuffer sBuffer = new StringBuffer();

    /**
     * Splits milliseconds by successive remainders of a day, hour and minute. Example: 90061000 ms
     * is one day plus one hour, minute and second, giving 01天01:01:01. Under a day the day part is
     * omitted, so 61000 ms gives 00:01:01. Leftover milliseconds are dropped.
     */
    public static String formatDuration(long duration){
        sBuffer.setLength(0);
        long day = duration / (1000L * 3600L * 24L);
        long hour = (duration % (1000L * 3600L * 24L)) / (1000L * 3600L);
        long minute = ((duration % (1000L * 3600L * 24L)) % (1000L * 3600L)) / (1000L * 60L);
        long seconds = (((duration % (1000L * 3600L * 24L)) % (1000L * 3600L)) % (1000L * 60L)) / 1000L;

        if (day > 0) {
            sBuffer.append(padZero(day)).append("天"); //天
        }
        sBuffer.append(padZero(hour))
                .append(":");
        sBuffer.append(padZero(minute))
                .append(":");
        sBuffer.append(padZero(seconds));
        return sBuffer.toString();
    }

    /**
     * Pads only to two digits: 7 becomes 07, while 123 stays 123.
     */
    private static String padZero(long x) {
        return x < 10 ? ("0" + x) : String.valueOf(x);
    }

    /**
     * Always prints thisTime; lastTime only decides how much of the date to show, comparing
     * calendar fields in the device zone. On the same day it prints 上午 or 下午 before a 24-hour
     * time, so 14:05 prints as 下午14:05. In the same year it prints MM/dd, two spaces, then HH:mm;
     * otherwise the year is prefixed.
     */
    public static String formatChatTime(final long lastTime, final long thisTime) {
        sBuffer.setLength(0);
        final Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTimeInMillis(lastTime);
        final Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTimeInMillis(thisTime);

        final int hour = curCalendar.get(Calendar.HOUR_OF_DAY);
        if (lastCalendar.get(Calendar.YEAR) == curCalendar.get(Calendar.YEAR) &&
                lastCalendar.get(Calendar.MONTH) == curCalendar.get(Calendar.MONTH) &&
                lastCalendar.get(Calendar.DAY_OF_MONTH) == curCalendar.get(Calendar.DAY_OF_MONTH)) {

            if (hour < 12) {
                sBuffer.append("上午");
            } else {
                sBuffer.append("下午");
            }

            sBuffer.append(padZero(hour))
                    .append(":");
            sBuffer.append(padZero(curCalendar.get(Calendar.MINUTE)));
        } else if (lastCalendar.get(Calendar.YEAR) == curCalendar.get(Calendar.YEAR)) {
            sBuffer.append(padZero(curCalendar.get(Calendar.MONTH) + 1))
                    .append("/");
            sBuffer.append(padZero(curCalendar.get(Calendar.DAY_OF_MONTH)));
            sBuffer.append("  ");
            sBuffer.append(padZero(hour))
                    .append(":");
            sBuffer.append(padZero(curCalendar.get(Calendar.MINUTE)));
        } else {
            sBuffer.append(padZero(curCalendar.get(Calendar.YEAR)))
                    .append("/");
            sBuffer.append(padZero(curCalendar.get(Calendar.MONTH) + 1))
                    .append("/");
            sBuffer.append(padZero(curCalendar.get(Calendar.DAY_OF_MONTH)));
            sBuffer.append("  ");
            sBuffer.append(padZero(hour))
                    .append(":");
            sBuffer.append(padZero(curCalendar.get(Calendar.MINUTE)));
        }

        return sBuffer.toString();
    }

    public static String formatMonthDayTime(String lastTime) {
        return convertDateFormat(lastTime, FORMAT_DATE_TIME, FORMAT_CHINESE_MONTH_DAY_TIME);
    }

    /**
     * Buckets the age of a GMT+8 server string against ServerClock time. Under a minute, including
     * any future time, gives 刚刚. Up to 60 minutes inclusive gives whole minutes, so 59 min 59 s
     * shows 59分钟前 and exactly one hour shows 60分钟前. Up to 24 hours gives whole hours. Older times
     * fall through to the date formats below.
     */
    public static String formatRelativeTime(String dateTime) {

        long currentTime = ServerClock.getInstance().getServerTime();
        long targetTime = parseDate(dateTime).getTime();
        long diff = currentTime - targetTime;
        if (diff < 60 * 1000) {
            return "刚刚";
        }

        if (diff >= 60 * 1000 && diff <= 60 * 60 * 1000) {
            return (diff / (60 * 1000)) + "分钟前";
        }

        if (diff > 60 * 60 * 1000 && diff <= 24 * 60 * 60 * 1000) {
            return (diff / (60 * 60 * 1000)) + "小时前";
        }

        Calendar serverCurrentTime = Calendar.getInstance();
        serverCurrentTime.setTimeInMillis(currentTime);

        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(targetTime);

        // The year is compared using calendars in the device zone, while the strings were parsed
        // as GMT+8.
        if (serverCurrentTime.get(Calendar.YEAR) == date.get(Calendar.YEAR)) {
            return convertDateFormat(dateTime, FORMAT_DATE_TIME, FORMAT_CHINESE_MONTH_DAY);
        } else {
            return convertDateFormat(dateTime, FORMAT_DATE_TIME, FORMAT_DATE_TIME);
        }
    }

    public static String formatDotDateTime(final String dateTime) {
        return convertDateFormat(dateTime, FORMAT_DATE_TIME, FORMAT_DOT_DATE_TIME);
    }

    public static String formatTime(final String dateTime) {
        return convertDateFormat(dateTime, FORMAT_DATE_TIME, FORMAT_TIME);
    }

    public static String formatDate(final String dateTime) {
        return convertDateFormat(dateTime, FORMAT_DATE_TIME, FORMAT_DATE);
    }

    /**
     * Shifts the instant by the difference between the device and GMT+8 offsets, so its fields
     * read in the device zone show the GMT+8 wall clock. On a UTC device the offset is minus eight
     * hours and the result moves eight hours later.
     */
    public static Date fromServerTime(Date date) {
        long value = date.getTime();
        long offset = TimeZone.getDefault().getOffset(value) - TimeZone.getTimeZone(TIME_ZONE_ID).getOffset(value);
        return new Date(value - offset);
    }

    /**
     * Inverse of fromServerTime: on a UTC device the result moves eight hours earlier. Both take
     * the offsets at the input instant.
     */
    public static Date toServerTime(Date date) {
        long value = date.getTime();
        long offset = TimeZone.getTimeZone(TIME_ZONE_ID).getOffset(value) - TimeZone.getDefault().getOffset(value);
        return new Date(value - offset);
    }

    /**
     * Appends 今天 when the server string lies less than 24 hours in the past and 昨天 for 24 to under
     * 48 hours, by elapsed time. For example, 30 hours ago gives 昨天, while future or older times
     * get only the MM月dd日 part.
     */
    public static String formatDayLabel(String dateTime) {

        long currentTime = ServerClock.getInstance().getServerTime();
        long targetTime = parseDate(dateTime).getTime();
        long diff = BigDecimal.valueOf(currentTime).subtract(BigDecimal.valueOf(targetTime)).longValue();

        StringBuilder sb = new StringBuilder();
        sb.append(convertDateFormat(dateTime, FORMAT_DATE_TIME, FORMAT_CHINESE_MONTH_DAY));
        if (diff > 0) {
            if (diff < 24 * 60 * 60 * 1000L) {
                sb.append(" ").append("今天");
            } else if (diff < 48 * 60 * 60 * 1000L) {
                sb.append(" ").append("昨天");
            }
        }

        return sb.toString();
    }

    /**
     * Empty or unparseable input falls back to the current device time, so callers never get null
     * but cannot tell a failure from now.
     */
    public static Date parseDate(final String str) {
        if (TextUtils.isEmpty(str)) return new Date();

        SimpleDateFormat dateFormat = createDateFormat();
        try {
            return dateFormat.parse(str);
        } catch (Exception error) {
            error.printStackTrace();
        }

        return new Date();
    }

    /**
     * Parses in GMT+8, then reuses the same formatter with the target pattern and the device zone,
     * so output shifts to local time: 08:30 in GMT+8 prints as 00:30 on a UTC device. Any empty
     * argument or parse failure yields an empty string.
     */
    public static String convertDateFormat(final String dateTime, final String originFormat, final String targetFormat) {
        if (TextUtils.isEmpty(dateTime) || TextUtils.isEmpty(originFormat) || TextUtils.isEmpty(targetFormat))
            return "";

        SimpleDateFormat dateFormat = new SimpleDateFormat(originFormat, Locale.CHINA);
        dateFormat.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_ID));
        try {
            Date date = dateFormat.parse(dateTime);
            dateFormat.applyPattern(targetFormat);
            dateFormat.setTimeZone(TimeZone.getDefault());
            return dateFormat.format(date);
        } catch (Exception error) {
            error.printStackTrace();
        }

        return "";
    }

    /**
     * Builds a fresh instance per call because SimpleDateFormat holds mutable state; its pattern
     * and zone match what convertDateFormat parses with.
     */
    public static SimpleDateFormat createDateFormat() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_TIME, Locale.CHINA);
        dateFormat.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_ID));
        return dateFormat;
    }
}
