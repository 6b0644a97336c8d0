package com.renvozo.webview.core;

import java.util.Map;

/**
 * Process-wide singleton; the constructor is private, so getInstance is the only way to get it.
 */
public class CommonCookieManager {
    private static final String LOG_TAG = "CommonCookieManager";
    private static volatile CommonCookieManager sCommonCookieManager;

    /**
     * Lazily creates the single instance on first use. The volatile field publishes it fully to
     * other threads.
     */
    public static synchronized CommonCookieManager getInstance() {
        if (sCommonCookieManager == null) {
            synchronized (CommonCookieManager.class) {
                if (sCommonCookieManager == null) {
                    sCommonCookieManager = new CommonCookieManager();
                }
            }
        }
        return sCommonCookieManager;
    }

    private Object __lock__;

    private CommonCookieManager() {
    }

    public boolean acceptCookie() {
        return false;
    }

    public void flush() {
    }

    public String getCookie(String url) {
        return null;
    }

    public boolean hasCookies() {
        return false;
    }

    public void removeAllCookie() {

    }

    public void removeExpiredCookie() {
    }

    public void removeSessionCookie() {

    }

    public void setAcceptCookie(boolean accept) {

    }

    public void setCookie(String url, String value) {

    }

    public void setCookies(Map<String, String[]> cookies) {
    }
}
