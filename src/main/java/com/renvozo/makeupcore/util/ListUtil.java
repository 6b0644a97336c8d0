/*
 * Null-tolerant emptiness check: null and empty lists both count as empty.
 */
package com.renvozo.makeupcore.util;

import java.util.List;

public class ListUtil {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
