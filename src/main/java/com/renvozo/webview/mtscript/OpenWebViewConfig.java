/*
 * Two public flags, isNeedShareButton and isHideActionBar, both false until set.
 */
package com.renvozo.webview.mtscript;

public class OpenWebViewConfig {
    public boolean isNeedShareButton;
    public boolean isHideActionBar;
}
