/*
 * Wraps the SDK's CookieManager behind one lazily created instance. Every method looks up
 * CookieManager.getInstance() on each call and passes its arguments straight through. This class
 * keeps no cookie state of its own, so its answers always reflect that shared manager.
 */
package com.renvozo.webview.core;

import com.tencent.smtt.sdk.CookieManager;

import java.util.Map;

public class CommonCookieManager {
    private static final String LOG_TAG = "CommonCookieManager";
    private static volatile CommonCookieManager sCommonCookieManager;

    /**
     * The method is synchronized, so at most one instance is ever built, however many threads call
     * it at once.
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
        return CookieManager.getInstance().acceptCookie();
    }

    public void flush() {
        CookieManager.getInstance().flush();
    }

    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    public boolean hasCookies() {
        return CookieManager.getInstance().hasCookies();
    }

    public void removeAllCookie() {
        CookieManager.getInstance().removeAllCookie();
    }

    public void removeExpiredCookie() {
        CookieManager.getInstance().removeExpiredCookie();
    }

    public void removeSessionCookie() {
        CookieManager.getInstance().removeSessionCookie();
    }

    public void setAcceptCookie(boolean accept) {
        CookieManager.getInstance().setAcceptCookie(accept);
    }

    /**
     * The value is handed to the SDK manager as given; no parsing or validation happens here.
     */
    public void setCookie(String url, String value) {
        CookieManager.getInstance().setCookie(url, value);
    }

    public void setCookies(Map<String, String[]> cookies) {
        CookieManager.getInstance().setCookies(cookies);
    }
}
