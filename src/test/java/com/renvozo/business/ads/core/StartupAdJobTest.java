/*
 * Runs the startup ad flow end to end against the shared ad server. Cached settings enable a
 * position, and initStartupAdData prepares it. startAdActivity then reports success or failure
 * through this class's callbacks, which append to results. On success a test takes the intent the
 * launcher started, builds AdActivity from it, and checks what it shows. It then advances the main
 * looper past the 3 s duration to see the page finish and open Home.
 */
package com.renvozo.business.ads.core;

import static com.renvozo.business.ads.core.AdServerStandIn.SYNC_LOAD;
import static com.renvozo.business.ads.core.AdServerStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.agent.settings.SettingsManager;
import com.renvozo.business.ads.core.callback.MtbStartupAdCallback;
import com.renvozo.business.ads.core.dsp.adconfig.StartupDspConfigNode;
import com.renvozo.business.ads.dfp.AdNetworkKit;
import com.renvozo.business.ads.meitu.ui.widget.MeituCountDownView;
import com.renvozo.business.ads.meitu.ui.widget.SingleMediaViewGroup;
import com.renvozo.grace.http.HttpClient;
import com.renvozo.library.application.BaseApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class StartupAdJobTest implements MtbStartupAdCallback {
    /** The page the app opens after the ad. */
    public static class Home extends Activity {
    }

    /**
     * Holds "success" or "fail" in callback order; tests compare its toString(), for example
     * "[success]".
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    /** Settings that allow a 3 s startup ad on the position, waiting at most splashDelay seconds for it. */
    public static void settings(String position, double splashDelay) {
        // Writes setting_uptime 1, a 3000 ms duration and one ad_settings entry for the position.
        // splashDelay is a double, so passing 10 writes "splash_delay":10.0.
        SettingsManager.saveCache("{\"setting_uptime\":1,\"duration\":3000,\"splash_delay\":" + splashDelay
                + ",\"screen_interval_time\":2000,\"ad_settings\":[{\"positionid\":\"" + position + "\"}]}");
    }

    /** Hands the stand-in a sync-load reply with one image ad for the position. */
    public static void serveAd(AdServerStandIn server, String position) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4×4 bitmap compressed to PNG gives real image bytes the ad view can decode.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String image = server.material(position + ".png", png.toByteArray());
        // ad_position_id must equal the asked position, or the server's sync_load answer carries
        // no ad. The single element of type 2 points at the served PNG URL.
        server.reply(SYNC_LOAD, 200, "{\"ad_position_id\":\"" + position + "\",\"act_type\":1,\"ad_idx\":{\"ad_id\":\"a1\","
                + "\"idea_id\":\"ia1\",\"expiration_time\":4102444800},\"ad_data\":{\"ad_id\":\"a1\",\"idea_id\":\"ia1\","
                + "\"event_type\":1,\"render_info\":{\"elements\":[{\"element_type\":2,\"resource\":\"" + image + "\"}]}}}");
    }

    /**
     * Depth-first, with the first match in child order winning. It descends into a ViewGroup
     * before moving on to that group's later siblings, and returns null when nothing matches.
     */
    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            T found = type.isInstance(child) ? type.cast(child) : child instanceof ViewGroup ? find((ViewGroup) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @After
    public void tearDown() throws Exception {
        // startSdk points the HttpClient redirect back at the shared server, undoing the silent
        // server one test sets. MobileAds.fill is cleared for the next test.
        AdServerStandIn.startSdk();
        MobileAds.fill = null;
    }

    @Test
    public void adIsShownThenTheGivenPageOpens() throws Exception {
        // The server and SDK init happen once per process. Each test overwrites the settings cache
        // and the sync_load reply.
        AdServerStandIn server = AdServerStandIn.startSdk();
        settings("s1", 10);
        serveAd(server, "s1");
        StartupAdClient.getInstance().initStartupAdData(true, "s1", 0);
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();

        StartupAdClient.getInstance().startAdActivity(launcher, Home.class.getName(), this);
        await(() -> !results.isEmpty());

        assertEquals("[success]", results.toString());
        // The launcher's next started intent must be AdActivity, carrying SyncLoadParams for s1
        // under startup_ad_params.
        Intent shown = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("s1", ((com.renvozo.business.ads.core.agent.syncload.SyncLoadParams)
                shown.getSerializableExtra("startup_ad_params")).getAdPositionId());
        // Built from that exact intent, so the page reads the same extras.
        AdActivity page = Robolectric.buildActivity(AdActivity.class, shown).setup().get();
        ViewGroup layout = page.findViewById(R.id.mtb_ad_layout);
        // The media view appears asynchronously, and one more idle lets the image from the
        // material URL be set before its drawable is checked.
        await(() -> find(layout, SingleMediaViewGroup.class) != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ImageView) find(layout, SingleMediaViewGroup.class).getChildAt(0)).getDrawable() != null);
        // The countdown starts at 3, matching the 3000 ms duration in the settings.
        assertEquals("跳过 3", find(layout, MeituCountDownView.class).getText().toString());

        // 4 s of looper time passes the 3 s duration, so the page finishes and starts Home, the
        // class name handed to startAdActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(page.isFinishing());
        assertEquals(Home.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dfpWinnerOfTheCpmRoundShowsItsSplashThenTheGivenPageOpens() throws Exception {
        AdServerStandIn server = AdServerStandIn.startSdk();
        // sdk_list names dfp. The sync_load reply marks the ad as is_sdk with dfp as its only
        // priority entry, so the round can only be won by DFP.
        SettingsManager.saveCache("{\"setting_uptime\":1,\"duration\":3000,\"other_splash_duration\":3000,\"splash_delay\":10,\"sdk_list\":[\"dfp\"],"
                + "\"ad_settings\":[{\"positionid\":\"1\"}]}");
        server.reply(SYNC_LOAD, 200, "{\"ad_position_id\":\"1\",\"ad_idx\":{\"ad_id\":\"d1\",\"idea_id\":\"id1\",\"is_sdk\":1,"
                + "\"concurrent_num\":1,\"request_timeout\":3000,\"expiration_time\":4102444800,"
                + "\"priority\":[{\"ad_tag\":\"dfp\",\"cache_time\":600000}]}}");
        StartupDspConfigNode node = new StartupDspConfigNode();
        node.dfpUnitId = "startup-unit";
        StartupAdClient.getInstance().setDspConfigNode(node);
        // MobileAds.fill supplies the ad's three strings and the URL of a served PNG; tearDown
        // clears it.
        MobileAds.fill = new String[]{"DFP splash", "body", "Open", server.material("splash.png", AdNetworkKit.PNG)};
        StartupAdClient.getInstance().initStartupAdData(true, "1", 0);
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();

        StartupAdClient.getInstance().startAdActivity(launcher, Home.class.getName(), this);
        await(() -> !results.isEmpty());

        assertEquals("[success]", results.toString());
        Intent shown = shadowOf(launcher).getNextStartedActivity();
        // The winner's name reaches AdActivity in the startup_dsp_name extra.
        assertEquals("dfp", shown.getStringExtra("startup_dsp_name"));
        AdActivity page = Robolectric.buildActivity(AdActivity.class, shown).setup().get();
        ViewGroup layout = page.findViewById(R.id.mtb_ad_layout);
        // The DFP ad renders into mtb_presenter_image, and both the view and its drawable must
        // exist.
        await(() -> page.findViewById(R.id.mtb_presenter_image) != null
                && ((ImageView) page.findViewById(R.id.mtb_presenter_image)).getDrawable() != null);
        assertEquals("跳过 3", ((TextView) page.findViewById(R.id.mtb_ad_skip)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(page.isFinishing());
        assertEquals(Home.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadThatNeverAnswersTimesOutIntoFailure() throws Exception {
        AdServerStandIn.startSdk();
        settings("s2", 1);
        // The handler never sends a response, so requests to this server stay open and the sync
        // load can only end by timing out.
        HttpServer silent = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        silent.createContext("/", exchange -> { });
        silent.start();
        // Only the redirect changes; tearDown's startSdk points it back at the shared server.
        HttpClient.setRedirectHost("http://127.0.0.1:" + silent.getAddress().getPort());
        StartupAdClient.getInstance().initStartupAdData(true, "s2", 0);
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();

        StartupAdClient.getInstance().startAdActivity(launcher, Home.class.getName(), this);
        // 900 ms of looper time is under the 1 s splash_delay set above, so there is no result
        // yet. The next 200 ms brings the total to 1100 ms, past the limit, and the failure is
        // reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals("[fail]", results.toString());
        // isNetTimeout marks that this failure came from the time limit.
        assertTrue(StartupAdClient.getInstance().isNetTimeout());
        silent.stop(0);
    }

    @Test
    public void positionNotEnabledFailsWithoutLoading() throws Exception {
        AdServerStandIn server = AdServerStandIn.startSdk();
        settings("s3", 10);
        // The shared server's request log spans every test, so the sync_load count is taken before
        // and compared after.
        long asked = server.count(SYNC_LOAD);
        // Unlike the other tests the first argument is false; the result is a failure with no
        // sync_load sent.
        StartupAdClient.getInstance().initStartupAdData(false, "s3", 0);

        StartupAdClient.getInstance().startAdActivity(Robolectric.buildActivity(Activity.class).setup().get(),
                Home.class.getName(), this);
        // A single idle of the main looper is enough for the failure callback to arrive.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[fail]", results.toString());
        assertEquals(asked, server.count(SYNC_LOAD));
    }

    @Override
    public void onStartupAdStartSuccess() {
        results.add("success");
    }

    @Override
    public void onStartupAdStartFail() {
        results.add("fail");
    }
}
