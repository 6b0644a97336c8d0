/*
 * Picks the web engine behind the app's web views: the SDK core or the system WebView.
 * initWithType creates the preference-backed WebViewConfig, resolveWebType reads the stored engine
 * name, and applyWebType either forces the system WebView or unforces it and starts core setup
 * with a WebCoreInitListener. That listener reads MTWebSdk.webViewConfig when the core finishes,
 * so init must run before any core callback arrives. requestPolicy then starts one background
 * thread, guarded by the requestInFlight flag.
 */
package com.renvozo.webcore;

import android.content.Context;

import com.renvozo.library.util.data.PrefsUtil;
import com.renvozo.webview.utils.Utils;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.utils.TbsLogClient;

import java.util.Locale;
import java.util.Properties;

public class MTWebSdk {
    private final static WebType defaultType = WebType.TBS;
    /**
     * Holds the type most recently passed to applyWebType, starting at TBS before any init.
     */
    private static WebType currentType = defaultType;
    /**
     * Replaced by each initWithType call and read by WebCoreInitListener from the core callback,
     * so it stays null until init has run.
     */
    static WebViewConfig webViewConfig;
    /**
     * Set under the class lock in requestPolicy and cleared on the worker thread; volatile so that
     * clear is seen by the next caller.
     */
    private static volatile boolean requestInFlight;

    public static void init(Context context) {
        initWithType(context, defaultType);
    }

    public static void initWithType(Context context, WebType type) {
        // Must come before resolveWebType, which reads the stored engine name through this config.
        webViewConfig = new WebViewConfig();
        resolveWebType(context, type);
        requestPolicy(context);
    }

    protected static String getCorePackageName(Context context) {
        String pkg = "";
        Properties properties = CoreConfigReader.readProperties(context);
        if (properties != null && !properties.isEmpty()) {
            // A null, empty or keyless properties set all leave the result as "".
            pkg = properties.getProperty("core_packagename", "");
        }
        return pkg;
    }

    /**
     * Switches the engine at runtime without writing it to preferences, so the next initWithType
     * again follows the stored name.
     */
    public static void forceWebView(Context context,WebType type) {
        Utils.i("MTWebSdk", String.format("Force %s view.", type.name()));
        applyWebType(context,type);
    }

    public static int getCoreVersion(Context context) {
        int version = 0;
        version = QbSdk.getTbsVersion(context);
        return version;
    }

    private static void resolveWebType(Context context,WebType type) {
        String typeString = webViewConfig.getCachedWebView();
        try {
            // The stored name wins whenever it parses: "system" becomes SYSTEM, while an unknown
            // name such as "x5" throws, is logged, and leaves the caller's type in place.
            type = WebType.valueOf(typeString.toUpperCase());
        } catch (Throwable e) {
            Utils.e("MTWebSdk", "Load webview core error! " + e.getMessage());
        }
        applyWebType(context,type);
    }
    
    private static void applyWebType(Context context,WebType type) {
        currentType = type;
        if (type == WebType.SYSTEM) {
            QbSdk.forceSysWebView();
        } else {
            QbSdk.unForceSysWebView();
            prepareCore(context);
        }
    }

    private static void prepareCore(Context context) {
        QbSdk.initX5Environment(context, new WebCoreInitListener(context));
    }

    private static class TbsDownloadListener {

        public void onInstallFinish(int arg0) {
            Utils.i("MTWebSdk", "tbs install finish. You can restart now.");
        }

        public void onDownloadProgress(int arg0) {
            Utils.d("MTWebSdk", String.format(Locale.getDefault(),"x5 download progress : %d ", arg0));
        }

        public void onDownloadFinish(int arg0) {
            Utils.i("MTWebSdk", "tbs download finish.");
        }
    }

    private static class TbsLogRouter extends TbsLogClient {

        public TbsLogRouter(Context context) {
            super(context);
        }

        @Override
        public void d(String s, String s1) {
            Utils.d("MTWebSdk", String.format("tbs_d: %s %s",s,s1));
        }

        @Override
        public void e(String s, String s1) {
            Utils.d("MTWebSdk", String.format("tbs_e: %s %s",s,s1));
        }

        @Override
        public void i(String s, String s1) {
            Utils.d("MTWebSdk", String.format("tbs_i: %s %s",s,s1));
        }

        @Override
        public void v(String s, String s1) {
            Utils.d("MTWebSdk", String.format("tbs_v: %s %s",s,s1));
        }

        @Override
        public void w(String s, String s1) {
            Utils.d("MTWebSdk", String.format("tbs_w: %s %s",s,s1));
        }

        @Override
        public void writeLog(String s) {

        }

        @Override
        public void writeLogToDisk() {

        }
    }

    public enum WebType {
        SYSTEM,
        TBS
    }

    static class WebViewConfig {

        private WebViewConfig (){

        }

        public String getCachedWebView() {
            // When nothing is stored, the default "TBS" is returned, so resolveWebType then
            // applies TBS even if the caller asked for SYSTEM.
            return PrefsUtil.getString("tbs_webview_config","cached_webview",defaultType.name());
        }

        public void setCachedWebView(String s) {
            PrefsUtil.putString("tbs_webview_config","cached_webview",s);
        }

        public String getForbiddenVersion() {
            return PrefsUtil.getString("tbs_webview_config","forbidden_version","");
        }

        public void setForbiddenVersion(String s) {
            PrefsUtil.putString("tbs_webview_config","forbidden_version",s);
        }
    }

    private static void requestPolicy(final Context context) {
        // The check and the set happen under one lock so that concurrent init calls start only one
        // thread; later calls log and return while it runs.
        synchronized (MTWebSdk.class) {
            if (requestInFlight) {
                Utils.w("MTWebSdk", "Repeated requests!");
                return;
            }else {
                requestInFlight = true;
            }
        }
        final Thread policyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadPolicy(context);
                // Cleared only after loadPolicy returns, so a later init can start a new request.
                requestInFlight = false;
            }
        },"CommonWebView-requestPolicy");
        policyThread.start();
    }

    private static void loadPolicy(Context context){
        
    }
}
