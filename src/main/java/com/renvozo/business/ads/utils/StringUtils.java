package com.renvozo.business.ads.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * String 工具类
 */

public final class StringUtils {

    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * 安全的字符串转化为 int，如果转化失败，返回默认值
     * @param str 需要转化的字符串
     * @param defaultValue 默认值
     * @return 如果转化成功，返回数字值；否则返回 defaultValue
     */
    public static int parseIntOrDefault(@NonNull final String str, int defaultValue) {
        try {
            // Blank text and overflow such as "3000000000" also throw NumberFormatException and
            // keep defaultValue.
            defaultValue = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            LogUtils.logException(e);
        }

        return defaultValue;
    }

    /**
     * 转换成两位小数
     * @return 返回得到的两位小数的字符串结果 .
     */
    public static String formatTwoDecimals(double value) {
        // The default locale picks the separator. For example, 3.14159 gives "3.14", or "3,14" in
        // a comma locale.
        return String.format(Locale.getDefault(), "%.2f", value);
    }

    /**
     * 判断参数字符串 str 中是否包含字符 c
     * @param str 字符串
     * @param c 字符
     * @return true 包含； false 不包含
     */
    public static boolean containsChar(final String str, final char c) {
        // Null or empty text gives false.
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        final char[] chars = str.toCharArray();

        for (char aChar : chars) {
            if (c == aChar) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断参数字符串 整串 content 是否以 字符串 prefix 开头
     * @param content 原始字符串
     * @param prefix 需要判断的字符前缀
     * @return true 是；false 不是
     */
    public static boolean matchesPrefix(final String content, final String prefix) {
        // Unlike String.startsWith, an empty prefix gives false. The comparison is case-sensitive,
        // char by char.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(prefix) || prefix.length() > content.length()) {
            return false;
        }

        final char[] prefixChars = prefix.toCharArray();
        boolean matches = false;

        for (int i = 0, len = prefixChars.length; i < len; ++i) {
            matches = content.charAt(i) == prefixChars[i];
            if (!matches) {
                break;
            }
        }

        return matches;
    }

    /**
     * 把字符串解析为 boolean，如果解析失败，返回默认值
     *
     * @param boolVal 需要转化的字符串
     * @param defaultValue 解析失败后的默认值
     * @return 如果转化成功，返回 boolVal 的值；否则返回默认值 defaultValue
     */
    public static boolean parseBooleanOrDefault(@NonNull final String boolVal, final boolean defaultValue) {
        boolean tempVal = defaultValue;
        try {
            tempVal = Boolean.parseBoolean(boolVal);
            if (DEBUG) {
                LogUtils.d("StringUtils", "parseBoolean : " + tempVal);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return tempVal;
    }

    /**
     * 判断 value 是否有一个为 null 或者 ""
     *
     * @param value 输入的字符串 array
     * @return true 有一个是 null 或者 ""
     */
    public static boolean anyEmpty(final String... value) {
        // With no arguments the result is false. The loop stops at the first null or empty entry.
        for (String i : value) {
            if (i == null || i.isEmpty()) {
                return true;
            }
        }

        return false;
    }

    public static boolean allNotEmpty(final String... value) {
        return !anyEmpty(value);
    }
}
