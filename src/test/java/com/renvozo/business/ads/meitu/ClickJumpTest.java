package com.renvozo.business.ads.meitu;

import static com.renvozo.business.ads.core.AdServerStandIn.await;
import static com.renvozo.business.ads.meitu.MeituAds.ad;
import static com.renvozo.business.ads.meitu.MeituAds.content;
import static com.renvozo.business.ads.meitu.MeituAds.element;
import static com.renvozo.business.ads.meitu.MeituAds.layout;
import static com.renvozo.business.ads.meitu.MeituAds.params;
import static com.renvozo.business.ads.meitu.MeituAds.render;
import static com.renvozo.business.ads.meitu.MeituAds.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.renvozo.business.ads.core.AdServerStandIn;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.core.view.ShareDialog;
import com.renvozo.business.ads.meitu.jump.WidgetJumpHelper;
import com.renvozo.business.ads.meitu.ui.activity.NativeActivity;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.app.init.AppInitializer;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ClickJumpTest {
    /**
     * Each click callback is recorded as "position dsp idea"; the assertions compare the whole
     * list.
     */
    private final List<String> clicks = new CopyOnWriteArrayList<>();
    private AdServerStandIn server;
    private MtbBaseLayout layout;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test; click() serves the tracking file from it and counts its
        // hits.
        server = AdServerStandIn.startSdk();
    }

    /** Renders a one-hotspot ad with the link, taps it and returns the activity it started. */
    private Intent click(String link) throws Exception {
        // A single hotspot covering 0,0,320,50 with the link and no text, so the tap lands on
        // child 0.
        AdDataBean.ElementsBean hotspot = element(5, "0,0,320,50", null, link);
        // The tracking URL is served with an empty body; only the number of hits on it matters.
        hotspot.click_tracking_url = List.of(server.material("track", new byte[0]));
        layout = layout();
        layout.setClickCallback((pos, dsp, idea) -> clicks.add(pos + " " + dsp + " " + idea));
        new Meitu().render(render(layout, ad(hotspot), params("2")), null);
        // The count is taken before the tap so the wait checks exactly one new hit.
        long tracked = server.count("/m/track");
        tap(content(layout).getChildAt(0));
        await(() -> server.count("/m/track") == tracked + 1);
        assertEquals(List.of("2 meitu i1"), clicks);
        // The intent of the activity the jump started, for the caller to check.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void tapWorksOnAnAdWithoutBaseSizeAndWithALinklessElement() throws Exception {
        // The first element is text with no link, the second a hotspot whose link opens the system
        // browser.
        AdDataBean ad = ad(element(3, "10,5,200,20", "Hello", null),
                element(5, "0,0,320,50", null, "mt://a?type=2&web_url=" + Uri.encode("http://example.test/s")));
        ad.render_info.content_base_size = "";  // valid: the content is then laid out without a base size
        layout = layout();
        layout.setClickCallback((pos, dsp, idea) -> clicks.add(pos + " " + dsp + " " + idea));
        new Meitu().render(render(layout, ad, params("2")), null);
        tap(content(layout).getChildAt(0));  // the text has no link: the tap is swallowed
        assertEquals(List.of(), clicks);
        // The hotspot's tap fires the callback once and starts the browser intent.
        tap(content(layout).getChildAt(1));
        assertEquals(List.of("2 meitu i1"), clicks);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent carries web_url decoded back to the plain address.
        assertEquals("http://example.test/s", intent.getDataString());
    }

    @Test
    public void webPageOpensInTheAppBrowser() throws Exception {
        Intent intent = click("mt://a?type=1&page_id=p9&web_url=" + Uri.encode("http://example.test/p"));
        // type=1 opens the page in the app's own web view activity.
        assertEquals(MakeupCommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void internalBrowserJumpIsReportedOnlyWhenAPageOpens() {
        Uri page = Uri.parse("mt://a?type=1&page_id=p9&web_url=" + Uri.encode("http://example.test/p"));
        // With page_id present the helper opens a page and returns true.
        assertTrue(WidgetJumpHelper.launchInternalBrowserByWebSdk(RuntimeEnvironment.getApplication(), page, "2", "i1", "e1", "a1", "join1"));
        Uri noPage = Uri.parse("mt://a?type=1&web_url=" + Uri.encode("http://example.test/p"));
        // Without page_id no page opens and the helper returns false, so nothing is reported.
        assertFalse(WidgetJumpHelper.launchInternalBrowserByWebSdk(RuntimeEnvironment.getApplication(), noPage, "2", "i1", "e1", "a1", "join1"));
    }

    @Test
    public void systemBrowserGetsTheWebUrl() throws Exception {
        Intent intent = click("mt://a?type=2&web_url=" + Uri.encode("http://example.test/s"));
        // type=2 hands web_url to the system as a VIEW intent.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.test/s", intent.getDataString());
    }

    @Test
    public void appFeatureOpensTheDeepLink() throws Exception {
        Intent intent = click("mt://a?type=3&jump_scheme=" + Uri.encode("makeup://camera"));
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // type=3 opens jump_scheme as a VIEW intent.
        assertEquals("makeup://camera", intent.getDataString());
    }

    @Test
    public void downloadLinkReachesTheAppsDownloadCallback() throws Exception {
        new AppInitializer().initAllModules();  // registers the app's download callback, as MakeupApplication does
        Intent intent = click("mt://a?type=6&download_url=" + Uri.encode("http://example.test/app.apk"));
        assertEquals("http://example.test/app.apk", intent.getDataString());  // outside CN the app opens it in a browser
    }

    @Test
    public void shareShowsTheShareDialog() throws Exception {
        click("mt://a?type=4&share_url=" + Uri.encode("http://example.test/share"));
        // type=4 starts no activity; the result is the latest dialog, which must be a showing
        // ShareDialog.
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void nativePageOpensNativeActivity() throws Exception {
        Intent intent = click("mt://a?type=5&page_id=np1&page_title=T&page_url=" + Uri.encode("/lua/advertv4/native_page.json"));
        // type=5 opens NativeActivity with the link's page_id passed as an extra.
        assertEquals(NativeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("np1", intent.getStringExtra("page_id"));
    }

    @Test
    public void immersivePageFallsBackToItsWebPage() throws Exception {
        Intent intent = click("mt://a?type_v3=9&type=1&immersive_id=im1&web_url=" + Uri.encode("http://example.test/i"));
        // The immersive link also carries type=1 and a web_url, and a web view activity opens on
        // it.
        assertEquals(MakeupCommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
    }
}
