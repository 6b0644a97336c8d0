/*
 * String-valued map for BasePreference.saveValues. The Long overload stores decimal text, for
 * example 42L as "42".
 */
package com.renvozo.business.ads.utils.preference;

import java.util.HashMap;

/** 待写入的键值，统一以字符串保存 */
public class PreferenceValues extends HashMap<String, String> {
    /**
     * A null Long becomes the text "null".
     */
    public void put(String key, Long value) {
        put(key, String.valueOf(value));
    }
}
