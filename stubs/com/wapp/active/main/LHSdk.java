// Stand-in for the app-reactivation ("lahuo") SDK: init does nothing.
package com.wapp.active.main;

import android.content.Context;

public class LHSdk {
    private static final LHSdk INSTANCE = new LHSdk();

    public static LHSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String channelId, String appKey) {
    }
}
