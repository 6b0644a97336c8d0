/*
 * Wraps the X5 WebView with one setup path for all three constructors (JavaScript and DOM storage
 * on, its own clients and download listener) and a set of static switches shared by every
 * instance. Pages are loaded through request(), which stores the URL, extra data and JS init
 * params. It then loads at once, or first asks MTCommandWebH5Utils to check an offline module and
 * loads only when the uncompress callback reports success. Lifecycle calls (onPause, onResume,
 * onActivityResult, destroy) keep pause state, inject a resume script and forward results to the
 * chrome client. Several overrides behave differently on the system core and on X5, decided by
 * isSystemCore().
 */
package com.renvozo.webview.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.renvozo.library.util.net.NetUtils;
import com.renvozo.webcore.MTWebSdk;
import com.renvozo.webview.download.DownloadApkListener;
import com.renvozo.webview.listener.CommonWebViewListener;
import com.renvozo.webview.listener.MTCommandScriptHandler;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.listener.WebPageLogEventListener;
import com.renvozo.webview.listener.WebPageTimeEventListener;
import com.renvozo.webview.mtscript.MTCommandScriptExecutor;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;
import com.renvozo.webview.mtscript.MTJavaScriptFactory;
import com.renvozo.webview.mtscript.ThirdPartyScript;
import com.renvozo.webview.mtscript.WebH5Config;
import com.renvozo.webview.mtscript.global.CommandMiniProgramScript;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.Utils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonWebView extends WebView implements MTCommandWebH5Utils.IOnWebViewModularUncompressListener {
    public static final String TAG = "CommonWebView";
    /**
     * Process-wide switches read through the static getters; changing one affects every
     * CommonWebView at once, including those already created.
     */
    private static boolean sIsForDeveloper = false;
    private static boolean sIsForTest = false;
    private static WebH5Config sWebH5Config;
    private static boolean sWriteLog = false;
    private static boolean sUseSoftLayer;
    /**
     * Default soft id, used by getCurrentSoftId whenever an instance has not set its own.
     */
    private static int sSoftId;
    private static ArrayList<String> sExtraHostWhiteList;
    /**
     * -1 means unset; any negative value makes getCurrentSoftId fall back to sSoftId.
     */
    private int mCurrentSoftId = -1;
    private CommonWebViewClient mWebViewClient;
    private CommonWebChromeClient mWebChromeClient;
    /**
     * Package-private so CommonWebViewDownloadListener can read these fields directly.
     */
    JavascriptExecutor mJavascriptExecutor = new JavascriptExecutor();
    CommonWebViewListener mWebViewListener;
    DownloadApkListener mDownloadApkListener;
    /**
     * True by default; only when false does the download listener refuse URLs that Utils.isApkFile
     * recognises.
     */
    boolean mIsCanDownloadApk = true;
    private boolean mIsCanSaveImageOnLongPress = false;
    private boolean mIsPause;
    /**
     * Lets the first onResume skip the resume script.
     */
    private boolean mIsFirstOnResume = true;
    private MTCommandScriptListener mSchemeListener;
    private MTCommandScriptHandler mCommandScriptHandler;
    private String mExtraData;
    private Map<String, String> mExtraJsInitParams;
    /**
     * Stored by request() and loaded later by requestImpl, either at once or after module
     * uncompress succeeds.
     */
    private String mRedirectUrl;
    private WebPageTimeEventListener mWebPageTimeEventListener;
    private WebPageLogEventListener mWebPageLogEventListener;

    public CommonWebView(Context context) {
        super(context);
        this.initWebView();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initWebView();
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initWebView();
    }

    public static ArrayList<String> getExtraHostWhiteList() {
        return sExtraHostWhiteList;
    }

    public static boolean getIsForDeveloper() {
        return sIsForDeveloper;
    }

    public static boolean getIsForTest() {
        return sIsForTest;
    }

    public static int getSoftId() {
        return sSoftId;
    }

    /**
     * Creates a default config when none is held, so this getter does not return null even after
     * setWebH5Config(null).
     */
    public static WebH5Config getWebH5Config() {
        if (sWebH5Config == null) {
            sWebH5Config = new WebH5Config();
        }

        return sWebH5Config;
    }

    /**
     * Registers the mini-program command before the web SDK is initialised; every initEnvironment
     * variant calls it first.
     */
    protected static void initCommandScript() {
        ThirdPartyScript.register(new CommandMiniProgramScript());
    }

    /**
     * Any exception from script registration or SDK init is caught and logged, so a failed init
     * does not reach the caller.
     */
    public static void initEnvironment(Context context) {
        Utils.d("CommonWebView", "initEnvironment");

        try {
            initCommandScript();
            MTWebSdk.init(context);
        } catch (Exception e) {
            Utils.e("CommonWebView", "initEnvironment failure");
            e.printStackTrace();
        }

    }

    public static void initEnvironment(Context context, MTWebSdk.WebType webType) {
        Utils.d("CommonWebView", "initEnvironment");

        try {
            initCommandScript();
            MTWebSdk.initWithType(context, webType);
        } catch (Exception e) {
            Utils.e("CommonWebView", "initEnvironment failure");
            e.printStackTrace();
        }

    }

    /**
     * Same as initEnvironment, but forces the SDK onto the system WebView type.
     */
    public static void initEnvironmentWithSystemCore(Context context) {
        Utils.d("CommonWebView", "initEnvironmentWithSystemCore");

        try {
            initCommandScript();
            MTWebSdk.forceWebView(context, MTWebSdk.WebType.SYSTEM);
        } catch (Exception e) {
            Utils.e("CommonWebView", "initEnvironmentWithSystemCore failure");
            e.printStackTrace();
        }

    }

    public static boolean isUseSoftLayer() {
        return sUseSoftLayer;
    }

    public static boolean isWriteLog() {
        return sWriteLog;
    }

    public static void registerThirdScript(ThirdPartyScript command) {
        ThirdPartyScript.register(command);
    }

    /**
     * Loads nothing when no URL is stored or the context is no longer a live Activity, so a late
     * callback after the screen closes is dropped; the cache is cleared first only when asked.
     */
    private void requestImpl(boolean isNeedForceClear) {
        if (!TextUtils.isEmpty(this.mRedirectUrl) && this.isActivityContext()) {
            if (isNeedForceClear) {
                this.clearCache(false);
            }

            this.loadUrl(this.mRedirectUrl);
        }
    }

    public static void setAppProviderAuthority(String appProviderAuthority) {
        FileNameGenerator.setProviderAuthority(appProviderAuthority);
    }

    public static void setExtraHostWhiteList(ArrayList<String> extraHostWhiteList) {
        sExtraHostWhiteList = extraHostWhiteList;
    }

    public static void setIsForDeveloper(boolean isForDeveloper) {
        sIsForDeveloper = isForDeveloper;
    }

    public static void setIsForTest(boolean isForTest) {
        sIsForTest = isForTest;
    }

    public static void setSoftId(int softId) {
        sSoftId = softId;
    }

    public static void setUseSoftLayer(boolean useSoftLayer) {
        sUseSoftLayer = useSoftLayer;
    }

    public static void setWebH5Config(WebH5Config webH5Config) {
        sWebH5Config = webH5Config;
    }

    public static void setWriteLog(boolean writeLog) {
        sWriteLog = writeLog;
    }

    public static void unregisterScript(ThirdPartyScript command) {
        ThirdPartyScript.unregister(command);
    }

    public void clearExtraData() {
        // Leaves an empty string rather than null.
        this.mExtraData = "";
    }

    public void clearExtraJsInitParams() {
        if (this.mExtraJsInitParams != null) {
            this.mExtraJsInitParams.clear();
        }
    }

    public void clearWebpage() {
        this.loadUrl(MTJavaScriptFactory.createClearH5JsString());
    }

    /**
     * Order matters: the share-photo script is released, the view is detached and the
     * accessibility listeners are cleared, pending JS callbacks are dropped, and only then does
     * the core destroy itself.
     */
    public void destroy() {
        Utils.d("CommonWebView", "destroy");
        MTCommandSharePhotoScript.release();
        this.releaseSystemCoreLeak();
        this.mJavascriptExecutor.clear();
        super.destroy();
    }

    public void executeJavascript(String jsString) {
        this.executeJavascript(jsString, null);
    }

    /**
     * With a callback the script goes through JavascriptExecutor so a result can come back;
     * without one it is sent as a javascript: URL and no result is returned, e.g. "init()" becomes
     * "javascript:init()".
     */
    public void executeJavascript(String jsString, JavascriptCallback javascriptCallback) {
        Utils.d("CommonWebView", "executeJavascript: " + jsString);
        if (javascriptCallback != null) {
            this.mJavascriptExecutor.execute(this, jsString, javascriptCallback);
        } else {
            this.loadUrl("javascript:" + jsString);
        }

    }

    public MTCommandScriptHandler getCommandScriptHandler() {
        return this.mCommandScriptHandler;
    }

    public CommonWebViewListener getCommonWebViewListener() {
        return this.mWebViewListener;
    }

    public int getCurrentSoftId() {
        // Example: with mCurrentSoftId -1 and sSoftId 5 this returns 5; after setCurrentSoftId(2)
        // it returns 2.
        return this.mCurrentSoftId < 0 ? sSoftId : this.mCurrentSoftId;
    }

    public DownloadApkListener getDownloadApkListener() {
        return this.mDownloadApkListener;
    }

    public String getExtraData() {
        return this.mExtraData;
    }

    public Map<String, String> getExtraJsInitParams() {
        return this.mExtraJsInitParams;
    }

    public String getFileProviderAuthority() {
        return FileNameGenerator.getProviderAuthority();
    }

    public MTCommandScriptListener getMTCommandScriptListener() {
        return this.mSchemeListener;
    }

    public String getRedirectUrl() {
        return this.mRedirectUrl;
    }

    public String getWebCoreDes() {
        // Always returns an empty string.
        return "";
    }

    public String getWebLanguage() {
        return Utils.getHttpLangParam();
    }

    public WebPageLogEventListener getWebPageLogEventListener() {
        return this.mWebPageLogEventListener;
    }

    public WebPageTimeEventListener getWebPageTimeEventListener() {
        return this.mWebPageTimeEventListener;
    }

    private void initDownloadListener() {
        this.setDownloadListener(new CommonWebViewDownloadListener(this));
    }

    /**
     * A Context that is not itself an Activity, such as the application context, gives false. On
     * API 17 and above, a destroyed Activity also gives false; older versions lack isDestroyed, so
     * only isFinishing is checked.
     */
    protected boolean isActivityContext() {
        if (!(this.getContext() instanceof Activity)) {
            return false;
        } else {
            Activity activity = (Activity)this.getContext();
            if (activity.isFinishing()) {
                return false;
            } else {
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
            }
        }
    }

    public boolean isCanDownloadApk() {
        return this.mIsCanDownloadApk;
    }

    public boolean isPause() {
        return this.mIsPause;
    }

    public boolean isSystemCore() {
        // The system core is assumed whenever no X5 extension object is present.
        return this.getX5WebViewExtension() == null;
    }

    /**
     * Any exception from the core is printed and swallowed, so callers never see a load failure
     * here.
     */
    public void loadUrl(String url) {
        try {
            Utils.d("CommonWebView", "loadUrl : " + url);
            super.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadUrl(String url, Map<String, String> extraHeaders) {
        try {
            Utils.d("CommonWebView", "loadUrl : " + url + "\nheaders : " + extraHeaders);
            super.loadUrl(url, extraHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Forwarded only when a CommonWebChromeClient was installed through setWebChromeClient; with
     * any other client the result is dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.mWebChromeClient != null) {
            Utils.d("CommonWebView", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
            this.mWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        // The save-image item is appended after the core has built its own menu.
        this.showSaveImageMenu(menu);
    }

    public void onPause() {
        Utils.d("CommonWebView", "onPause");
        // The flag is set before the core pauses; onResume clears it only after the core resumes.
        this.mIsPause = true;
        super.onPause();
    }

    public void onResume() {
        Utils.d("CommonWebView", "onResume");
        super.onResume();
        this.mIsPause = false;
        // The first call only clears the flag; later calls inject the resume script unless
        // MTCommandScriptExecutor reports that the same script is already being processed.
        if (this.mIsFirstOnResume) {
            this.mIsFirstOnResume = false;
        } else {
            String executeJs = MTJavaScriptFactory.createResumeJs();
            if (!MTCommandScriptExecutor.isProcessing(executeJs)) {
                this.executeJavascript(executeJs);
            }
        }

    }

    @Override
    public void onWebViewModularUncompressStatusChange(final int zipState, final boolean isNeedForceClear) {
        // Ignored when the context is not a live Activity. Otherwise the work is posted with
        // runOnUiThread so the listener and loadUrl run on the main thread, and any state other
        // than the three handled ones is dropped.
        if (this.isActivityContext()) {
            ((Activity)this.getContext()).runOnUiThread(new Runnable() {
                public void run() {
                    // 1003: unzipping, 1004: unzip succeeded, 1005: unzip failed
                    switch(zipState) {
                        // Tells the listener that loading has started; 1004 and 1005 both end it.
                        case 1003:
                            Utils.d("CommonWebView", "MODULAR_UNCOMPRESS_ZIPPING");
                            if (CommonWebView.this.mSchemeListener != null) {
                                CommonWebView.this.mSchemeListener.onWebViewLoadingStateChanged(CommonWebView.this.getContext(), true);
                            }
                            break;
                        case 1004:
                            Utils.i("CommonWebView", "MODULAR_UNCOMPRESS_SUCCESS");
                            // The stored URL is loaded before the loading state is turned off,
                            // with the cache cleared first when isNeedForceClear is set.
                            CommonWebView.this.requestImpl(isNeedForceClear);
                            if (CommonWebView.this.mSchemeListener != null) {
                                CommonWebView.this.mSchemeListener.onWebViewLoadingStateChanged(CommonWebView.this.getContext(), false);
                            }
                            break;
                        case 1005:
                            Utils.e("CommonWebView", "MODULAR_UNCOMPRESS_FAILED");
                            if (CommonWebView.this.mSchemeListener != null) {
                                CommonWebView.this.mSchemeListener.onWebViewLoadingStateChanged(CommonWebView.this.getContext(), false);
                            }
                    }

                }
            });
        }

    }

    // Detaches the view and, on the system core, clears the accessibility
    // listeners held by the system manager so this view is not leaked.
    protected void releaseSystemCoreLeak() {
        try {
            // Child removal and detaching from the parent happen on both cores; the accessibility
            // cleanup below runs only on the system core.
            this.removeAllViews();
            ViewGroup parent = (ViewGroup)this.getParent();
            if (parent != null) {
                parent.removeView(this);
            }

            if (!this.isSystemCore()) {
                return;
            }

            AccessibilityManager manager = (AccessibilityManager)this.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            // If the field does not exist, getDeclaredField throws and the catch below logs a
            // warning instead of failing destroy.
            Field mAccessibilityStateChangeListeners = manager.getClass().getDeclaredField("mAccessibilityStateChangeListeners");
            if (mAccessibilityStateChangeListeners == null) {
                return;
            }

            mAccessibilityStateChangeListeners.setAccessible(true);
            Object listeners = mAccessibilityStateChangeListeners.get(manager);
            if (listeners != null) {
                // Both list and map containers are emptied; any other type is left as it is.
                if (listeners instanceof List) {
                    ((List)listeners).clear();
                } else if (listeners instanceof Map) {
                    ((Map)listeners).clear();
                }

                return;
            }
        } catch (Exception e) {
            Utils.w("CommonWebView", "releaseSystemCoreLeak interrupt\n" + e.toString());
        }

    }

    public void reload() {
        // Does nothing without a network. On the system core with a real URL (the literal "null"
        // counts as empty), the page is loaded again through loadUrl; otherwise the core's own
        // reload is used.
        if (NetUtils.isNetworkAvailable(this.getContext())) {
            String currentUrl = this.getUrl();
            if (!this.isSystemCore() || TextUtils.isEmpty(currentUrl) || "null".equals(currentUrl)) {
                super.reload();
            } else {
                this.loadUrl(currentUrl);
            }
        }

    }

    public void request(String url) {
        this.request(url, null, null, null);
    }

    public void request(String url, String moduleUrl, String moduleName, String extraData) {
        this.request(url, moduleUrl, moduleName, extraData, null);
    }

    /**
     * All three values are stored before any check, so passing null replaces earlier extra data or
     * params even when the URL is empty and nothing loads. With a module URL, loading waits for
     * the module check, with this view as its listener; without one, the page loads now and the
     * cache is not cleared.
     */
    public void request(String url, String moduleUrl, String moduleName, String extraData, Map<String, String> extraJsInitParams) {
        this.mRedirectUrl = url;
        this.mExtraData = extraData;
        this.mExtraJsInitParams = extraJsInitParams;
        if (!TextUtils.isEmpty(this.mRedirectUrl)) {
            if (!TextUtils.isEmpty(moduleUrl)) {
                MTCommandWebH5Utils.checkModularUpdateIfNeed(moduleUrl, moduleName, this);
            } else {
                this.requestImpl(false);
            }

        }
    }

    public void request(String url, Map<String, String> extraJsInitParams) {
        this.request(url, null, null, null, extraJsInitParams);
    }

    public void setCommonWebViewListener(CommonWebViewListener commonWebViewListener) {
        this.mWebViewListener = commonWebViewListener;
    }

    public void setCurrentSoftId(int softId) {
        this.mCurrentSoftId = softId;
    }

    public void setDownloadApkListener(DownloadApkListener downloadApkListener) {
        this.mDownloadApkListener = downloadApkListener;
    }

    @Override
    public void setDrawingCacheEnabled(boolean enabled) {
        // Only enabling is blocked on X5; passing false always goes through.
        if (!this.isSystemCore() && enabled) {
            Utils.w("CommonWebView", "X5 CORE can not call webview.setDrawingCacheEnabled(true). Ignore this invoke.");
        } else {
            super.setDrawingCacheEnabled(enabled);
        }

    }

    public void setIsCanDownloadApk(boolean isCanDownloadApk) {
        this.mIsCanDownloadApk = isCanDownloadApk;
    }

    public void setIsCanSaveImageOnLongPress(boolean isCanSaveImageOnLongPress) {
        this.mIsCanSaveImageOnLongPress = isCanSaveImageOnLongPress;
    }

    /**
     * Only the system core takes a layer type; on X5 the call is ignored.
     */
    @Override
    public void setLayerType(int layerType, Paint paint) {
        if (this.isSystemCore()) {
            super.setLayerType(layerType, paint);
        } else {
            Utils.w("CommonWebView", "X5 CORE can not call webview.setLayerType(). Ignore this invoke.");
        }

    }

    public void setMTCommandScriptHandler(MTCommandScriptHandler commandScriptHandler) {
        this.mCommandScriptHandler = commandScriptHandler;
    }

    public void setMTCommandScriptListener(MTCommandScriptListener schemeListener) {
        this.mSchemeListener = schemeListener;
    }

    @Deprecated
    public void setUseCompatibleMode(boolean isUsed) {
    }

    public void setWebPageLogEventListener(WebPageLogEventListener webPageLogEventListener) {
        this.mWebPageLogEventListener = webPageLogEventListener;
    }

    public void setWebPageTimeEventListener(WebPageTimeEventListener webPageTimeEventListener) {
        this.mWebPageTimeEventListener = webPageTimeEventListener;
    }

    private void initWebChromeClient() {
        this.setWebChromeClient(new CommonWebChromeClient());
    }

    private void initWebView() {
        // Applied to every instance, since all three constructors end here.
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setDomStorageEnabled(true);
        this.initWebViewClient();
        this.initWebChromeClient();
        this.initDownloadListener();
    }

    private void initWebViewClient() {
        // Kept in a field as well as installed.
        this.mWebViewClient = new CommonWebViewClient();
        this.setWebViewClient(this.mWebViewClient);
    }

    /**
     * Keeps a CommonWebChromeClient so that onActivityResult reaches it.
     */
    public void setWebChromeClient(WebChromeClient client) {
        // Any other client is still installed but not tracked, so onActivityResult will not reach
        // it.
        if (client instanceof CommonWebChromeClient) {
            this.mWebChromeClient = (CommonWebChromeClient) client;
            this.mWebChromeClient.setCommonWebView(this);
        }
        super.setWebChromeClient(client);
    }

    private void showSaveImageMenu(ContextMenu menu) {
        HitTestResult result = this.getHitTestResult();
        // The item is added only when saving is enabled and the long-pressed element is an image
        // or an image inside a link.
        if (this.mIsCanSaveImageOnLongPress && result != null && (result.getType() == HitTestResult.IMAGE_TYPE
                || result.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            CommonWebViewMenuItemListener listener = new CommonWebViewMenuItemListener();
            // The listener reads the hit test from this view when clicked.
            listener.webView = this;
            menu.add(com.renvozo.webview.R.string.meitu_webview_pic_save_pop).setOnMenuItemClickListener(listener);
        }
    }
}
