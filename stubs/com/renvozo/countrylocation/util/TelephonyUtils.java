// Stand-in for the maker's country-location SDK's telephony util: no SIM card, so no ICCID.
package com.renvozo.countrylocation.util;

import android.content.Context;

public class TelephonyUtils {

    public static String getIccid(Context context) {
        return null;
    }
}
