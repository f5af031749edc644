/*
 * Checks whether an account has real-name identity or legal-person details filled in, treating a
 * check as passed only when both of its fields are non-empty.
 */
package com.peldaza.sbk.util;

import android.text.TextUtils;

import com.peldaza.sbk.mvp.model.AccountInfo;

/**
 * 与用户相关
 */

public class AccountUtils {
    /**
     * 是否已经实名认证
     *
     * @param accountInfo 用户信息
     */
    public static boolean isIdentityVerified(AccountInfo accountInfo) {
        // accountInfo must not be null. A name without an ID number, or the reverse, counts as not
        // verified.
        return !TextUtils.isEmpty(accountInfo.getIdName()) && !TextUtils.isEmpty(accountInfo.getIdCard());
    }

    /**
     * True only when both the legal person's name and card number are non-empty.
     */
    public static boolean isLegalPersonVerified(AccountInfo accountInfo) {
        return !TextUtils.isEmpty(accountInfo.getLegal_person())
                && !TextUtils.isEmpty(accountInfo.getLegal_person_card_no());
    }

}
