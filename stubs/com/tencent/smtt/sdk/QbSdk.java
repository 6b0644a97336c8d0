// Stand-in for the X5 (Tencent TBS) QbSdk: there is no X5 core here, so the system WebView is always used.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    /** No X5 core to load: reports the init finished without one. */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }

    public static void forceSysWebView() {
    }

    public static void unForceSysWebView() {
    }

    public static int getTbsVersion(Context context) {
        return 0;
    }
}
