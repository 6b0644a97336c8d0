/*
 * Drives NativeAd through full show paths onto a NativeAdView in a real activity, recording events
 * with HwbTestSupport.Events. The first test gives the mt platform a launch ad whose image and
 * show-report URLs point at the loopback server, waits for the image to be cached, then expects
 * the slot to fall over from admob to mt. The second shows a facebook native ad and taps its
 * call-to-action button.
 */
package com.renvozo.hwbusinesskit.core.ad;

import static com.renvozo.hwbusinesskit.HwbTestSupport.await;
import static com.renvozo.hwbusinesskit.HwbTestSupport.business;
import static com.renvozo.hwbusinesskit.HwbTestSupport.chooser;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.AdSettings;
import com.renvozo.hwbusinesskit.HwbTestSupport;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.bean.Business;
import com.renvozo.hwbusinesskit.core.config.HWBusinessSPConfig;
import com.renvozo.hwbusinesskit.core.helper.AdSlotShowHelper;
import com.renvozo.hwbusinesskit.core.mt.bean.HWBusinessMtAdCollection;
import com.renvozo.hwbusinesskit.core.utils.GlideUtil;
import com.renvozo.hwbusinesskit.core.utils.SingleInstanceUtil;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;
import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NativeAdTest {

    @Test
    public void nativeSlotFallsOverFromAdmobWithoutFillToTheMtLaunchAd() throws Exception {
        try (HwbTestSupport server = new HwbTestSupport()) {
            String picture = server.url("/launch.png");
            // The picture and the block_show URL both point at the loopback server, so the test
            // can see the image fetch and the show report arrive there.
            HWBusinessSDK.setMtAdData(SingleInstanceUtil.getGson().fromJson("{launch_ads:[{id:7,picture:'" + picture
                    + "',block_show:'" + server.url("/block_show") + "'}]}", HWBusinessMtAdCollection.class));
            ExecutorService worker = Executors.newSingleThreadExecutor();
            // hasCached runs on a separate worker thread while await keeps pumping the main
            // looper, and the test waits until the launch picture is in the image cache.
            await(() -> {
                try {
                    return worker.submit(() -> GlideUtil.hasCached(picture)).get();
                } catch (Exception e) {
                    return false;
                }
            });
            Business business = business("{ad_slot_id:'launch',ad_switch:true,mt_ad_type:'launch_ad',"
                    + "platforms:[{platform:'admob'},{platform:'mt'}]}");
            NativeAd nativeAd = new NativeAd("launch");
            nativeAd.init(business.getAdSlotById("launch"), chooser(business),
                    new AdSlotShowHelper(HWBusinessSPConfig.getInstance(), business));
            HwbTestSupport.Events events = new HwbTestSupport.Events();
            nativeAd.setOnAdListener(events);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            NativeAdView adView = new NativeAdView(activity);
            activity.setContentView(adView);

            nativeAd.show(activity, adView);

            // Waits both for showed and for a request to /block_show, the report the mt ad sends
            // when it is shown.
            await(() -> events.has("showed") && server.requests.stream().anyMatch(r -> r.startsWith("/block_show")));
            // Nothing is logged for admob, so its failed load reaches the listener only as the
            // later mt load.
            assertEquals("loaded:mt showed:mt ", events.log.toString());
        }
    }

    @Test
    public void aTapOnAFacebookNativeAdsButtonIsReportedAsAClick() throws Exception {
        // A static fill, and this test does not reset it.
        AdSettings.fill = new String[]{"Advertiser", "Body", "Install"};
        Business business = business("{ad_slot_id:'fb',ad_switch:true,platforms:[{platform:'facebook'}]}");
        NativeAd nativeAd = new NativeAd("fb");
        nativeAd.init(business.getAds().get(0), chooser(business), null);
        HwbTestSupport.Events events = new HwbTestSupport.Events();
        nativeAd.setOnAdListener(events);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdView adView = new NativeAdView(activity);
        activity.setContentView(adView);

        nativeAd.show(activity, adView);
        await(() -> events.has("showed"));
        // The ad is the last child of the content view.
        FrameLayout content = adView.getContentView();
        // The call-to-action button ("Install") takes the touch itself.
        ViewGroup ad = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ad.getChildAt(ad.getChildCount() - 1).performClick();

        await(() -> events.has("clicked"));
        assertEquals("loaded:facebook showed:facebook clicked:facebook ", events.log.toString());
    }
}
