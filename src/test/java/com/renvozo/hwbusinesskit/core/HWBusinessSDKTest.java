/*
 * Runs HWBusinessSDK with its bundled slot config. The first test calls init twice, checks the
 * home slot's switch and mode, preloads its MixAd and shows it on a new activity. The second feeds
 * a slot override through FirebaseRemoteConfig.values and waits for it to take effect.
 * AdSettings.fill and FirebaseRemoteConfig.values are static, so tearDown clears them after every
 * test.
 */
package com.renvozo.hwbusinesskit.core;

import static com.renvozo.hwbusinesskit.HwbTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.ads.AdSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.renvozo.hwbusinesskit.HwbTestSupport;
import com.renvozo.hwbusinesskit.core.ad.MixAd;
import com.renvozo.library.application.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The shipped config's home mix slot: admob, then facebook.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HWBusinessSDKTest {
    private static final String HOME_SLOT = "home_thirdicon";

    @After
    public void tearDown() {
        AdSettings.fill = null;
        FirebaseRemoteConfig.values.clear();
    }

    @Test
    public void homeMixAdFallsOverToFacebookIsPreloadedAndShown() throws Exception {
        HWBusinessSDK.init(false);
        // A second init must not break the state set up by the first.
        HWBusinessSDK.init(false);
        assertTrue(HWBusinessSDK.isAdSlotOpen(HOME_SLOT));
        assertEquals(1, HWBusinessSDK.getAdSlotMode(HOME_SLOT));
        // Set before the MixAd is fetched and preloaded.
        AdSettings.fill = new String[]{"Advertiser", "Body", "Install"};
        MixAd mixAd = HWBusinessSDK.getMixAd(HOME_SLOT);
        HwbTestSupport.Events events = new HwbTestSupport.Events();
        mixAd.setOnAdListener(events);

        mixAd.preload();
        await(() -> events.has("loaded"));
        assertTrue(mixAd.hasCacheAd());
        mixAd.show(Robolectric.buildActivity(Activity.class).setup().get());

        await(() -> events.has("showed"));
        // The log names facebook only, so the load on admob produced no event for the listener.
        assertEquals("loaded:facebook showed:facebook ", events.log.toString());
    }

    @Test
    public void remoteConfigReplacesTheSlotSettings() throws Exception {
        HWBusinessSDK.init(new MTHWBusinessConfig.Builder().setGoogleServiceAvailable(true).build());
        // Keyed by the slot id, and the value is slot JSON in the same lenient form as the tests'
        // inline slots.
        FirebaseRemoteConfig.values.put(HOME_SLOT, "{ad_switch:false,platforms:[{platform:'facebook'}]}");

        HWBusinessSDK.loadRemoteData(Robolectric.buildActivity(Activity.class).setup().get());

        // Applied asynchronously, so the test polls until the slot reads as closed.
        await(() -> !HWBusinessSDK.isAdSlotOpen(HOME_SLOT));
        // The remote platforms list replaces the bundled one, leaving facebook as the current
        // platform.
        assertEquals("facebook", HWBusinessSDK.getMixAd(HOME_SLOT).getCurrentPlatform());
    }
}
