package com.renvozo.mtcpweb.jsbridge;

/**
 * The browser page's side of the bridge's navigation commands.
 */
public interface NavigationCallback {
    void finishPage();

    void setState(int state);

    /** The page at url wants eventName instead of going back. */
    void onBackEvent(String url, String eventName);

    /** The page at url wants eventName instead of being closed. */
    void onCloseEvent(String url, String eventName);
}
