/*
 * Wraps the SDK's WebIconDatabase in one lazily created instance. Each method looks up
 * WebIconDatabase.getInstance() and delegates to it. The two request methods wrap the caller's
 * IconListener in BulkIconForwarder or PageIconForwarder, so callers only use this class's
 * IconListener interface.
 */
package com.renvozo.webview.core;

import android.content.ContentResolver;
import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebIconDatabase;

public class CommonWebIconDatabase {
    private static CommonWebIconDatabase sWebIconDatabase;

    public static synchronized CommonWebIconDatabase getInstance() {
        if (sWebIconDatabase == null) {
            sWebIconDatabase = new CommonWebIconDatabase();
        }
        return sWebIconDatabase;
    }

    private CommonWebIconDatabase(){
    }

    public void bulkRequestIconForPageUrl(ContentResolver cr, String where, final IconListener listener){
        // The SDK runs the bulk lookup with the given resolver and where clause; each icon found
        // reaches the listener through BulkIconForwarder.
        WebIconDatabase.getInstance().bulkRequestIconForPageUrl(cr, where, new BulkIconForwarder(this, listener));
    }

    public void close() {
        WebIconDatabase.getInstance().close();
    }

    public void open(String path) {
        WebIconDatabase.getInstance().open(path);
    }

    public void removeAllIcons() {
        WebIconDatabase.getInstance().removeAllIcons();
    }

    public void releaseIconForPageUrl(String url) {
        WebIconDatabase.getInstance().releaseIconForPageUrl(url);
    }

    public void requestIconForPageUrl(String url, final IconListener listener){
        // The icon for this page reaches the listener through PageIconForwarder, which skips the
        // call when the listener is null.
        WebIconDatabase.getInstance().requestIconForPageUrl(url, new PageIconForwarder(this, listener));
    }

    public void retainIconForPageUrl(String url) {
        WebIconDatabase.getInstance().retainIconForPageUrl(url);
    }

    /**
     * Receives the page url and its icon bitmap, as passed on by the forwarders.
     */
    public interface IconListener {
        void onReceivedIcon(String url, Bitmap icon);
    }

}
