/*
 * Callbacks for the startup ad: when it shows and when it ends.
 */
package com.renvozo.makeup.startup.ad;

public interface StartupAdListener {

    void onAdShow();

    void onAdFinish();
}
