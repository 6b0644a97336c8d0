/*
 * Tests the DFP network end to end. A request is built from a config node, then run and rendered
 * through AdNetworkKit, with MobileAds.fill deciding what the load returns: headline, body, button
 * text and image URL. The tests cover a banner and its click report, the other UI types, a no-fill
 * failure that keeps the locale, per-region caching until render, and the startup request with its
 * skip button. tearDown clears fill, so a test that sets none gets a failed load.
 */
package com.renvozo.business.ads.dfp;

import static com.renvozo.business.ads.core.AdServerStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.dsp.adconfig.StartupDspConfigNode;
import com.renvozo.business.ads.dfp.data.DfpMemoryCache;
import com.renvozo.business.ads.dfp.generator.DfpSkipButtonGenerator;
import com.renvozo.library.application.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DfpJobTest {
    /** The request the DFP network builds from its node of the ad config, with units "unit-region". */
    private static DfpRequest request(String unit, String uiType) throws Exception {
        DFP dfp = new DFP();
        // Each region's unit is the given unit plus a suffix, so "u" gives "u-dfp", "u-tw", "u-mo"
        // and "u-hk", the keys the region test looks up.
        dfp.buildRequest("2", "dfp_page", AdNetworkKit.node("<dfp_unit_id>" + unit + "-dfp</dfp_unit_id>"
                + "<dfp_tw_unit_id>" + unit + "-tw</dfp_tw_unit_id><dfp_mo_unit_id>" + unit + "-mo</dfp_mo_unit_id>"
                + "<dfp_hk_unit_id>" + unit + "-hk</dfp_hk_unit_id><ui_type>" + uiType + "</ui_type>"));
        // getRequest returns the request that buildRequest just built.
        return (DfpRequest) dfp.getRequest();
    }

    /** The SDK's application (the one the SDK was started with) gets the locale. */
    private static void setLocale(Locale locale) {
        // Goes through GlobalAdConfig so the change reaches the resources the SDK itself reads.
        Resources resources = GlobalAdConfig.getApplication().getResources();
        // A copy of the current configuration gets the locale and is pushed back with
        // updateConfiguration.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    @After
    public void tearDown() {
        // fill is static, so it is reset to stop one test's ad from reaching the next.
        MobileAds.fill = null;
    }

    @Test
    public void handedOverAdIsRenderedAsBannerAndItsClickReported() throws Exception {
        AdNetworkKit kit = new AdNetworkKit();
        MobileAds.fill = new String[]{"DFP headline", "DFP body", "Open", AdNetworkKit.image("dfp.png")};
        // run renders only after a success event, so "rendered" can follow only "success".
        kit.run("2", request("banner", "ui_type_banner"), "dfp");
        assertEquals("[data, success, rendered]", kit.events.toString());
        assertTrue(kit.texts().toString(), kit.texts().contains("DFP headline"));
        // Clicking the ad container reaches the kit's click callback as "click 2 dfp" and sends a
        // click upload for the request's page.
        kit.layout.findViewById(R.id.mtb_dfp_ad_container).performClick();
        assertEquals("[data, success, rendered, click 2 dfp]", kit.events.toString());
        // The upload leaves asynchronously, so the count is polled until the collector has seen
        // it.
        await(() -> AdNetworkKit.clicks("dfp_page") == 1);
    }

    @Test
    public void everyOtherUiTypeIsRendered() throws Exception {
        for (String uiType : new String[]{"ui_type_icon", "ui_type_background_screen", "ui_type_splash",
                "ui_type_interstitial", "ui_type_interstitial_full_screen"}) {
            // A new kit for each UI type starts with an empty event list, so each assertion sees
            // only that type's events.
            AdNetworkKit kit = new AdNetworkKit();
            MobileAds.fill = new String[]{"DFP " + uiType, "body", "Open", AdNetworkKit.image(uiType + ".png")};
            kit.run("2", request(uiType, uiType), "dfp");
            assertEquals(uiType, "[data, success, rendered]", kit.events.toString());
            assertTrue(uiType, kit.layout.getChildCount() > 0);
        }
    }

    @Test
    public void noFillFailsTheNetworkAndRestoresTheLocaleItFound() throws Exception {
        AdNetworkKit kit = new AdNetworkKit();
        // The locale in force when execute runs is the one expected back after the failure.
        setLocale(Locale.CHINA);
        CpmDsp dsp = kit.execute("2", request("nofill", "ui_type_banner"), "dfp");
        // Changing the locale while the answer is still pending shows that the restored value is
        // the one seen at execute, not the current one.
        setLocale(Locale.ENGLISH);
        kit.awaitAnswer();
        // With fill left null the load ends in failure code 3, with no data event and nothing
        // rendered.
        assertEquals("[failure 3]", kit.events.toString());
        assertEquals(Locale.CHINA, GlobalAdConfig.getApplication().getResources().getConfiguration().locale);
        assertFalse(dsp.isCacheAvailable());
        assertEquals(0, kit.layout.getChildCount());
    }

    @Test
    public void eachRegionCachesUnderItsOwnUnitUntilShown() throws Exception {
        // Each pair is a DSP name and the unit it is expected to be cached under.
        for (String[] region : new String[][]{{"dfp_tw", "u-tw"}, {"dfp_mo", "u-mo"}, {"dfp_hk", "u-hk"}}) {
            AdNetworkKit kit = new AdNetworkKit();
            MobileAds.fill = new String[]{"DFP " + region[0], "body", "Open", AdNetworkKit.image(region[0] + ".png")};
            // Base "u" gives region units such as "u-tw"; without render, a success leaves the ad
            // in the memory cache.
            CpmDsp dsp = kit.execute("2", request("u", "ui_type_gallery"), region[0]);
            kit.awaitAnswer();
            assertTrue(dsp.isCacheAvailable());
            assertTrue(DfpMemoryCache.getInstance().isCached(region[1], dsp.getConfig()));
            // The plain DFP unit holds nothing, so the region's own unit was used.
            assertFalse(DfpMemoryCache.getInstance().isCached("u-dfp", dsp.getConfig()));
            kit.render(dsp);
            assertEquals(region[0], "[data, success, rendered]", kit.events.toString());
            // Rendering takes the ad out of the cache.
            assertFalse(region[0], DfpMemoryCache.getInstance().isCached(region[1], dsp.getConfig()));
        }
    }

    @Test
    public void startupRequestTakesTheUnitOfTheRegionAndItsSkipIsReported() throws Exception {
        AdNetworkKit kit = new AdNetworkKit();
        // Only the HK unit is set; the startup request for "dfp_hk" reads it from the node held by
        // StartupAdClient.
        StartupDspConfigNode node = new StartupDspConfigNode();
        node.dfpHKUnitId = "startup-hk";
        StartupAdClient.getInstance().setDspConfigNode(node);
        DfpRequest request = (DfpRequest) new DFP().getStartupRequest("dfp_hk");
        // Page id, UI type and sale type are fixed for the startup request and do not come from
        // the node.
        assertEquals("startup_page_id", request.getPageId());
        assertEquals("ui_type_splash", request.getDfpUiType());
        assertEquals("share", request.getSaleType());
        assertEquals("startup-hk", request.getUnitIdByDsp());

        View skip = new DfpSkipButtonGenerator(request, kit.params).createSkipView(kit.layout);
        // A tap on the skip view is reported as a click upload under the startup page id, polled
        // because it is sent asynchronously.
        skip.performClick();
        await(() -> AdNetworkKit.clicks("startup_page_id") == 1);
    }
}
