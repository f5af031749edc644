/*
 * Static text helpers for a UI: clipboard read and write, undoing backslash escapes, full-width
 * conversion, phone and digit grouping, minute:second formatting, label joining, and attaching a
 * Drawable as an ImageSpan before or after a label. Each method works on its arguments alone and
 * keeps no state. The span helpers pad the text with spaces and place the image over a padding
 * character, so the label's own characters are not covered.
 */
package com.peldaza.sbk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class TextHelper {
    public static void copyToClipboard(Context context, String labelTxt, String info) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // With no clipboard service the copy is skipped silently.
        if (cm != null) {
            ClipData mClipData = ClipData.newPlainText(labelTxt, info);
            cm.setPrimaryClip(mClipData);
        }
    }

    /**
     * 将字符串中的 \\uXXXX 转义还原为对应字符，\\t、\\r、\\n、\\f 还原为控制字符，
     * 其他转义字符去掉反斜杠后保留，非转义字符原样保留；非法的十六进制字符会追加 "error coding"
     * @param utfString input escaped string.
     * @return output un-escaped string.
     */
    public static String decodeUnicodeEscapes(String utfString){
        int length = utfString.length();
        StringBuilder sb = new StringBuilder(length);
        int i = 0;
        while (i < length) {
            char c = utfString.charAt(i++);
            if (c == '\\') {
                c = utfString.charAt(i++);
                if (c == 'u') {
                    int value = 0;
                    for (int j = 0; j < 4; j++) {
                        c = utfString.charAt(i++);
                        switch (c) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + c - '0';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + c - 'A';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + c - 'a';
                                break;
                            default:
                                sb.append("error coding");
                                break;
                        }
                    }
                    sb.append((char) value);
                } else {
                    if (c == 't') {
                        c = '\t';
                    } else if (c == 'r') {
                        c = '\r';
                    } else if (c == 'n') {
                        c = '\n';
                    } else if (c == 'f') {
                        c = '\f';
                    }
                    sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Maps printable ASCII below 0x7F to its full-width form; control chars and chars at 0x7F and
     * above are left as they are.
     */
    public static String toFullWidth(@NonNull String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                // Space lies outside the shifted range and maps to the ideographic space U+3000
                // instead.
                c[i] = '\u3000';
            } else if (c[i] > ' ' && c[i] < '\177') {
                // 65248 is 0xFEE0, the distance from ASCII to the full-width forms block; for
                // example 'A' (0x41) becomes 0xFF21, the full-width A.
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    public static String formatMobileNumber(String phoneNumber) {
        StringBuilder result = new StringBuilder();
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Splits as 3-4-rest, for example "13812345678" gives "138-1234-5678"; a length of 3
            // to 6 gives only the first three digits and a dash, so "12345" gives "123-", and
            // shorter input gives an empty string.
            if (phoneNumber.length() >= 3) result.append(phoneNumber.substring(0, 3)).append("-");
            if (phoneNumber.length() >= 7) result.append(phoneNumber.substring(3, 7)).append("-");
            if (phoneNumber.length() >= 7) result.append(phoneNumber.substring(7, phoneNumber.length()));
        }
        return result.toString();
    }


    public static String formatGroupedNumber(String numberStr) {
        if(!TextUtils.isEmpty(numberStr)){
            StringBuilder sb = new StringBuilder();
            // Groups only when longer than six characters, for example "1234567" gives "123 456
            // 7"; lengths up to six, null and empty are returned unchanged.
            if(numberStr.length()>3){
                sb.append(numberStr.substring(0,3)).append(" ");
                if(numberStr.length()>6){
                    sb.append(numberStr.substring(3,6)).append(" ");
                    sb.append(numberStr.substring(6,numberStr.length()));
                    return sb.toString();
                }
            }
        }
        return numberStr;
    }

    public static CharSequence appendIconSpan(String firstLineTxt, Drawable drawable) {
        CharSequence ref = firstLineTxt;
        if (!TextUtils.isEmpty(firstLineTxt) && null != drawable) {
            // The trailing space is the character the image replaces, so the text itself stays
            // visible.
            firstLineTxt += " ";
            SpannableString spannableString = new SpannableString(firstLineTxt);
            int length = spannableString.length();
            int paddingLeft = 10;
            // Shifting the bounds 10 pixels right leaves a gap between the text and the icon.
            drawable.setBounds(paddingLeft, 0, paddingLeft + drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            spannableString.setSpan(imageSpan, length - 1, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ref = spannableString;
        }
        return ref;
    }

    public static CharSequence prependIconSpan(String firstLineTxt, Drawable drawable) {
        CharSequence ref = firstLineTxt;
        if (!TextUtils.isEmpty(firstLineTxt) && null != drawable) {
            // Two spaces are prepended: the image covers only the first, and the second stays as a
            // gap before the text.
            firstLineTxt = "  " + firstLineTxt;
            SpannableString spannableString = new SpannableString(firstLineTxt);
            int end = spannableString.length();
            int start = 0;
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            // end-end+1 is always 1, so the span covers just index 0 whatever the text length.
            spannableString.setSpan(imageSpan, start, end-end+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ref = spannableString;
        }
        return ref;
    }

    public static CharSequence prependIconSpanSized(String firstLineTxt, Drawable drawable, int width, int height) {
        CharSequence ref = firstLineTxt;
        if (!TextUtils.isEmpty(firstLineTxt) && null != drawable) {
            firstLineTxt = "  " + firstLineTxt;
            SpannableString spannableString = new SpannableString(firstLineTxt);
            int start = 0;
            // Uses the caller's width and height instead of the drawable's intrinsic size.
            drawable.setBounds(0, 0, width, height);
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            spannableString.setSpan(imageSpan, start, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ref = spannableString;
        }
        return ref;
    }

    public static String getClipboardText(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null clip text is returned as an empty string.
        CharSequence text = cmb.getText();
        return text == null ? "" : text.toString();
    }

    public static String formatMinutesSeconds(long minutes, long seconds) {
        StringBuilder stringBuilder = new StringBuilder();
        // Values below 10 get one leading zero, so (5, 7) gives "05:07" and (125, 3) gives
        // "125:03".
        if (minutes < 10) {
            stringBuilder.append("0").append(minutes);
        } else {
            stringBuilder.append(minutes);
        } stringBuilder.append(":");
        if (seconds < 10) {
            stringBuilder.append("0").append(seconds);
        } else {
            stringBuilder.append(seconds);
        }
        return stringBuilder.toString();
    }

    @NonNull
    public static String joinWithSeparator(String productType, String category) {
        String result;
        // Category comes first, so ("Phone", "Electronics") gives "Electronics / Phone"; if only
        // one is non-empty it is returned alone, and "" if both are empty.
        if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(productType))
            result = category + " / " + productType;
        else if (!TextUtils.isEmpty(category)) result = category;
        else if (!TextUtils.isEmpty(productType)) result = productType;
        else result = "";
        return result;
    }
}
