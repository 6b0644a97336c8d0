/*
 * Forwards to PrivacyPreferences, so overseas means any country code other than CN.
 */
package com.renvozo.makeupcore.util;

import com.renvozo.makeupcore.privacy.PrivacyPreferences;

public class RegionUtil {

    public static boolean isOverseas() {
        return PrivacyPreferences.isOverseas();
    }
}
