/*
 * Provides tagged logging entry points and a helper that turns backslash-u escape sequences in
 * text into the characters they encode. logDebug, logInfo and logError route through debug, info
 * and error under the tag LogUtil. logWebSocket uses the error level under its own webSocket tag.
 */
package com.peldaza.sbk.util;

public class Logger {

    private static final String TAG = "LogUtil";

    /**
     * webSocket日志
     */
    private static final String TAG_WEB_SOCKET = "webSocket";

    public static void debug(String tag, String message) {
    }

    public static void logDebug(String message) {
        debug(TAG, message);
    }

    public static void logInfo(String message) {
        info(TAG, message);
    }

    public static void logError(String message) {
        error(TAG, message);
    }

    public static void logWebSocket(String message) {
        error(TAG_WEB_SOCKET, message);
    }

    public static void info(String tag, String message) {
    }

    public static void error(String tag, String message) {
    }

    /**
     * Scans char by char. A backslash followed by u or U and four hex digits becomes one
     * character, and the index skips past the escape, so backslash-u0041 yields A. A backslash in
     * the last five characters is copied as is, since a full six-character escape cannot fit
     * there. When the digits are not hex, the backslash is kept and the rest is copied literally.
     * Null returns null.
     */
    public static String decodeUnicodeEscapes(String original) {
        if (original == null) return null;

        StringBuilder sb = new StringBuilder();
        int total = original.length();

        for (int i = 0; i < total; i++) {
            char current = original.charAt(i);
            if (current == '\\') {
                if (i < total - 5) {
                    if (original.charAt(i + 1) == 'u' || original.charAt(i + 1) == 'U') {
                        try {
                            char uni = (char) Integer.parseInt(original.substring(i + 2, i + 6), 16);
                            sb.append(uni);
                            i = i + 5;
                        } catch (NumberFormatException e) {
                            sb.append(original.charAt(i));
                        }
                    } else {
                        sb.append(original.charAt(i));
                    }
                } else {
                    sb.append(original.charAt(i));
                }
            } else {
                sb.append(original.charAt(i));
            }
        }

        return sb.toString();
    }
}
