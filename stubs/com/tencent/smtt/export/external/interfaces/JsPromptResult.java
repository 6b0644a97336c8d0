// Stand-in for the X5 (Tencent TBS) JsPromptResult over the host's android.webkit.JsPromptResult.
package com.tencent.smtt.export.external.interfaces;

public class JsPromptResult {
    private final android.webkit.JsPromptResult result;

    public JsPromptResult(android.webkit.JsPromptResult result) {
        this.result = result;
    }

    public void cancel() {
        if (result != null) {
            result.cancel();
        }
    }
}
