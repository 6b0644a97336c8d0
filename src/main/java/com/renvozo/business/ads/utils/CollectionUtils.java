/*
 * Null-tolerant emptiness checks and list formatting.
 */
package com.renvozo.business.ads.utils;

import java.util.Collection;
import java.util.List;

public final class CollectionUtils {
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static String listToString(List<?> list) {
        // A null list gives the text "null"; otherwise the list's own toString is used, for
        // example "[a, b]".
        return String.valueOf(list);
    }
}
