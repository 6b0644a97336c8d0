/*
 * Allows network access unless the stored privacy state is declined; users who have not chosen yet
 * are allowed.
 */
package com.renvozo.makeupcore.util;

import com.renvozo.makeupcore.privacy.PrivacyPreferences;

/**
 * 隐私闸门：用户拒绝隐私协议后不允许 SDK 联网
 */
public class NetworkUtil {

    public static boolean isNetworkAllowed() {
        return !PrivacyPreferences.isDeclined();
    }
}
