/*
 * Callbacks fired when an AdMob ad is opened or fails to load.
 */
package com.renvozo.business.ads.admob.callback;

public interface AdmobActionListener {
    void onOpened();
    void onFailed();
}
