/*
 * Hosts a CommonWebView page in a fragment and connects it to the hosting screen. The page URL
 * arrives as a CommonWebViewExtra in the arguments. onViewCreated reads it, builds the loading
 * dialog and views, wires a URL interceptor, a command-script handler and a full-screen chrome
 * client, then requests the URL. Page events go out through the optional WebViewCallback. As a
 * NavigationCallback, the page can register back and close events for a URL, and goBack dispatches
 * those to the page instead of navigating.
 */
package com.renvozo.makeupcore.webview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetUtils;
import com.renvozo.makeupcore.R;
import com.renvozo.makeupcore.dialog.loading.LoadingDialogBuilder;
import com.renvozo.makeupcore.fragment.BaseFragment;
import com.renvozo.makeupcore.protocol.mtscript.MTScriptExecutor;
import com.renvozo.makeupcore.widget.ObservableWebView;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.mtcpweb.jsbridge.NavigationCallback;
import com.renvozo.schemetransfer.SchemeHandler;
import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.mtscript.MTCommandScriptExecutor;

import java.lang.ref.WeakReference;

/**
 * 通用WebView Fragment
 */
public class WebViewFragment extends BaseFragment implements View.OnClickListener, NavigationCallback {

    public static final String logTag = "Debug_" + WebViewFragment.class.getSimpleName();

    private CommonWebViewExtra extra;
    private ObservableWebView webView;
    private Dialog loadingDialog;
    private View netErrorLayout;

    /**
     * Optional host listener. Every use checks it for null, so events are dropped until
     * setCallback is called.
     */
    private WebViewCallback callback;
    // events the page asked for instead of going back or closing, while it shows navigationUrl
    private String navigationUrl, backEvent, closeEvent;

    public static WebViewFragment newInstance(CommonWebViewExtra extra) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        // The key is the class's simple name, the same one readArguments reads back.
        bundle.putParcelable(CommonWebViewExtra.class.getSimpleName(), extra);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meitu_webview_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be read before initViews, because the request at the end of the wiring
        // uses extra.mUrl.
        readArguments();
        initViews(view);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        // A dialog still showing when its activity goes away would leak its window, so it is
        // dismissed here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the web view; super is not called.
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_webview_net_error_layout) {
            // Tapping the error layout retries. With no network it shows a toast and the layout
            // stays; otherwise the layout is hidden and the page reloads.
            if (!NetUtils.isNetworkAvailable(BaseApplication.getApplication())) {
                ToastUtil.show(R.string.error_network);
            } else {
                netErrorLayout.setVisibility(View.GONE);
                webView.reload();
            }
        }
    }

    public boolean goBack() {
        // Page-registered events apply only while the web view still shows the URL they were
        // registered for.
        if (webView != null && TextUtils.equals(navigationUrl, webView.getUrl())) {
            // With history available the back event is used, otherwise the close event. For
            // example, on the first page with close event onClose, this runs
            // MTJs.dispatchEvent('onClose') and returns true.
            String event = webView.canGoBack() ? backEvent : closeEvent;
            if (event != null) {
                loadUrl("javascript:MTJs.dispatchEvent('" + event + "');");
                return true;
            }
        }
        // Otherwise this is ordinary history navigation; false means nothing was consumed.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void onShare(String title, String subTitle, String url, String imgUrl,
                        MTCommandScriptListener.ShareCallback callback) {
        // With no callback the share request is dropped, and the ShareCallback is never invoked.
        if (this.callback != null) {
            this.callback.onShareRequested(title, subTitle, url, imgUrl, callback);
        }
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void finishPage() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** State 0 (the only one pages set) drops the page's back and close events. */
    @Override
    public void setState(int state) {
        // The state value is ignored and any call clears both events. navigationUrl is kept, but
        // it has no effect while both events are null.
        backEvent = closeEvent = null;
    }

    @Override
    public void onBackEvent(String url, String eventName) {
        // Each registration replaces the URL shared by both events, so back and close events
        // registered on different pages both match only the later URL.
        navigationUrl = url;
        backEvent = eventName;
    }

    @Override
    public void onCloseEvent(String url, String eventName) {
        navigationUrl = url;
        closeEvent = eventName;
    }

    public void setCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    private void readArguments() {
        if (getArguments() != null) {
            extra = getArguments().getParcelable(CommonWebViewExtra.class.getSimpleName());
        }
        // Falls back to a default extra, so the wiring can read extra.mUrl without a null check.
        if (extra == null) {
            extra = new CommonWebViewExtra();
        }
    }

    private void initViews(View view) {
        // The dialog can be cancelled with back, but not by tapping outside it.
        loadingDialog = new LoadingDialogBuilder(getActivity()).setCancelable(true).setCanceledOnTouchOutside(false).create();
        // The layout's view with this id must be an ObservableWebView for the cast to hold.
        webView = (ObservableWebView) view.findViewById(R.id.webview_fragment_wb);
        webView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            @Override
            public void onScrollChanged(int x, int y) {
                if (callback != null) {
                    callback.onScrolled(x, y);
                }
            }
        });

        netErrorLayout = view.findViewById(R.id.common_webview_net_error_layout);
        netErrorLayout.setOnClickListener(this);

        // doNothing does the remaining wiring and starts the first load.
        doNothing();
    }

    private void doNothing() {
        // Listeners are set before request, so the first load already passes through the
        // interceptor and the script handler.
        webView.setCommonWebViewListener(new UrlInterceptListener());
        webView.setMTCommandScriptListener(new CallbackHandler(this));
        webView.setWebChromeClient(new FullScreenChromeClient());
        // The error layout is shown up front when offline, but the request is still issued.
        netErrorLayout.setVisibility(NetUtils.isNetworkAvailable(BaseApplication.getApplication()) ? View.GONE : View.VISIBLE);
        webView.request(extra.mUrl);
    }

    /** 处理share 相关逻辑 */
    public void shareCurrentPage() {
        // Only calls the page's bridge function; nothing here waits for a reply.
        loadUrl("javascript:WebviewJsBridge.callSharePageInfo()");
    }

    /**
     * Implemented by the host to receive scroll offsets, share requests, special-URI notices and
     * full-screen changes from the page.
     */
    public interface WebViewCallback {
        void onScrolled(int x, int y);
        void onLoadUrlRequested(String url);
        void onShareRequested(String title, String desc, String url, String imgUrl, MTCommandScriptListener.ShareCallback xcallback);
        void onSpecialUri(boolean isSpecialUri);
        void onFullScreenChanged(boolean isFullScreen);
    }

    /**
     * Static, with a weak reference, so the web view's listener does not keep the fragment alive;
     * each callback returns quietly once the fragment is gone.
     */
    private static class CallbackHandler extends WebViewListener {

        private WeakReference<WebViewFragment> activityRef;

        public CallbackHandler(WebViewFragment activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onWebViewLoadingStateChanged(Context context, boolean isShown) {
            Debug.log(logTag, "onWebViewLoadingStateChanged---isShow:" + isShown);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            WebViewFragment activity = activityRef.get();
            // isShowing is checked in both directions, so repeated notices neither show the dialog
            // again nor dismiss a hidden one.
            if (activity.loadingDialog != null) {
                if (isShown) {
                    if (!activity.loadingDialog.isShowing()) {
                        activity.loadingDialog.show();
                    }
                } else {
                    if (activity.loadingDialog.isShowing()) {
                        activity.loadingDialog.dismiss();
                    }
                }
            }
        }

        @Override
        public void onWebViewShare(Context context, String shareImageUrl, String shareTitle, String shareText, String shareLink,
                MTCommandScriptListener.ShareCallback callback) {
            Debug.log(logTag, "onWebViewShare--shareTitle:" + shareTitle + "--shareImageUrl:" + shareImageUrl);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            activityRef.get().onShare(shareTitle, shareText, shareLink, shareImageUrl, callback);
        }

        @Override
        public void onWebViewSharePhoto(Context context, String shareTitle, String imageUrl, int compositeType,
                MTCommandScriptListener.ShareCallback callback) {
            Debug.log(logTag, "onWebViewSharePhoto---shareTitle:" + shareTitle);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            // A photo share has no link or separate text, so the title serves as both title and
            // subtitle and the link is empty.
            activityRef.get().onShare(shareTitle, shareTitle, "", imageUrl, callback);
        }
    }

    /**
     * An inner class, so it can reach getActivity and the fragment's callback.
     */
    private class UrlInterceptListener extends DefaultWebViewListener {

        @Override
        public boolean onInterruptExecuteScript(CommonWebView webView, Uri uri) {
            // Returning true swallows every URL while the activity is absent or finishing.
            if (getActivity() == null || getActivity().isFinishing()) {
                return true;
            }
            String url = uri.toString();
            Debug.log(logTag, "onInterruptExecuteScript-->>url: "+ url);

            // Order matters. The mtec scheme goes to SchemeHandler, and network and javascript:
            // URLs pass to the web view untouched. A command still being processed is swallowed,
            // then MTScriptExecutor gets its chance.
            if (uri != null && "mtec".equals(uri.getScheme())) {
                SchemeHandler.getInstance().handle(getActivity(), uri);
                return true;
            } else if (URLUtil.isNetworkUrl(url) || URLUtil.isJavaScriptUrl(url)) {
                return false;
            }

            if (MTCommandScriptExecutor.isProcessing(url)) {
                return true;
            }

            boolean handled = MTScriptExecutor.executeScript(getActivity(), webView, url);
            if (handled) {
                return true;
            }

            // Special-URI checks only notify the host; the false below still lets the web view
            // proceed.
            if (UriCheckUtil.isTargetUri(uri)) {
                boolean isSpecial = UriCheckUtil.isSpecialUri(uri);
                if (callback != null) {
                    callback.onSpecialUri(isSpecial);
                }

            }

            return false;
        }
    }

    class FullScreenChromeClient extends CommonWebChromeClient {
        private View customView;

        @Override
        protected void onWebViewRequestFullScreen(boolean isFullscreen) {
            // The base class handles the request first, then the host is told the new full-screen
            // state.
            super.onWebViewRequestFullScreen(isFullscreen);
            if (callback != null) {
                callback.onFullScreenChanged(isFullscreen);
            }
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }
    }
}
