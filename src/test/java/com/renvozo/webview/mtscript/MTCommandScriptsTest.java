package com.renvozo.webview.mtscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MTCommandScriptsTest {
    /**
     * Its host, example.test, is what the drawImage tests add to the white list.
     */
    private static final String PAGE = "https://h5.example.test/page";
    private Activity activity;
    private CommonWebView webView;

    @Before
    public void setUp() {
        // public folders sit in external storage, as on a device
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before the view is built; the camera test checks that the capture URI carries this
        // authority.
        CommonWebView.setAppProviderAuthority("com.renvozo.makeup.ownfileprovider");
        webView = new CommonWebView(activity);
        // Loading PAGE first gives commands a current page URL, which drawImage checks against the
        // host white list.
        webView.request(PAGE);
    }

    private boolean command(String url) {
        // True means the client consumed the mtcommand URL instead of letting the view load it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** Plays the page handing the command its parameters. */
    private void answerParams(String json) {
        // The command's request for parameters is the last loaded URL. Its MTJs id is cut out and
        // answered with the JSON as the prompt's default value.
        String ask = shadowOf(webView).getLastLoadedUrl();
        assertTrue(ask, ask.contains("MTJs.getParams("));
        ((CommonWebChromeClient) shadowOf(webView).getWebChromeClient()).onJsPrompt(webView, PAGE,
                ask.replaceAll(".*prompt\\('(MTJs:\\d+)'.*", "$1"), json, new JsPromptResult(null));
    }

    /** Waits for the script posted back to the page whose text starts with prefix. */
    private String posted(String prefix) throws InterruptedException {
        // Up to 100 rounds of 50 ms; each round idles the main looper first so posted scripts are
        // loaded, then checks the prefix.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url.startsWith(prefix)) return url;
            Thread.sleep(50);
        }
        throw new AssertionError("not posted: " + prefix + " last: " + shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Writes a blank PNG of the given size to a temp file and returns its path as a local picture
     * source.
     */
    private String image(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        File file = File.createTempFile("src", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void drawImageWritesTheJpegForWhiteListedPagesOnly() throws Exception {
        String src = image(40, 20);
        // Without the white list the URL is still consumed, but nothing is asked of the page, so
        // the last URL stays PAGE.
        assertTrue(command("mtcommand://drawImage?handler=4"));
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        CommonWebView.setExtraHostWhiteList(new ArrayList<>(Collections.singletonList("example.test")));
        assertTrue(command("mtcommand://drawImage?handler=4"));
        // Takes the 20 by 20 square starting at x=20 (the right half of the 40 by 20 source) and
        // draws it over the whole 30 by 10 canvas, so the output is 30 by 10.
        answerParams("{\"width\":30,\"height\":10,\"data\":[{\"url\":\"" + src
                + "\",\"sx\":20,\"sy\":0,\"swidth\":20,\"sheight\":20,\"dx\":0,\"dy\":0,\"dwidth\":30,\"dheight\":10}]}");
        String post = posted("javascript:MTJs.postMessage({handler: 4, data: {code: 0, img:'");
        // The reply's img field holds the written file's path; decoding that file checks the
        // output size.
        Bitmap out = BitmapFactory.decodeFile(post.replaceAll(".*img:'([^']+)'.*", "$1"));
        assertEquals(30, out.getWidth());
        assertEquals(10, out.getHeight());
        CommonWebView.setExtraHostWhiteList(null);
    }

    @Test
    public void drawImageWithoutASizeAnswersAnError() throws Exception {
        CommonWebView.setExtraHostWhiteList(new ArrayList<>(Collections.singletonList("example.test")));
        try {
            assertTrue(command("mtcommand://drawImage?handler=7"));
            // With no width or height given, the reply carries code 110 and no img.
            answerParams("{\"data\":[]}");
            assertEquals("javascript:MTJs.postMessage({handler: 7, data: {code: 110}});", posted("javascript:MTJs.postMessage({handler: 7"));
        } finally {
            CommonWebView.setExtraHostWhiteList(null);
        }
    }

    @Test
    public void goBackWalksHistoryThenClosesThePage() {
        // With two entries pushed, the first goBack is a history step and leaves the activity
        // running; the second finishes the activity.
        shadowOf(webView).pushEntryToHistory(PAGE);
        shadowOf(webView).pushEntryToHistory(PAGE + "/2");
        assertTrue(command("mtcommand://goBack"));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(!activity.isFinishing());
        assertTrue(command("mtcommand://goBack"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void getImageBase64ReturnsTheFile() throws Exception {
        String src = image(4, 4);
        assertTrue(command("mtcommand://getImageBase64?handler=5"));
        answerParams("{\"pic\":\"" + src + "\"}");
        String post = posted("javascript:MTJs.postMessage({handler: 5");
        // The expected reply is the file's bytes unchanged, Base64 without line breaks, after a
        // data:image/jpeg prefix.
        String base64 = Base64.encodeToString(Files.readAllBytes(new File(src).toPath()), Base64.NO_WRAP);
        assertEquals("javascript:MTJs.postMessage({handler: 5, data: {code: 0, base64: 'data:image/jpeg;base64," + base64 + "'}});", post);

        assertTrue(command("mtcommand://getImageBase64?handler=6"));
        // A path with no file behind it answers code 110.
        answerParams("{\"pic\":\"missing.png\"}");
        assertEquals("javascript:MTJs.postMessage({handler: 6, data: {code: 110}});", posted("javascript:MTJs.postMessage({handler: 6"));
    }

    @Test
    public void albumPicksAPictureAndPostsItsInfo() throws Exception {
        assertTrue(command("mtcommand://openPhotoLibrary?handler=9"));
        // Zero width and height set no limit, so the picture's own 6 by 3 size is reported.
        answerParams("{\"width\":0,\"height\":0}");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MTCommandOpenAlbumScript.REQUEST_CODE, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());

        String src = image(6, 3);
        // The pick arrives under the album's request code with a file URI to the source picture.
        webView.onActivityResult(MTCommandOpenAlbumScript.REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(src))));
        String post = posted("javascript:MTJs.postMessage({handler: 9");
        assertTrue(post, post.contains("[{width:6,height:3,img:'"));

        // with both limits the picture fits both
        assertTrue(command("mtcommand://openPhotoLibrary?handler=10"));
        answerParams("{\"width\":20,\"height\":10}");
        webView.onActivityResult(MTCommandOpenAlbumScript.REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(image(40, 30)))));
        String scaled = posted("javascript:MTJs.postMessage({handler: 10");
        // 40 by 30 into 20 by 10: scaling to width 20 gives 20 by 15, which is too tall; scaling
        // to height 10 gives 13.33 by 10, which comes out as 13 by 10.
        assertTrue(scaled, scaled.contains("[{width:13,height:10,img:'"));
    }

    @Test
    public void cameraSavesThroughTheFileProviderAndPostsTheScaledPicture() throws Exception {
        assertTrue(command("mtcommand://openCamera?handler=3"));
        // Width 5 and height 0 leave only the width as a limit, so the 10 by 4 picture below
        // halves to 5 by 2.
        answerParams("{\"width\":5,\"height\":0}");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MTCommandOpenCameraScript.REQUEST_CODE, started.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.renvozo.makeup.ownfileprovider", output.getAuthority());

        // Copies a picture to sImagePath, the file the camera was asked to fill, before reporting
        // RESULT_OK.
        Files.copy(new File(image(10, 4)).toPath(), new File(MTCommandOpenCameraScript.sImagePath).toPath());
        // A null data intent is enough, because the command reads the picture from sImagePath.
        webView.onActivityResult(MTCommandOpenCameraScript.REQUEST_CODE, Activity.RESULT_OK, null);
        String post = posted("javascript:MTJs.postMessage({handler: 3");
        assertTrue(post, post.contains("[{width:5,height:2,img:'"));
    }

    @Test
    public void linkOpensExternalPagesInTheBrowser() {
        assertTrue(command("mtcommand://link?handler=2"));
        // Type 2 with an outside URL starts an ACTION_VIEW activity for that URL.
        answerParams("{\"url\":\"https://other.example.test/\",\"type\":2}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://other.example.test/", intent.getDataString());

        // a scheme no installed app handles: no crash, the page still gets its reply
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(command("mtcommand://link?handler=8"));
        answerParams("{\"url\":\"nohandler://x\",\"type\":2}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:MTJs.postMessage({handler: 8, data: {code: 0}});", shadowOf(webView).getLastLoadedUrl());
    }
}
