package com.peldaza.sbk.util;

import android.text.TextUtils;

public class StringValidator {
    /**
     * 验证字符串是否为 null 或 空字串
     *
     * @param str 待验证字符串
     * @return `true` 为 null 或 空字串；`false`反之
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 验证字符串是否为 null 或 空字串，null 和 "" 都视为 空串
     */
    public static boolean isEmptyText(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * 检查字符串是否太短
     *
     * @return `true` 字符串是 null、空串或者长度小于 6
     */
    public static boolean isTooShort(String text) {
        // Fewer than six characters, e.g. "12345", counts as too short.
        return TextUtils.isEmpty(text) || text.length() < 6;
    }

    /**
     * 检查手机号是否不合法
     *
     * @param phone 手机号
     * @return `true` 不合法，`false` 合法
     */
    public static boolean isInvalidPhoneNumber(String phone) {
        // Only the length is checked: any 11 characters pass, digits or not.
        return TextUtils.isEmpty(phone) || phone.length() != 11;
    }

    /**
     * 检查字符串是否不合法
     */
    public static boolean isInvalidCode(String code) {
        // Valid only at exactly six characters.
        return TextUtils.isEmpty(code) || code.length() != 6;
    }
}
