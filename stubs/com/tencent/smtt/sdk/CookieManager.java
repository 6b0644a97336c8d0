// Stand-in for the X5 (Tencent TBS) web core's CookieManager: hands on to android.webkit's, the engine that runs here.
package com.tencent.smtt.sdk;

import java.util.Map;

public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    private static android.webkit.CookieManager system() {
        return android.webkit.CookieManager.getInstance();
    }

    public boolean acceptCookie() {
        return system().acceptCookie();
    }

    public void flush() {
        system().flush();
    }

    public String getCookie(String url) {
        return system().getCookie(url);
    }

    public boolean hasCookies() {
        return system().hasCookies();
    }

    public void removeAllCookie() {
        system().removeAllCookie();
    }

    public void removeExpiredCookie() {
        system().removeExpiredCookie();
    }

    public void removeSessionCookie() {
        system().removeSessionCookie();
    }

    public void setAcceptCookie(boolean accept) {
        system().setAcceptCookie(accept);
    }

    public void setCookie(String url, String value) {
        system().setCookie(url, value);
    }

    /** Sets each of a URL's cookies in turn. */
    public void setCookies(Map<String, String[]> cookies) {
        for (Map.Entry<String, String[]> entry : cookies.entrySet()) {
            for (String value : entry.getValue()) {
                system().setCookie(entry.getKey(), value);
            }
        }
    }
}
