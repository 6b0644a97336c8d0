/*
 * Reads the stored privacy agreement state and maps the country code from CountryHelper to privacy
 * regions.
 */
package com.renvozo.makeupcore.privacy;

import com.renvozo.library.util.data.PrefsUtil;
import com.renvozo.makeupcore.country.CountryHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 隐私协议状态（"privacy" 表的 AGREEMENT_STATE：0 未选，1 同意，2 拒绝）和按国家划分的隐私区域
 */
public class PrivacyPreferences {

    private static final Set<String> ASIA = new HashSet<>(Arrays.asList("CN", "HK", "MO", "TW", "JP", "KR", "SG",
            "MY", "TH", "VN", "ID", "PH", "IN", "KH", "LA", "MM", "BN", "MN", "BD", "PK", "LK", "NP"));

    private static int getState() {
        // An unset state reads as 0, so the user counts as neither accepted nor declined.
        return PrefsUtil.getInt("privacy", "AGREEMENT_STATE", 0);
    }

    public static boolean isAccepted() {
        return getState() == 1;
    }

    public static boolean isDeclined() {
        return getState() == 2;
    }

    /**
     * 中国大陆以外即为海外
     */
    public static boolean isOverseas() {
        // The comparison ignores case, so "cn" is not overseas. An empty code counts as overseas.
        return !"CN".equalsIgnoreCase(CountryHelper.getCountryInfo().getCountry_code());
    }

    public static boolean isAsia() {
        // The code is upper-cased first, so "jp" matches "JP". A code outside the set, such as
        // "US", is not Asia.
        return ASIA.contains(CountryHelper.getCountryInfo().getCountry_code().toUpperCase());
    }
}
