/*
 * Drives MakeupMainActivity under Robolectric and judges its behaviour by log lines, started
 * intents, view visibility and stored preferences. setUp grants storage write access and a mounted
 * external storage before building the activity, so taps pass the storage check unless a test
 * revokes it. tap clicks a view and then advances the main looper 600 ms, so delayed work such as
 * animation end callbacks that open pages has run before the assertions. logged searches ShadowLog
 * by tag and substring, and started drains the started-activity queue. Several tests first seed
 * preferences, MobileAds.fill or AdServerStandIn replies, then rebuild the activity and poll until
 * the asynchronous loads land. tearDown resets a static Glide flag and MobileAds.fill, because
 * both persist across tests.
 */
package com.renvozo.makeup.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.google.android.gms.ads.MobileAds;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.renvozo.business.ads.core.AdServerStandIn;
import com.renvozo.business.ads.core.agent.settings.SettingsManager;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.dfp.AdNetworkKit;
import com.renvozo.library.util.data.PrefsUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeupcore.modular.preference.ModularPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MakeupMainActivityTest {
    /**
     * Some tests replace this with a freshly built instance after seeding state, and tap and
     * started always work on whichever instance is current.
     */
    private MakeupMainActivity activity;

    @Before
    public void setUp() {
        // Granted before the activity is built, so the page's storage check passes;
        // withoutStorageAccessATapOnlyAsksForIt revokes it afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // setup() drives the activity through create, start and resume, and idle() then runs
        // whatever that posted.
        activity = Robolectric.buildActivity(MakeupMainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Moves the paused main looper's clock forward by 600 ms and runs every task scheduled
        // inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void tap(int id) {
        // The click runs synchronously, and the idle that follows lets a handler that posts its
        // navigation behind an animation finish before the caller asserts.
        activity.findViewById(id).performClick();
        idle();
    }

    private static boolean logged(String tag, String text) {
        // Returns every item under the tag since the last ShadowLog.clear; a substring match is
        // enough, so the message may carry extra fields.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The started intent for cls among all started ones (permission requests may come later), or null. */
    private Intent started(Class<?> cls) {
        // Each getNextStartedActivity call removes one intent, so intents ahead of the match are
        // consumed while those behind it stay queued; an empty queue yields null.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Intents without an explicit component are skipped and never dereferenced.
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void tabsOpenTheirPagesAfterTheirAnimations() {
        // The routers and statistics report only through log lines, so each tab tap is checked by
        // looking for its tag and message.
        tap(R.id.home_icon_selfie_container_rl);
        assertTrue(logged("CameraRouter", "startCamera"));
        assertTrue(logged("HomeStatistics", "home_selfie_click"));
        tap(R.id.home_makeup_senior_fl);
        assertTrue(logged("SeniorMakeupRouter", "open"));
        tap(R.id.home_makeup_tryon_fl);
        assertTrue(logged("AccountUtil", "startTryMakeup"));
        tap(R.id.home_recommend_guide);
        // When MobileAds.fill is unset, the guide tap starts the web view page;
        // guideShowsTheMixAdOnceItIsCached covers the case with an ad.
        assertNotNull(started(MakeupCommonWebViewActivity.class));
    }

    @Test
    public void startedForTheCameraOpensItWithoutCountingATap() {
        // With true as its last argument, start queues an intent for MakeupMainActivity; that
        // intent builds a second instance, which must open the camera by itself.
        MakeupMainActivity.start(activity, null, true);
        Intent intent = started(MakeupMainActivity.class);
        // Cleared so the checks below see only what the second instance logs, not what setUp's
        // instance logged.
        ShadowLog.clear();
        Robolectric.buildActivity(MakeupMainActivity.class, intent).setup();
        assertTrue(logged("CameraRouter", "startCamera"));
        // Opening the camera from the intent must not be counted as a selfie tap.
        assertFalse(logged("HomeStatistics", "home_selfie_click"));
    }

    @Test
    public void settingsOpenAndTheRedDotStaysHidden() {
        tap(R.id.home_setting_rl);
        assertTrue(logged("SettingRouter", "open"));
        // After the tap the red dot stays GONE, and its closed state is recorded in
        // ModularPreferences.
        assertEquals(View.GONE, activity.findViewById(R.id.home_setting_new_iv).getVisibility());
        assertTrue(ModularPreferences.isSettingNewClosed());
    }

    @Test
    public void withoutStorageAccessATapOnlyAsksForIt() {
        // Revoked after the activity is built, so only the tap's permission check sees the denial.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(R.id.home_makeup_senior_fl);
        // The tap requests storage write access as its first permission and never reaches the
        // router.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(logged("SeniorMakeupRouter", "open"));
    }

    @Test
    public void logoCrossFadesToTheAccountLogoAndReloadDropsTheTryOnTab() {
        ImageView logo = activity.findViewById(R.id.home_logo_iv);
        // The main logo starts fully opaque and the fade overlay fully transparent, which is the
        // start state of the cross-fade.
        assertEquals(1f, logo.getAlpha(), 0f);
        assertEquals(0f, activity.findViewById(R.id.home_logo_fade_iv).getAlpha(), 0f);
        assertTrue(logo.getDrawable() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_makeup_tryon_fl).getVisibility());

        // Index 0 takes the home fragment to be the first fragment in the activity's manager.
        HomeFragment fragment = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // reloadHome is called directly on the fragment, and afterwards both the try-on tab and
        // its left spacer are GONE.
        fragment.reloadHome();
        assertEquals(View.GONE, activity.findViewById(R.id.home_makeup_tryon_fl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.senior_space_left).getVisibility());
    }

    @Test
    public void cachedBannersShowAndATapTurnsTheLogoWhite() {
        // The cached banner JSON is seeded before the rebuild, so the new activity reads exactly
        // one banner, with a loopback picture URL and a bg_color value.
        PrefsUtil.putString("home_data", "BANNERS", "{\"banners\":[{\"pic_url\":\"http://127.0.0.1:9/b.png\",\"bg_color\":2}]}");
        activity = Robolectric.buildActivity(MakeupMainActivity.class).setup().get();
        ViewGroup banners = activity.findViewById(R.id.home_banner_fl);
        // Banner loading is asynchronous, so this polls up to 50 times, each with 600 ms of looper
        // time, until a child view has been added.
        for (int i = 0; i < 50 && banners.getChildCount() == 0; i++) {
            idle();
        }
        assertEquals(View.VISIBLE, banners.getVisibility());
        // After the banner click, the logo's drawable must be a ColorDrawable of opaque white; the
        // cast fails if it holds any other drawable type.
        banners.getChildAt(0).performClick();
        idle();
        ImageView logo = activity.findViewById(R.id.home_logo_iv);
        assertEquals(0xFFFFFFFF, ((ColorDrawable) logo.getDrawable()).getColor());
    }

    @Test
    public void guideShowsTheMixAdOnceItIsCached() {
        // The field is static, so it is set before the activity is built and reset to null in
        // tearDown.
        MobileAds.fill = new String[]{"Headline", "Body", "Install", null};
        activity = Robolectric.buildActivity(MakeupMainActivity.class).setup().get();
        // The guide's first child is its icon, whose ColorDrawable colour is polled below until it
        // matches the value checked after the loop.
        ImageView guideIcon = (ImageView) ((ViewGroup) activity.findViewById(R.id.home_recommend_guide)).getChildAt(0);
        for (int i = 0; i < 50 && ((ColorDrawable) guideIcon.getDrawable()).getColor() != 0xFFFFC107; i++) {
            idle();
        }
        assertEquals(0xFFFFC107, ((ColorDrawable) guideIcon.getDrawable()).getColor());
        tap(R.id.home_recommend_guide);
        // With the ad cached, the tap shows it (logged as onShowed) and no web view page is
        // started.
        assertTrue(logged("HWBusinessSDK_Tester", "onShowed"));
        assertNull(started(MakeupCommonWebViewActivity.class));
    }

    @Test
    public void thirdIconSlotShowsTheServedAdAndLogsItsTapAndStaysHiddenWithout() throws Exception {
        // serve starts the ad server, and because no SYNC_LOAD reply is set yet, the first build
        // must leave the slot hidden.
        AdServerStandIn server = AdServerStandIn.serve();
        activity = Robolectric.buildActivity(MakeupMainActivity.class).setup().get();
        // await polls until the predicate holds; the server records each load request, and this
        // one must name position "2".
        AdServerStandIn.await(() -> server.count(AdServerStandIn.SYNC_LOAD) > 0);
        assertEquals("2", server.last(AdServerStandIn.SYNC_LOAD).get("position"));
        // The real sleep gives background threads time to handle the response before idle() runs
        // the UI work they posted.
        Thread.sleep(500);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.home_third_icon_mbl).getVisibility());
        assertFalse(logged("AdEventLogger", "home_thirdicon_imp"));

        // An icon ad for the slot's position "2" (home_third_icon in the DSP asset), sized for a wrap_content layout.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 PNG is served as the icon material, and material returns the URL that serves it.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String url = server.material("icon.png", png.toByteArray());
        // The reply is registered before the next build, so the second activity receives an ad for
        // position 2 with one element of type 2 whose resource is that URL, plus a link
        // instruction.
        server.reply(AdServerStandIn.SYNC_LOAD, 200, "{\"ad_position_id\":\"2\",\"act_type\":1,\"ad_idx\":{\"ad_id\":\"a2\","
                + "\"idea_id\":\"i2\",\"expiration_time\":4102444800},\"ad_data\":{\"ad_id\":\"a2\",\"idea_id\":\"i2\",\"render_info\":"
                + "{\"preferred_ad_size\":\"100x100\",\"content_base_size\":\"100x100\",\"elements\":[{\"element_type\":2,\"resource\":\""
                + url + "\",\"link_instructions\":\"mt://a?type=1&web_url=http%3A%2F%2F127.0.0.1%3A9%2Fp\"}]}}}");
        activity = Robolectric.buildActivity(MakeupMainActivity.class).setup().get();
        MtbBaseLayout slot = activity.findViewById(R.id.home_third_icon_mbl);
        AdServerStandIn.await(() -> slot.getVisibility() == View.VISIBLE);
        // The impression log names the idea_id i2 as its ad_source.
        assertTrue(logged("AdEventLogger", "home_thirdicon_imp ad_source=i2"));
        AdServerStandIn.await(() -> slot.getChildCount() > 0 && ((ViewGroup) slot.getChildAt(0)).getChildCount() > 0);
        // The touched view sits three levels below the slot: the first child of the first child of
        // the slot's first child.
        View image = ((ViewGroup) ((ViewGroup) slot.getChildAt(0)).getChildAt(0)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A down and an up at (1,1), 50 ms apart, form a click, after which the logger must record
        // home_thirdicon_clk.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        assertTrue(logged("AdEventLogger", "home_thirdicon_clk"));
    }

    @Test
    public void thirdIconSlotShowsTheWinnerOfTheNetworksRoundAndStaysHiddenWithNoFill() throws Exception {
        AdServerStandIn server = AdServerStandIn.serve();
        // The settings list two SDK networks and position 2; await repeats fetchOnColdStart until
        // setting_uptime reads 41, which shows these settings are in use.
        server.reply(AdServerStandIn.SETTINGS, 200, "{\"setting_uptime\":41,\"sdk_list\":[\"gdt\",\"toutiao\"],"
                + "\"ad_settings\":[{\"positionid\":\"2\"}]}");
        AdServerStandIn.await(() -> {
            SettingsManager.fetchOnColdStart();
            return SettingsManager.getSettingsBean().setting_uptime == 41;
        });
        // Any request to /plain is answered with TRUE.
        server.reply("/plain", 200, "TRUE");
        String image = server.material("net.png", AdNetworkKit.PNG);
        // There are three rounds: gdt and toutiao each hand over an ad before loading, and
        // "toutiao no fill" hands over nothing; split keeps the first word as the tag.
        for (String network : new String[]{"gdt", "toutiao", "toutiao no fill"}) {
            String dsp = network.split(" ")[0];
            if (network.equals("gdt")) {
                NativeUnifiedAD.handOver("GDT icon", "desc", image, image);
            } else if (network.equals("toutiao")) {
                TTAdNative.handOver("TT icon", "desc", image, 4, 4);
            }
            // Each round's reply marks the ad as SDK-served, with a priority list holding only
            // that round's tag, so that network is the one expected to show.
            server.reply(AdServerStandIn.SYNC_LOAD, 200, "{\"ad_position_id\":\"2\",\"ad_idx\":{\"ad_id\":\"n1\",\"idea_id\":\"i-"
                    + dsp + "\",\"is_sdk\":1,\"concurrent_num\":1,\"request_timeout\":3000,\"expiration_time\":4102444800,"
                    + "\"priority\":[{\"ad_tag\":\"" + dsp + "\",\"cache_time\":600000}]}}");
            // The log and both counters are captured per round, so assertions see only what this
            // round produced.
            ShadowLog.clear();
            long impressions = server.impressions();
            long loads = server.count(AdServerStandIn.SYNC_LOAD);
            activity = Robolectric.buildActivity(MakeupMainActivity.class).setup().get();
            MtbBaseLayout slot = activity.findViewById(R.id.home_third_icon_mbl);
            // No-fill round: once the load request has arrived and background work has settled,
            // the slot must stay GONE and no impression may be logged.
            if (network.endsWith("no fill")) {
                AdServerStandIn.await(() -> server.count(AdServerStandIn.SYNC_LOAD) > loads);
                Thread.sleep(1000);
                idle();
                assertEquals(View.GONE, slot.getVisibility());
                assertFalse(logged("AdEventLogger", "home_thirdicon_imp"));
                continue;
            }
            AdServerStandIn.await(() -> slot.getVisibility() == View.VISIBLE);
            assertTrue(network, logged("AdEventLogger", "home_thirdicon_imp ad_source=i-" + dsp));
            AdServerStandIn.await(() -> server.impressions() > impressions);
            Thread.sleep(1000);
            idle();
            // The sleep and idle give any duplicate report time to arrive, and the count must rise
            // by exactly one.
            assertEquals(network, impressions + 1, server.impressions());
            long t = SystemClock.uptimeMillis();
            // Here the touch goes to the slot itself rather than to a nested image.
            slot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            slot.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
            idle();
            assertTrue(network, logged("AdEventLogger", "home_thirdicon_clk"));
        }
    }

    @After
    public void tearDown() throws Exception {
        // Glide refuses the app's tag id once a request has used it, and its state outlives the test.
        Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        used.setAccessible(true);
        // The field is static, so null is passed as the target object.
        used.set(null, false);
        MobileAds.fill = null;
    }
}
