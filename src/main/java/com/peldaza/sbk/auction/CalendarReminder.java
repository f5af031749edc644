/*
 * Writes auction reminders into the system calendar through the CalendarContract provider.
 * scheduleGoodsReminders picks start and end reminder times from the server clock and calls
 * addReminder for each. addReminder finds a calendar at owner access level or above and passes it
 * to insertEvent. insertEvent deletes any event already using the given id, inserts a zero-length
 * event under that explicit id and attaches an alert reminder to it. The caller's event ids let
 * hasEvent and deleteEvent find these rows later, and every public method synchronises on the one
 * shared instance.
 */
package com.peldaza.sbk.auction;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.peldaza.sbk.R;
import com.peldaza.sbk.util.ServerClock;

import java.util.TimeZone;

/**
 * 将闹钟提醒添加到系统日历中
 *
 */
public class CalendarReminder {

    private CalendarReminder() {
    }

    public static CalendarReminder getInstance() {
        return CalendarReminderHolder.instance;
    }

    @SuppressLint("MissingPermission")
    public synchronized boolean hasEvent(Context context, long id) {
        ContentResolver contentResolver = context.getContentResolver();
        String query = "_id = ? ";
        Cursor event = contentResolver.query(Uri.parse(CalendarContract.Events.CONTENT_URI.toString()),
                new String[]{
                        CalendarContract.Instances._ID,
                }, query, new String[]{String.valueOf(id)}, null);
        if (event == null) return false;
        boolean contain = event.getCount() > 0;
        event.close();
        return contain;
    }

    /**
     * 添加日历提醒
     *
     * @param context    上下文
     * @param advanceTime 提前时间
     * @param startTime  开始时间
     * @param title      标题
     * @param content    内容
     * @param eventId    事件ID
     */
    @SuppressLint("MissingPermission")
    public synchronized void addReminder(Context context, int advanceTime, long startTime, String title, String content, long eventId) {
        // 查询可写的日历账户
        Cursor cursor = null;
        try {
            // Access level 700 and above selects calendars at owner level. Only the first matching
            // row is used, and with no match calendarId stays 0.
            cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null, "calendar_access_level>= 700 ", null, null);
            // 获取可用的日历账户ID
            long calendarId = 0;
            if (cursor != null && cursor.moveToNext()) {
                calendarId = cursor.getLong(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            }

            if (calendarId < 0) {
                return;
            }
            // 添加事件
            insertEvent(context, advanceTime, calendarId, startTime, title, content, eventId);
        } catch (Exception e) {
            // Any exception from the provider is only printed, so that reminder is skipped without
            // telling the caller.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 添加商品开始和结束提醒，结束提醒的事件ID在eventId基础上加100000或100001
     */
    public synchronized void scheduleGoodsReminders(Context context, long startTime, long endTime, String goodsName, String content, long eventId) {
        // Existence is read before any insert, so the start reminder is added only when this
        // eventId is not yet in the calendar.
        boolean hasEvent = CalendarReminder.getInstance().hasEvent(context, eventId);
        long serverTime = ServerClock.getInstance().getServerTime();
        //商品开始拍卖提醒
        if (startTime > serverTime && !hasEvent) {
            // An advance time of 5 asks for the alert five minutes before the auction starts.
            addReminder(context, 5, startTime,
                    context.getString(R.string.goods_remind, goodsName),
                    content,
                    eventId);
        }

        /*
         * 如果endTime-10分钟 >= 当前时间，插入两个结束提醒闹钟，一个为endTime-10分钟提醒，一个为endTime-5分钟提醒；
         * 否则如果endTime-5分钟 >= 当前时间，插入一个endTime-5分钟提醒；
         * 否则插入一个当前时间+10秒提醒
         */
        long tempTime = endTime - 10 * 60 * 1000;
        // Example: with endTime 8 minutes after server time, tempTime is 2 minutes in the past, so
        // this branch is skipped and a single reminder is set 3 minutes from now. End reminders
        // are inserted on every call and replace earlier events with the same ids.
        if (tempTime >= serverTime) {
            addReminder(context, 0, endTime - 10 * 60 * 1000, context.getString(R.string.goods_remind_end_ten, goodsName), content, eventId + 100000);
            addReminder(context, 0, endTime - 5 * 60 * 1000, context.getString(R.string.goods_remind_end_five, goodsName), content, eventId + 100001);
        } else {
            tempTime = endTime - 5 * 60 * 1000;
            if (tempTime >= serverTime) {
                // Reuses eventId + 100000, the id the ten-minute reminder takes in the other
                // branch; insertEvent deletes the old event with that id first.
                addReminder(context, 0, tempTime, context.getString(R.string.goods_remind_end_five, goodsName), content, eventId + 100000);
            } else {
                // For an end less than five minutes away, or already past, the alert is set ten
                // seconds after the current server time.
                addReminder(context, 0, serverTime + 10000, context.getString(R.string.goods_remind_end, goodsName), content, eventId + 100000);
            }
        }
    }

    /**
     * 添加日历事件
     *
     * @param context    上下文
     * @param advanceTime 提前时间,分钟为单位
     * @param calId      日历账户ID
     * @param startTime  开始时间,时间戳
     * @param title      标题
     * @param content    内容
     * @param eventId    事件ID
     */
    @SuppressLint("MissingPermission")
    private void insertEvent(Context context, int advanceTime, long calId, long startTime, String title, String content, long eventId) {
        // Deleting first lets the insert reuse the caller's _ID without clashing with an existing
        // row.
        if (hasEvent(context, eventId)) {
            deleteEvent(context, eventId);
        }
        // 事件的设定
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, startTime);
        values.put(CalendarContract.Events.DTEND, startTime);  // 对于非重复发生的事件，必须包含DTEND,
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, content);
        values.put(CalendarContract.Events.CALENDAR_ID, calId);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // Sets the row id explicitly so hasEvent and deleteEvent can find it by eventId.
        values.put(CalendarContract.Events._ID, eventId);
        // 添加事件
        Uri newEvent = cr.insert(CalendarContract.Events.CONTENT_URI, values);
        // A null URI means the insert failed and no reminder is attached; otherwise the new row id
        // is parsed from the URI's last path segment.
        if (newEvent == null) {
            return;
        }
        // 事件提醒的设定
        insertReminder(context, advanceTime, Long.parseLong(newEvent.getLastPathSegment()));
    }

    /**
     * 插入事件提醒
     *
     * @param context    上下文
     * @param advanceTime 插入提醒时间
     * @param id         事件ID
     */
    @SuppressLint("MissingPermission")
    private void insertReminder(Context context, int advanceTime, long id) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        // MINUTES is how long before DTSTART the alert fires, and METHOD_ALERT asks for an
        // on-device alert.
        values.put(CalendarContract.Reminders.MINUTES, advanceTime);
        values.put(CalendarContract.Reminders.EVENT_ID, id);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
    }

    /**
     * 删除指定事件
     *
     * @param context 上下文
     * @param eventId 事件ID
     */
    public synchronized void deleteEvent(Context context, long eventId) {
        // Non-positive ids are never deleted.
        if (eventId <= 0) {
            return;
        }
        Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        context.getContentResolver().delete(deleteUri, null, null);
    }

    private static class CalendarReminderHolder {
        private static CalendarReminder instance = new CalendarReminder();
    }
}
