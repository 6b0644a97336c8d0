/*
 * Drives interstitial, native and rewarded-video ads on the admob and dfp platforms. Each test
 * builds a one-slot Business, inits the ad with a chooser, attaches an Events recorder, triggers
 * preload or show, and polls with await. It then compares the full event log, so any extra or
 * reordered event fails the test. MobileAds.fill and MobileAds.images are static, so setUp sets
 * fill and tearDown clears both to keep tests independent.
 */
package com.renvozo.hwbusinesskit.admob;

import static com.renvozo.hwbusinesskit.HwbTestSupport.await;
import static com.renvozo.hwbusinesskit.HwbTestSupport.business;
import static com.renvozo.hwbusinesskit.HwbTestSupport.chooser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.renvozo.hwbusinesskit.HwbTestSupport;
import com.renvozo.hwbusinesskit.core.ad.InterstitialAd;
import com.renvozo.hwbusinesskit.core.ad.NativeAd;
import com.renvozo.hwbusinesskit.core.ad.RewardedVideoAd;
import com.renvozo.hwbusinesskit.core.bean.Business;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;
import com.renvozo.library.application.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GoogleAdsTest {
    private final HwbTestSupport.Events events = new HwbTestSupport.Events();

    @Before
    public void setUp() {
        MobileAds.fill = new String[]{"Headline", "Body", "Install", null};
    }

    @After
    public void tearDown() {
        // Both fields are static, and resetting them keeps values from leaking into later tests.
        MobileAds.fill = null;
        MobileAds.images.clear();
    }

    @Test
    public void admobInterstitialIsPreloadedThenShown() throws Exception {
        Business business = business("{ad_slot_id:'gi',ad_switch:true,mode:1,ad_slot_types:['interstitial'],"
                + "platforms:[{platform:'admob',type:'interstitial'}]}");
        InterstitialAd interstitialAd = new InterstitialAd("gi");
        // The third argument is null, so no AdSlotShowHelper takes part here.
        interstitialAd.init(business.getAds().get(0), chooser(business), null);
        interstitialAd.setOnAdListener(events);

        interstitialAd.preload();
        await(() -> events.has("loaded"));
        // Once loaded has fired, the ad reports itself ready, and only then is show called.
        assertTrue(interstitialAd.isPrepared());
        interstitialAd.show();

        await(() -> events.has("showed"));
        assertEquals("loaded:admob showed:admob ", events.log.toString());
    }

    @Test
    public void dfpTemplateAdIsShownAndAClickOnItsImageIsReported() throws Exception {
        try (HwbTestSupport server = new HwbTestSupport()) {
            // Replaces the default fill from setUp for this test only.
            MobileAds.fill = new String[]{"Headline", "Body", "Open", null};
            // Maps the "Image" asset to a URL on the loopback server, so the image is fetched from
            // it.
            MobileAds.images.put("Image", server.url("/template.png"));
            Business business = business("{ad_slot_id:'dt',ad_switch:true,platforms:[{platform:'dfp',type:'template'}]}");
            NativeAd nativeAd = new NativeAd("dt");
            nativeAd.init(business.getAds().get(0), chooser(business), null);
            nativeAd.setOnAdListener(events);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            NativeAdView adView = new NativeAdView(activity);
            activity.setContentView(adView);

            nativeAd.show(activity, adView);
            await(() -> events.has("showed"));
            // The background image view is hidden once the template ad is showing.
            assertEquals(View.GONE, adView.getIvBackground().getVisibility());
            // A tap on the cover image has to reach the listener as a click.
            adView.getIvCover().performClick();

            await(() -> events.has("clicked"));
            assertEquals("loaded:dfp showed:dfp clicked:dfp ", events.log.toString());
        }
    }

    @Test
    public void admobRewardedVideoLoadsShowsAndRewards() throws Exception {
        Business business = business("{ad_slot_id:'gr',ad_switch:true,platforms:[{platform:'admob',type:'rewarded_video'}]}");
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd("gr");
        rewardedVideoAd.init(business.getAds().get(0), chooser(business), null);
        rewardedVideoAd.setOnAdListener(events);

        // show is called without a preload, and the log still begins with loaded, so show loads
        // first when nothing is ready.
        rewardedVideoAd.show();

        await(() -> events.has("closed"));
        // Events must arrive in this order: loaded, showed, rewarded, closed.
        assertEquals("loaded:admob showed:admob rewarded closed:admob ", events.log.toString());
    }

    @Test
    public void rewardedVideoShownOfflineTellsTheListenerItFailed() {
        Business business = business("{ad_slot_id:'go',ad_switch:true,platforms:[{platform:'admob',type:'rewarded_video'}]}");
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd("go");
        rewardedVideoAd.init(business.getAds().get(0), chooser(business), null);
        rewardedVideoAd.setOnAdListener(events);
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        rewardedVideoAd.show();

        // Checked without await, so failure 1003 must reach the listener before show returns.
        assertEquals("failed:1003 ", events.log.toString());
    }
}
