/*
 * Turns the SDK's icon callback for single-page requests into CommonWebIconDatabase.IconListener
 * calls, passing url and bitmap unchanged.
 */
package com.renvozo.webview.core;

import android.graphics.Bitmap;

class PageIconForwarder implements com.tencent.smtt.sdk.WebIconDatabase.IconListener {
    final CommonWebIconDatabase.IconListener iconListener;
    final CommonWebIconDatabase database;
    PageIconForwarder(CommonWebIconDatabase database, final CommonWebIconDatabase.IconListener listener) {
        this.database = database;
        this.iconListener = listener;
    }
    public void onReceivedIcon(String url, Bitmap icon) {
        // A null listener is allowed; the icon is then ignored.
        if (iconListener != null) {
            iconListener.onReceivedIcon(url, icon);
        }
    }
}
