/*
 * Web view that forwards each scroll change to one optional callback.
 */
package com.renvozo.makeupcore.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvozo.webview.core.CommonWebView;

/**
 * A CommonWebView that reports its scroll position.
 */
public class ObservableWebView extends CommonWebView {
    private OnScrollChangedCallback onScrollChangedCallback;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The super call runs first so the view's own scroll handling finishes before the
        // callback. Only the new x and y are passed on.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedCallback != null) {
            onScrollChangedCallback.onScrollChanged(l, t);
        }
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        // Replaces any earlier callback; passing null stops the reporting.
        this.onScrollChangedCallback = callback;
    }

    public interface OnScrollChangedCallback {
        void onScrollChanged(int x, int y);
    }
}
