/*
 * Drives the in-app browser's JavaScript bridge inside MakeupCommonWebViewActivity. open launches
 * a page through WebLauncher, the way links and ads do, and builds the activity from the queued
 * intent. command feeds a URL to the view's WebViewClient as if the page had navigated there.
 * answerParams answers the prompt the bridge raises to fetch its parameters, and posted polls the
 * last loaded URL for the bridge's reply. The tests cover opening links, page info replies,
 * location, login, album pick, back and close events, and an ad page's countdown before it jumps
 * to another app.
 */
package com.renvozo.mtcpweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.account.event.AccountUserEvent;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.R;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.mtcpweb.constants.ContentType;
import com.renvozo.mtcpweb.entity.AdvertiseWebModel;
import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class JsBridgeTest {
    private static final String PAGE = "https://h5.example.test/page";
    private MakeupCommonWebViewActivity activity;
    private CommonWebView webView;

    @Before
    public void setUp() {
        MTCPWebHelper.init(RuntimeEnvironment.getApplication());
    }

    /** Opens a page in the in-app browser the way links and ads do. */
    private void open(LaunchWebParams params) {
        Application app = RuntimeEnvironment.getApplication();
        WebLauncher.openOnlineWebActivity(app, params);
        // openOnlineWebActivity starts the page from the application, so its intent is taken from
        // the application's queue.
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(MakeupCommonWebViewActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webview_fragment_wb);
    }

    private void open() {
        // The default page is opened with its menu shown.
        open(new LaunchWebParams.Builder(PAGE, "Title").setShowMenu(true).create());
    }

    private boolean command(String url) {
        // True means the client handled the URL itself instead of loading it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    private void answerParams(String json) {
        // The bridge fetches its parameters by loading a script that calls MTJs.getParams and
        // prompt with an id of the form MTJs:<n>; the regex extracts that id, and the JSON goes in
        // as the prompt's default value.
        String ask = shadowOf(webView).getLastLoadedUrl();
        assertTrue(ask, ask.contains("MTJs.getParams("));
        ((CommonWebChromeClient) shadowOf(webView).getWebChromeClient()).onJsPrompt(webView, PAGE,
                ask.replaceAll(".*prompt\\('(MTJs:\\d+)'.*", "$1"), json, new JsPromptResult(null));
    }

    private String posted(String prefix) throws InterruptedException {
        // Some replies come from background work, so this idles up to 100 times with 50 ms sleeps
        // between tries and fails with the last URL seen.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url.startsWith(prefix)) return url;
            Thread.sleep(50);
        }
        throw new AssertionError("not posted: " + prefix + " last: " + shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void linkOpensTheBrowserWithItsMenu() {
        open();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        // With setShowMenu(true), the top bar's child at index 2 is visible.
        assertEquals(View.VISIBLE, ((ViewGroup) activity.findViewById(R.id.common_webview_topbar)).getChildAt(2).getVisibility());

        assertTrue(command("mtcpweb://link?handler=1"));
        // The url is percent-encoded and show_shareButton is false, so the new page's intent
        // carries EXTRA_SHOW_MENU false.
        answerParams("{\"url\":\"next.example.test%2Fa\",\"show_shareButton\":false}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakeupCommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra(WebLauncher.EXTRA_SHOW_MENU, true));
    }

    @Test
    public void postMessageLanguageAndInfoAnswerThePage() throws Exception {
        open();
        // postMessage is handled by the client and answered with code 0 on handler 3.
        assertTrue(command("mtcpweb://postMessage?handler=3"));
        assertEquals("javascript:MTJs.postMessage({handler: 3, data: {code: 0}});", posted("javascript:MTJs.postMessage({handler: 3"));
        command("mtcpweb://language?handler=4");
        String language = posted("javascript:MTJs.postMessage({handler: 4");
        // The language reply must contain language 'en' and a local field, and the postInfo reply
        // must contain the app's package name.
        assertTrue(language, language.contains("language: 'en'") && language.contains("local: '"));
        command("mtcpweb://postInfo?handler=5");
        String info = posted("javascript:MTJs.postMessage({handler: 5");
        assertTrue(info, info.contains("\"package\":\"com.renvozo.makeup\""));
    }

    @Test
    public void locationWithoutAFixReportsFailure() throws Exception {
        open();
        // No location fix is available in the test, so the reply reports success false.
        command("mtcpweb://location?handler=6");
        String location = posted("javascript:MTJs.postMessage({handler: 6");
        assertTrue(location, location.contains("success: false"));
    }

    /**
     * Counts the AccountUserEvent posts on the EventBus while it is registered.
     */
    public static class SignInRequests {
        int count;

        @Subscribe
        public void onEvent(AccountUserEvent event) {
            count++;
        }
    }

    @Test
    public void loginTellsThePageNobodyIsSignedInOrAsksTheAppToSignIn() throws Exception {
        open();
        command("mtcpweb://loginWeb?handler=7");
        // With auto 0 the page gets code 0; with auto 1 exactly one AccountUserEvent is posted
        // instead.
        answerParams("{\"auto\":\"0\"}");
        assertEquals("javascript:MTJs.postMessage({handler: 7, data: {code: 0}});", posted("javascript:MTJs.postMessage({handler: 7"));

        SignInRequests requests = new SignInRequests();
        EventBus.getDefault().register(requests);
        command("mtcpweb://loginWeb?handler=8");
        answerParams("{\"auto\":\"1\"}");
        EventBus.getDefault().unregister(requests);
        assertEquals(1, requests.count);
    }

    @Test
    public void albumReturnsThePictureAsBase64() throws Exception {
        open();
        command("mtcpweb://openAlbum?handler=9");
        // Width and height 0; the bridge starts an ACTION_GET_CONTENT pick that expects a result.
        answerParams("{\"width\":0,\"height\":0}");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A 4x4 PNG is returned as a file URI, and the reply carries it as a base64 JPEG data URL
        // with code 0.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        String post = posted("javascript:MTJs.postMessage({handler: 9");
        assertTrue(post, post.contains("{code: 0, base64: 'data:image/jpeg;base64,"));
    }

    @Test
    public void backAndCloseEventsReachThePageInsteadOfNavigating() throws Exception {
        open();
        // The top bar's child at index 0 serves as the back button here.
        View back = ((ViewGroup) activity.findViewById(R.id.common_webview_topbar)).getChildAt(0);
        // Once closeAction registers onClose, a back tap dispatches that event to the page and the
        // activity does not finish.
        command("mtcpweb://closeAction?handler=1");
        answerParams("{\"eventName\":\"onClose\"}");
        back.performClick();
        assertEquals("javascript:MTJs.dispatchEvent('onClose');", shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        // Once backAction registers onBack, the event goes to the page and goBack is not called,
        // even though the view can go back.
        command("mtcpweb://backAction?handler=2");
        answerParams("{\"eventName\":\"onBack\"}");
        shadowOf(webView).setCanGoBack(true);
        back.performClick();
        assertEquals("javascript:MTJs.dispatchEvent('onBack');", shadowOf(webView).getLastLoadedUrl());
        assertEquals(0, shadowOf(webView).getGoBackInvocations());

        // After setState the back tap reaches goBack once, and finish closes the activity.
        command("mtcpweb://setState");
        back.performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        command("mtcpweb://finish");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adPageAsksBeforeJumpingToAnotherAppAndJumpsWhenTheCountdownEnds() {
        // DialogCountDown with 3000 ms: a non-web link shows a dialog and starts nothing until
        // three seconds pass, then starts an intent with that URL as its data.
        AdvertiseWebModel model = new AdvertiseWebModel(new HashMap<>(), "p1", null, false, "key", true, true,
                ContentType.DialogCountDown, 3000);
        open(new LaunchWebParams.Builder(PAGE, "").setAdvertiseWebModel(model).setShowMenu(false).create());
        assertTrue(command("shop://item/1"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("shop://item/1", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void adPageToastsTheCountdownInSecondsAndJumpsWhenItEnds() {
        // ToastShowCountDown toasts the remaining time in whole seconds; the jump happens at 3000
        // ms, not at 2900.
        AdvertiseWebModel model = new AdvertiseWebModel(new HashMap<>(), "p1", null, false, "key", true, true,
                ContentType.ToastShowCountDown, 3000);
        open(new LaunchWebParams.Builder(PAGE, "").setAdvertiseWebModel(model).setShowMenu(false).create());
        assertTrue(command("shop://item/2"));
        assertEquals("Opening the app in 3 s", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("shop://item/2", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void adPageDropsTheCountdownJumpWhenThePageIsClosedFirst() {
        // ToastHideCountDown: when the activity finishes before the three seconds pass, no jump is
        // started.
        AdvertiseWebModel model = new AdvertiseWebModel(new HashMap<>(), "p1", null, false, "key", true, true,
                ContentType.ToastHideCountDown, 3000);
        open(new LaunchWebParams.Builder(PAGE, "").setAdvertiseWebModel(model).setShowMenu(false).create());
        assertTrue(command("shop://item/3"));
        activity.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
