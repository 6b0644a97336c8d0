package com.renvozo.business.ads.utils;

import java.util.Arrays;

/**
 * Object 工具类
 */

public final class ObjectUtils {

    /**
     *  计算 hash code
     *
     *  <pre>
     *      ObjectUtils.hashCodeOf(this.a, this.b, this.c);
     *  </pre>
     *
     * @param values 一组值
     * @return  返回计算后的 hash code
     */
    public static int hashCodeOf(final Object... values) {
        // Order matters and null elements hash as 0. For example, (a, b) and (b, a) usually give
        // different codes.
        return Arrays.hashCode(values);
    }

    /**
     * string 工具类
     * @param value 输入的值，可以为 null
     * @return null 的时候返回 ""，否则返回 value.toStirng()
     */
    public static String toStringSafe(final Object value) {
        return value != null ? value.toString() : "";
    }

    /**
     * 比较工具类
     * @return
     *      a == null && b == null ->   true   a 和 b 都是 null 的时候相等
     *      a == null || b == null ->   false  a 和 b 任意有一个是 null，equals 为 false
     *      a != null && b != null ->   a == b || a.equals(b)
     */
    public static boolean equalsSafe(final Object a, final Object b) {
        // The identity check covers both-null and same-instance cases before equals is ever
        // called.
        return a == b || (a != null && a.equals(b));
    }


    /**
     * 转化为 Long 类型数据
     * @param value 输入的值，可以为 null
     * @return Long 对象
     */
    public static Long toLong(final Object value) {
        if (value == null) {
            return 0L;
        }

        if (value instanceof Number) {
            // Fractions are truncated, e.g. 12.9 gives 12.
            return ((Number) value).longValue();
        }

        if (value instanceof CharSequence) {
            try {
                // Only whole decimal integers parse. "12.5" or " 7" throws and falls through to 0.
                return Long.valueOf(value.toString());
            } catch (NumberFormatException e) {
                LogUtils.logException(e);
            }
        }

        return 0L;
    }

    /**
     * 转化为 boolean 类型数据
     * @param value 输入值
     * @return true/ false
     */
    public static Boolean toBoolean(final Object value) {
        if (value == null) {
            return false;
        }

        if (value instanceof Boolean) {
            return (Boolean) value;
        }

        if (value instanceof CharSequence) {
            // Only "true", in any case, yields true. All other text yields false.
            return Boolean.valueOf(value.toString());
        }

        // intValue truncates first, so 0.5 gives false.
        return value instanceof Number && ((Number)value).intValue() != 0;
    }
}
