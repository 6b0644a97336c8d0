// Stand-in for the X5 (Tencent TBS) web core's WebIconDatabase: hands on to android.webkit's, the engine that runs here.
package com.tencent.smtt.sdk;

import android.content.ContentResolver;
import android.graphics.Bitmap;

public class WebIconDatabase {
    private static final WebIconDatabase INSTANCE = new WebIconDatabase();

    public interface IconListener {
        void onReceivedIcon(String url, Bitmap icon);
    }

    public static WebIconDatabase getInstance() {
        return INSTANCE;
    }

    private static android.webkit.WebIconDatabase system() {
        return android.webkit.WebIconDatabase.getInstance();
    }

    public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {
        system().bulkRequestIconForPageUrl(cr, where, listener::onReceivedIcon);
    }

    public void close() {
        system().close();
    }

    public void open(String path) {
        system().open(path);
    }

    public void removeAllIcons() {
        system().removeAllIcons();
    }

    public void releaseIconForPageUrl(String url) {
        system().releaseIconForPageUrl(url);
    }

    public void requestIconForPageUrl(String url, IconListener listener) {
        system().requestIconForPageUrl(url, listener::onReceivedIcon);
    }

    public void retainIconForPageUrl(String url) {
        system().retainIconForPageUrl(url);
    }
}
