/*
 * Handles the share command. It fetches the page's parameters, passes them to the host's share
 * listener, and posts the outcome back to the page under the command's handler code. Subclasses
 * change only share(), keeping the parameter fetch and the result callback.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.utils.UnProguard;

/**
 * The page asks the host to share it; the share result goes back to the page.
 */
public class MTCommandShareScript extends MTScript {
    public static final String MT_SCRIPT = "share";

    public MTCommandShareScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    @Override
    public boolean execute() {
        // The work continues after the page returns its parameters, so true here only means the
        // URL was taken. With no listener or a gone activity, the page gets no answer.
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model params) {
                Activity activity = getActivity();
                if (mCommandScriptListener != null && activity != null) {
                    share(activity, params, new PageShareCallback());
                }
            }
        });
        return true;
    }

    protected void share(Activity activity, Model params, MTCommandScriptListener.ShareCallback callback) {
        mCommandScriptListener.onWebViewShare(activity, params.image, params.title, params.content, params.link, callback);
    }

    /**
     * An inner class, so results go out through this script's handler code. Success posts {code:
     * 0} and failure posts {code: 110}.
     */
    class PageShareCallback implements MTCommandScriptListener.ShareCallback {
        @Override
        public void onShareSuccess() {
            doJsPostMessage(getDefaultCmdJsPost());
        }

        @Override
        public void onShareFailure() {
            doJsPostMessage(MTJavaScriptFactory.createJsPostString(getHandlerCode(), 110));
        }

        @Override
        public void onShareSuccess(String platform) {
            // platform is placed between single quotes in the posted object, e.g. {code: 0,
            // platform: 'x'}.
            doJsPostMessage(MTJavaScriptFactory.createJsPostString(getHandlerCode(), "{code: 0, platform: '" + platform + "'}"));
        }
    }

    /**
     * Filled by Gson from the page's JSON. A missing layoutMode stays 0 and missing strings stay
     * null. share() uses image, title, content and link; sharePhoto uses title and layoutMode.
     */
    public static class Model implements UnProguard {
        public String title;
        public String content;
        public String image;
        public String link;
        public int layoutMode;
    }
}
