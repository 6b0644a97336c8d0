/*
 * Adapts WebViewFragment's callback interface to two overridable hooks; every other event is
 * ignored.
 */
package com.renvozo.makeupcore.webview;

import com.renvozo.webview.listener.MTCommandScriptListener;

/**
 * The web screen's side of WebViewFragment: share requests arrive as onShare, and the page's share-button
 * requests as setTopBarVisible.
 */
public class WebViewCallback implements WebViewFragment.WebViewCallback {
    public void onShare(String title, String content, String imagePath, String targetUrl,
                        MTCommandScriptListener.ShareCallback callback) {
    }

    public void setTopBarVisible(boolean visible) {
    }

    @Override
    public void onScrolled(int x, int y) {
    }

    @Override
    public void onLoadUrlRequested(String url) {
    }

    @Override
    public void onShareRequested(String title, String desc, String url, String imgUrl,
                                 MTCommandScriptListener.ShareCallback callback) {
        // The argument order differs: desc becomes content, and imgUrl moves ahead of url to match
        // onShare's parameters.
        onShare(title, desc, imgUrl, url, callback);
    }

    @Override
    public void onSpecialUri(boolean isSpecialUri) {
        // The fragment's special-URI flag drives the top bar's visibility directly.
        setTopBarVisible(isSpecialUri);
    }

    @Override
    public void onFullScreenChanged(boolean isFullScreen) {
    }
}
