/*
 * Exercises CommonWebView and its CommonWebChromeClient under Robolectric. Covered are: script
 * results returned through the prompt channel under numbered MTJs ids; pictures saved from a page
 * prompt or a long-press menu and then media-scanned; file chooser results routed through
 * onActivityResult; downloads with an APK switch; modular pages fetched as zips from a local HTTP
 * server; and the cookie manager. setUp builds a fresh activity and view for each test. The chrome
 * client is taken from the Robolectric shadow, so tests call its callbacks directly as the engine
 * would.
 */
package com.renvozo.webview.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.ContextMenu;
import android.webkit.WebView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.renvozo.grace.http.HttpClient;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.webview.WebViewListener;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.ValueCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CommonWebViewTest {
    private Activity activity;
    private CommonWebView webView;
    /**
     * Taken from the view's shadow in setUp, so callbacks such as onJsPrompt and onShowFileChooser
     * can be fired by hand.
     */
    private CommonWebChromeClient chrome;

    @Before
    public void setUp() {
        // setup() brings the activity to the resumed state before the view is built on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new CommonWebView(activity);
        // The cast holds only because the CommonWebView constructor installs a
        // CommonWebChromeClient; any other client type would throw ClassCastException here.
        chrome = (CommonWebChromeClient) shadowOf(webView).getWebChromeClient();
    }

    /**
     * Encodes a blank 8 by 8 ARGB bitmap as PNG and returns it as Base64 with NO_WRAP, so it fits
     * on one line inside a prompt value or a data: URL.
     */
    private static String png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Waits for a file saved by a worker thread to be scanned into the media library. */
    private static String scanned() throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds in all. The assertion then requires
        // exactly one scanned path, so a second save in the same test would fail it.
        for (int i = 0; i < 100 && ShadowMediaScannerConnection.getSavedPaths().isEmpty(); i++) Thread.sleep(50);
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
        return ShadowMediaScannerConnection.getSavedPaths().iterator().next();
    }

    @Test
    public void javascriptResultComesBackThroughThePromptChannel() {
        // A one-element array lets the lambda hand the value back, since lambdas capture only
        // effectively final locals.
        final String[] got = new String[1];
        webView.executeJavascript("document.title", value -> got[0] = value);
        String js = shadowOf(webView).getLastLoadedUrl();
        // With a callback, the script is wrapped in a javascript: URL that evals the quoted
        // source.
        assertTrue(js, js.startsWith("javascript:") && js.contains("eval(\"document.title\")"));
        // The wrapper passes the eval result to prompt under an id such as MTJs:1; the regex cuts
        // that id out so the test can answer as the page would.
        String id = js.replaceAll(".*prompt\\('(MTJs:\\d+)'.*", "$1");

        // Answering with a known id returns true, which consumes the prompt and delivers the value
        // to the callback.
        assertTrue(chrome.onJsPrompt(webView, "", id, "Title", new JsPromptResult(null)));
        assertEquals("Title", got[0]);
        got[0] = null;
        // The same id a second time reaches no callback, so each id is answered only once.
        chrome.onJsPrompt(webView, "", id, "again", new JsPromptResult(null));
        assertNull(got[0]);
        // Text that is not an MTJs id returns false, so the prompt is not consumed.
        assertFalse(chrome.onJsPrompt(webView, "", "Your name?", "", new JsPromptResult(null)));

        // Without a callback, the script is loaded as a bare javascript: URL with no prompt
        // wrapper.
        webView.executeJavascript("1+1");
        assertEquals("javascript:1+1", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void onlyNumberedMTJsMessagesAreScriptResults() {
        // Only MTJs: followed by digits counts as a script result. Named prompts such as
        // saveToClient, an empty suffix and null are all rejected here.
        assertTrue(JavascriptExecutor.isMTJs("MTJs:12"));
        assertFalse(JavascriptExecutor.isMTJs("MTJs:saveToClient"));
        assertFalse(JavascriptExecutor.isMTJs("MTJs:saveShareImage"));
        assertFalse(JavascriptExecutor.isMTJs("MTJs:"));
        assertFalse(JavascriptExecutor.isMTJs(null));
    }

    @Test
    public void saveToClientPromptSavesThePagesPicture() throws Exception {
        // saveToClient is a named prompt that onJsPrompt still consumes; its default value carries
        // the Base64 PNG body.
        assertTrue(chrome.onJsPrompt(webView, "", "MTJs:saveToClient", png(), new JsPromptResult(null)));
        String path = scanned();
        // The saved file lands under the public Pictures directory and must not be empty.
        assertTrue(path, path.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()));
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void fileChooserHandsThePickedUriToThePage() {
        // Holds the array the page callback receives, so the lambda can set it.
        final Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> page = value -> got[0] = value;
        // Null chooser params are accepted; the view starts a chooser intent for result.
        assertTrue(chrome.onShowFileChooser(webView, page, null));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/1");
        // The request code is read back from the started intent rather than assumed, since the
        // view routes the result by the code it chose.
        webView.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, got[0]);

        chrome.onShowFileChooser(webView, page, null);
        webView.onActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
        // A cancelled pick still answers the page, with an empty array rather than null.
        assertEquals(0, got[0].length);
    }

    @Test
    public void longPressOnAnImageOffersToSaveIt() throws Exception {
        ShadowWebView web = shadowOf(webView);
        // The hit test reports an image whose URL is a data: URL with the PNG inline, so saving
        // needs no network.
        web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "data:image/png;base64," + png()));
        ContextMenu menu = new ContextMenuBuilder(activity);
        webView.createContextMenu(menu);
        // Long press adds no menu item until saving is switched on.
        assertEquals(0, menu.size());

        webView.setIsCanSaveImageOnLongPress(true);
        // The menu is reused; the first call added nothing, so the save entry is item 0.
        webView.createContextMenu(menu);
        assertEquals(activity.getString(com.renvozo.webview.R.string.meitu_webview_pic_save_pop), menu.getItem(0).getTitle().toString());
        ((ContextMenuBuilder) menu).performItemAction(menu.getItem(0), 0);
        String path = scanned();
        assertTrue(new File(path).exists());
        // Idling the main looper lets the posted toast show before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Picture saved at " + path, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageDownloadsGoToTheDownloadManagerUnlessApksAreRefused() {
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // With APKs refused, an .apk URL makes no DownloadManager request while the .pdf does. The
        // shadow's request count is cumulative across calls.
        webView.setIsCanDownloadApk(false);
        shadowOf(webView).getDownloadListener().onDownloadStart("https://dl.example.test/app.apk", "", "", "", 1);
        assertEquals(0, shadowOf(dm).getRequestCount());
        shadowOf(webView).getDownloadListener().onDownloadStart("https://dl.example.test/doc.pdf", "", "", "", 1);
        assertEquals(1, shadowOf(dm).getRequestCount());

        webView.setIsCanDownloadApk(true);
        // Once APKs are allowed, an .apk URL followed by a query string is enqueued, raising the
        // count to 2.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://dl.example.test/app.apk?v=2", "", "", "", 1);
        assertEquals(2, shadowOf(dm).getRequestCount());
        shadowOf(Looper.getMainLooper()).idle();
        // Enqueuing a download also shows the start-download toast.
        assertEquals(activity.getString(com.renvozo.webview.R.string.meitu_webview_start_download), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modularPageLoadsOnlyFromAServedZip() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Builds in memory a zip holding only index.html, which is served as good.zip.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html></html>".getBytes());
        }
        // Port 0 lets the system choose a free port, which is read back for the host string below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // /good.zip serves the zip; /missing.zip answers 404 with text; any other path, here
            // text.zip, answers 200 with a body that is not a zip.
            byte[] body = path.equals("/good.zip") ? zip.toByteArray() : "not a zip".getBytes();
            exchange.sendResponseHeaders(path.equals("/missing.zip") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        // Hands the local server to HttpClient as its redirect host. The finally block restores
        // the value of the grace.redirect system property, so later tests see the usual host.
        HttpClient.setRedirectHost(host);
        final List<Boolean> loading = new ArrayList<>();
        // Records each loading-state change; every attempt, good or failed, is expected to report
        // two changes.
        webView.setMTCommandScriptListener(new WebViewListener() {
            @Override
            public void onWebViewLoadingStateChanged(Context context, boolean visible) {
                loading.add(visible);
            }
        });
        try {
            // The order matters: both failing names run before good, so getLastLoadedUrl is still
            // null for them. If good came first, its URL would still be there when the later names
            // are checked.
            for (String name : new String[]{"missing", "text", "good"}) {
                loading.clear();
                // The page lives inside the modular folder for the name, where the zip is meant to
                // be unpacked.
                String page = "file://" + MTCommandWebH5Utils.getH5ModularPath(name) + "/index.html";
                webView.request(page, host + "/" + name + ".zip", name, null);
                // Polls up to about five seconds, idling the main looper each round so posted
                // callbacks run, until both loading changes have arrived.
                for (int i = 0; i < 100 && loading.size() < 2; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertEquals(name, 2, loading.size());
                boolean good = name.equals("good");
                // Only the good zip unpacks index.html and then loads the page. The 404 and the
                // non-zip body both leave nothing on disk and load no URL.
                assertEquals(name, good, new File(MTCommandWebH5Utils.getH5ModularPath(name), "index.html").exists());
                assertEquals(name, good ? page : null, shadowOf(webView).getLastLoadedUrl());
            }
        } finally {
            HttpClient.setRedirectHost(System.getProperty("grace.redirect"));
            server.stop(0);
        }
    }

    @Test
    public void cookieManagerHandsCookiesToTheEngine() {
        // A shared instance: the accept flag reads back what was set, and a cookie set for the
        // site root is returned for a page below it.
        CommonCookieManager cookies = CommonCookieManager.getInstance();
        cookies.setAcceptCookie(false);
        assertFalse(cookies.acceptCookie());
        cookies.setAcceptCookie(true);
        assertTrue(cookies.acceptCookie());
        cookies.setCookie("https://h5.example.test/", "token=abc");
        assertEquals("token=abc", cookies.getCookie("https://h5.example.test/page"));
    }
}
