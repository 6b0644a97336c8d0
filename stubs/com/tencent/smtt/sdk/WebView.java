// Stand-in for the X5 (Tencent TBS) web core's WebView: the host's android.webkit.WebView runs underneath; no X5 core.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** No X5 core is present, so there is no X5 extension. */
    public Object getX5WebViewExtension() {
        return null;
    }
}
