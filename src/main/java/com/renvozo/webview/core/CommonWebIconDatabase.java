package com.renvozo.webview.core;

import android.content.ContentResolver;
import android.graphics.Bitmap;

/**
 * Lazily created process-wide singleton; getInstance is synchronized, so only one is ever built.
 */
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
    }

    public void close() {
    }

    public void open(String path) {
    }

    public void removeAllIcons() {
    }

    public void releaseIconForPageUrl(String url) {
    }

    public void requestIconForPageUrl(String url, final IconListener listener){
    }

    public void retainIconForPageUrl(String url) {
        
    }

    /**
     * Called with the page URL and its icon bitmap.
     */
    public interface IconListener {
        void onReceivedIcon(String url, Bitmap icon);
    }

}
