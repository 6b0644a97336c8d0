/*
 * Holds the StartupListener contract: readiness and status queries, start and stop notices, and a
 * string result.
 */
package com.renvozo.makeup.startup.activity;

public interface StartupCallbacks {

    interface StartupListener{
        boolean isReady();

        int getStatus();

        void onStart();

        void onStop();

        void onResult(String result);
    }
}
