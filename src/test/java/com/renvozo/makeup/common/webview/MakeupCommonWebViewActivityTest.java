package com.renvozo.makeup.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.R;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.widget.ObservableWebView;
import com.renvozo.mtcpweb.WebLauncher;
import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.ValueCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MakeupCommonWebViewActivityTest {
    /**
     * A host under the reserved example.test domain; the shadow only records it and never fetches
     * it.
     */
    private static final String PAGE = "https://h5.example.test/page";

    /**
     * Returns the controller rather than the activity, so a test can recreate the activity.
     */
    private ActivityController<MakeupCommonWebViewActivity> open() {
        Context context = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(MakeupCommonWebViewActivity.class,
                MakeupCommonWebViewActivity.createIntent(context, PAGE)).setup();
    }

    /**
     * The view is cast to ObservableWebView so that shadowOf yields a ShadowWebView.
     */
    private static ShadowWebView web(MakeupCommonWebViewActivity activity) {
        return shadowOf((ObservableWebView) activity.findViewById(R.id.webview_fragment_wb));
    }

    @Test
    public void opensTheUrlAndGoesBackThroughHistoryBeforeClosing() {
        MakeupCommonWebViewActivity activity = open().get();
        ShadowWebView web = web(activity);
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.common_webview_net_error_layout).getVisibility());

        // Two history entries allow one goBack. After that only one entry is left, so the second
        // back click closes the activity instead.
        web.pushEntryToHistory(PAGE);
        web.pushEntryToHistory(PAGE + "/2");
        // Child 0 of the top bar is the back button.
        View back = ((ViewGroup) activity.findViewById(R.id.common_webview_topbar)).getChildAt(0);
        back.performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheErrorLayoutOfflineAndReloadsFromIt() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored later in the test.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MakeupCommonWebViewActivity activity = open().get();
        View error = activity.findViewById(R.id.common_webview_net_error_layout);
        assertEquals(View.VISIBLE, error.getVisibility());

        // While still offline, a click on the error layout leaves it visible.
        error.performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Once back online, a click hides the error layout and reloads PAGE.
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(PAGE, web(activity).getLastLoadedUrl());
    }

    @Test
    public void linkCommandOpensThePageInANewWebScreen() {
        MakeupCommonWebViewActivity activity = open().get();
        CommonWebView webView = activity.findViewById(R.id.webview_fragment_wb);
        // The link command is handled, so the call returns true. It makes the activity load a
        // javascript URL containing prompt('MTJs:<n>', which the next line reads.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mtcommand://link?handler=2"));
        // The regex extracts the MTJs:<digits> id from the last loaded URL. If the pattern doesn't
        // match, replaceAll returns the whole URL, and the prompt answer would then carry a wrong
        // id.
        String id = web(activity).getLastLoadedUrl().replaceAll(".*prompt\\('(MTJs:\\d+)'.*", "$1");
        ((CommonWebChromeClient) shadowOf(webView).getWebChromeClient()).onJsPrompt(webView, PAGE, id,
                "{\"url\":\"" + PAGE + "/next\",\"type\":1,\"show_shareButton\":true}", new JsPromptResult(null));
        // The prompt's JSON decides the new screen: its url becomes the CommonWebViewExtra's mUrl,
        // and show_shareButton true sets EXTRA_SHOW_MENU.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PAGE + "/next", next.<CommonWebViewExtra>getParcelableExtra(CommonWebViewExtra.class.getSimpleName()).mUrl);
        assertTrue(next.getBooleanExtra(WebLauncher.EXTRA_SHOW_MENU, false));
    }

    @Test
    public void chooserResultReachesThePageThroughTheFragment() {
        MakeupCommonWebViewActivity activity = open().get();
        CommonWebView webView = activity.findViewById(R.id.webview_fragment_wb);
        // A one-element holder lets the lambda store the value that the page callback receives.
        final Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> page = value -> got[0] = value;
        ((CommonWebChromeClient) shadowOf(webView).getWebChromeClient()).onShowFileChooser(webView, page, null);
        // The file chooser is started for a result. The test takes that intent and replies to it
        // with a picked Uri.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/2");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked Uri must reach the page callback as the first array element.
        assertEquals(picked, got[0][0]);
    }

    @Test
    public void shareButtonFollowsThePageAndOpensTheShareDialog() {
        MakeupCommonWebViewActivity activity = open().get();
        CommonWebView webView = activity.findViewById(R.id.webview_fragment_wb);
        // Child 2 of the top bar is the share button, which starts hidden.
        View share = ((ViewGroup) activity.findViewById(R.id.common_webview_topbar)).getChildAt(2);
        assertEquals(View.GONE, share.getVisibility());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mtcommand://shareButton?show=1");
        assertEquals(View.VISIBLE, share.getVisibility());

        share.performClick();
        // A click on share asks the page for its share info through the JS bridge instead of
        // sharing at once.
        assertEquals("javascript:WebviewJsBridge.callSharePageInfo()", web(activity).getLastLoadedUrl());
        // the page answers with its share command and then its parameters
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mtcommand://share?handler=7"));
        String ask = web(activity).getLastLoadedUrl();
        // The handler number 7 from the command is echoed in the getParams call.
        assertTrue(ask, ask.contains("MTJs.getParams(7)"));
        String id = ask.replaceAll(".*prompt\\('(MTJs:\\d+)'.*", "$1");
        ((CommonWebChromeClient) shadowOf(webView).getWebChromeClient()).onJsPrompt(webView, PAGE, id,
                "{\"title\":\"T\",\"content\":\"C\",\"link\":\"" + PAGE + "\"}", new JsPromptResult(null));
        // The page's answer with title, content and link opens the share dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mtcommand://shareButton?show=0");
        assertEquals(View.GONE, share.getVisibility());
        // Runs the tasks still queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareButtonCommandStillWorksAfterRecreate() {
        ActivityController<MakeupCommonWebViewActivity> controller = open();
        // recreate destroys the activity and builds a new one, and the share command must still
        // reach the new activity's top bar.
        controller.recreate();
        MakeupCommonWebViewActivity activity = controller.get();
        CommonWebView webView = activity.findViewById(R.id.webview_fragment_wb);
        View share = ((ViewGroup) activity.findViewById(R.id.common_webview_topbar)).getChildAt(2);
        assertEquals(View.GONE, share.getVisibility());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mtcommand://shareButton?show=1");
        assertEquals(View.VISIBLE, share.getVisibility());
    }
}
