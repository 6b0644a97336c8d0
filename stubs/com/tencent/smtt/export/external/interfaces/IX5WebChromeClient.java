// Stand-in for the X5 (Tencent TBS) IX5WebChromeClient.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
