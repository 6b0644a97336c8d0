// Stand-in for the maker's AR core kit (native AR rendering library): init and test mode do nothing.
package com.renvozo.makeup.library.arcorekit;

import android.content.Context;

public class ArCoreKit {

    public static void init(Context context) {
    }

    public static void setTestMode(boolean testMode) {
    }
}
