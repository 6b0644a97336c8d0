/*
 * String storage in one SharedPreferences table per subclass, named by getTableName.
 */
package com.renvozo.business.ads.utils.preference;

import android.content.SharedPreferences;

import java.util.Map;

/** 以 {@link #getTableName()} 为表名的字符串存储 */
public abstract class BasePreference {
    protected abstract String getTableName();

    protected String getValue(String key) {
        return PreferenceUtils.sp(getTableName()).getString(key, null);
    }

    protected void saveValues(PreferenceValues values) {
        SharedPreferences.Editor editor = PreferenceUtils.sp(getTableName()).edit();
        // One editor writes all entries. A null value removes that key.
        for (Map.Entry<String, String> e : values.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }
}
