/*
 * Resolves the user's country code from the "country_info" preferences, falling back to the system
 * locale.
 */
package com.renvozo.makeupcore.country;

import android.text.TextUtils;

import com.renvozo.library.util.data.PrefsUtil;

import java.util.Locale;

/**
 * 用户所在国家：用户选过的国家码，未选时取系统区域的国家码
 */
public class CountryHelper {

    private static final String TABLE = "country_info";

    public static class CountryInfo {
        private final String country_code;

        CountryInfo(String countryCode) {
            country_code = countryCode;
        }

        public String getCountry_code() {
            return country_code;
        }
    }

    public static void setCountryChosen(boolean chosen) {
        PrefsUtil.putBoolean(TABLE, "COUNTRY_CHOSEN", chosen);
    }

    public static void setCountryCode(String code) {
        PrefsUtil.putString(TABLE, "COUNTRY_CODE", code);
    }

    public static CountryInfo getCountryInfo() {
        // The stored code counts only while COUNTRY_CHOSEN is true. For example, a stored "JP"
        // with chosen false yields "", so the locale's country, such as "US", is used instead. An
        // empty stored code falls back the same way.
        String code = PrefsUtil.getBoolean(TABLE, "COUNTRY_CHOSEN", false) ? PrefsUtil.getString(TABLE, "COUNTRY_CODE", "") : "";
        return new CountryInfo(TextUtils.isEmpty(code) ? Locale.getDefault().getCountry() : code);
    }
}
