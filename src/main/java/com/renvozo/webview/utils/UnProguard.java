package com.renvozo.webview.utils;

/**
 * Marks the models that Gson fills from the page's JSON.
 */
public interface UnProguard {
}
