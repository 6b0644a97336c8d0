// Stand-in for the maker's account SDK's logger: writes to logcat.
package com.renvozo.library.account.util;

import android.util.Log;

public class AccountSdkLog {

    public static void debug(String msg) {
        Log.d("AccountSdk", msg);
    }
}
