/*
 * getDefaultString returns null, so callers must handle null rather than text.
 */
package com.renvozo.util;

/**
 * 返回默认文本，当前为 null
 */

public class EmptyStrings {
    public static String getDefaultString() {
        return null;
    }
}
