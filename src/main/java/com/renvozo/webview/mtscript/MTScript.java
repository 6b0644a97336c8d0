/*
 * Base for the page commands. It keeps the activity weakly, along with the web view and the
 * command URL, and reads the handler code from the URL. It fetches parameters by running
 * JavaScript in the page and parsing the answer with Gson, and it posts results back on the main
 * thread. The executor calls isNeedProcessInterval to decide on debouncing, then calls execute.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.JavascriptCallback;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One command from the page, e.g. {@code mtcommand://openCamera?handler=3}. Its parameters come from the page's
 * MTJs.getParams(handler); its result goes back through MTJs.postMessage with the same handler.
 */
public abstract class MTScript {
    /**
     * Taken from the web view once, at construction. It is null when the web view is null, and
     * subclasses check it before use.
     */
    protected MTCommandScriptListener mCommandScriptListener;
    /**
     * Held weakly so a script kept by a pending callback does not keep a finished activity alive;
     * getActivity may therefore return null.
     */
    private final WeakReference<Activity> mActivity;
    private final CommonWebView mWebView;
    private final Uri mUri;

    public MTScript(Activity activity, CommonWebView webView, Uri uri) {
        mActivity = new WeakReference<>(activity);
        mWebView = webView;
        mUri = uri;
        if (webView != null) {
            mCommandScriptListener = webView.getMTCommandScriptListener();
        }
    }

    public abstract boolean execute();

    public abstract boolean isNeedProcessInterval();

    public Activity getActivity() {
        return mActivity.get();
    }

    public CommonWebView getWebView() {
        return mWebView;
    }

    public String getHandlerCode() {
        // A missing or empty handler parameter becomes "0"; ?handler=3 gives "3".
        String code = mUri == null ? null : mUri.getQueryParameter("handler");
        return TextUtils.isEmpty(code) ? "0" : code;
    }

    protected String toJson(HashMap map) {
        return new Gson().toJson(map);
    }

    protected String getDefaultCmdJsPost() {
        return MTJavaScriptFactory.createJsPostString(getHandlerCode(), 0);
    }

    /** Loads the script into the page on the main thread. */
    protected void doJsPostMessage(final String message) {
        // WebView calls belong on the main thread, and share results and other callbacks may
        // arrive on any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(message);
            }
        });
    }

    /** Asks the page for this command's parameters and hands them over parsed. */
    protected <T extends UnProguard> void requestParams(final MTScriptParamsCallback<T> callback) {
        mWebView.executeJavascript("MTJs.getParams(" + getHandlerCode() + ")", new JavascriptCallback() {
            @Override
            public void onReceiveValue(String value) {
                T params;
                try {
                    // A parse failure is logged and the callback is never called. A JSON null
                    // answer parses to null and is dropped as well.
                    params = new Gson().fromJson(value, callback.mClass);
                } catch (Exception e) {
                    Utils.e("MTScript", "bad params " + value);
                    return;
                }
                if (params != null) {
                    callback.onReceiveValue(params);
                }
            }
        });
    }

    /** Whether the page's host is on CommonWebView's extra white list; local pages always are. */
    protected boolean isWhiteListHost() {
        // String.valueOf turns a null URL into "null", which has no scheme or host and so ends as
        // false.
        Uri page = Uri.parse(String.valueOf(mWebView.getUrl()));
        if ("file".equals(page.getScheme())) {
            return true;
        }
        String host = page.getHost();
        ArrayList<String> list = CommonWebView.getExtraHostWhiteList();
        if (host == null || list == null) {
            return false;
        }
        for (String allowed : list) {
            // A suffix match needs a dot before it: allowed "example.com" matches "m.example.com"
            // but not "myexample.com".
            if (host.equals(allowed) || host.endsWith("." + allowed)) {
                return true;
            }
        }
        return false;
    }

    public abstract static class MTScriptParamsCallback<T extends UnProguard> {
        /**
         * Kept because the type argument is erased at run time and Gson needs the concrete class.
         */
        final Class<T> mClass;

        public MTScriptParamsCallback(Class<T> clazz) {
            mClass = clazz;
        }

        protected abstract void onReceiveValue(T value);
    }
}
