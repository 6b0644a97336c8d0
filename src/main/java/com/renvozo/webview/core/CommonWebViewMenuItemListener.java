package com.renvozo.webview.core;

import android.view.MenuItem;

class CommonWebViewMenuItemListener implements MenuItem.OnMenuItemClickListener {
    CommonWebView webView;

    /**
     * Always returns false, so the click is never consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}
