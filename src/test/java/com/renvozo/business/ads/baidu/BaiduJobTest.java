/*
 * Drives the Baidu native adapter through AdNetworkKit. A request for position "2" on page
 * "page33" is built from a config node. BaiduNative.fill holds the ads the SDK hands over, and
 * kit.run records the adapter's events. One test checks rendering, impression and click handling
 * for a handed-over ad; the other checks the failure when nothing is filled.
 */
package com.renvozo.business.ads.baidu;

import static com.renvozo.business.ads.core.AdServerStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeResponse;
import com.renvozo.business.ads.dfp.AdNetworkKit;
import com.renvozo.library.application.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaiduJobTest {
    /**
     * Counted by the NativeResponse that ad() builds.
     */
    private int clicks;
    private int impressions;

    @After
    public void tearDown() {
        // Cleared after each test, so the next test starts with no fill unless it sets one.
        BaiduNative.fill = null;
    }

    private Baidu baidu(String uiType) throws Exception {
        Baidu baidu = new Baidu();
        // The node's XML sets the Baidu position id to b33 and ui_type to the given value.
        baidu.buildRequest("2", "page33", AdNetworkKit.node("<baidu_pos_id>b33</baidu_pos_id><ui_type>" + uiType + "</ui_type>"));
        return baidu;
    }

    /** A Baidu native ad as the SDK hands it over. */
    private NativeResponse ad(String icon, String image) {
        // Returns a fixed title and text, the given icon and image URLs, and a list whose only
        // entry is the image. handleClick and recordImpression only bump this test's counters.
        return new NativeResponse() {
            public String a() {
                return "Baidu title";
            }

            public String b() {
                return "Baidu text";
            }

            public String c() {
                return icon;
            }

            public String d() {
                return image;
            }

            public List<String> g() {
                return List.of(image);
            }

            public boolean isDownloadApp() {
                return false;
            }

            public void handleClick(View view) {
                clicks++;
            }

            public void recordImpression(View view) {
                impressions++;
            }
        };
    }

    @Test
    public void handedOverAdRendersAndItsClickIsForwardedEveryTimeAndReportedOnce() throws Exception {
        AdNetworkKit kit = new AdNetworkKit();
        BaiduNative.fill = List.of(ad(AdNetworkKit.image("baidu_icon.png"), AdNetworkKit.image("baidu.png")));
        kit.run("2", baidu("ui_type_banner").getRequest(), "baidu");

        assertTrue(kit.events.containsAll(List.of("data", "success", "rendered")));
        assertTrue(kit.texts().containsAll(List.of("Baidu title", "Baidu text")));
        // Rendering records exactly one impression on the ad.
        assertEquals(1, impressions);
        View ad = ((ViewGroup) kit.layout.getChildAt(0));
        // Both clicks reach handleClick, and each adds a "click 2 baidu" event to the kit.
        ad.performClick();
        ad.performClick();
        assertEquals(2, clicks);
        assertEquals(2, kit.events.stream().filter(e -> e.equals("click 2 baidu")).count());
        // The click count for page33 changes off the test's direct path, so it is awaited. The 500
        // ms sleep gives a second report time to arrive, and the count must still be 1.
        await(() -> AdNetworkKit.clicks("page33") >= 1);
        Thread.sleep(500);
        assertEquals(1, AdNetworkKit.clicks("page33"));
    }

    @Test
    public void noFillFailsTheNetwork() throws Exception {
        AdNetworkKit kit = new AdNetworkKit();
        kit.run("2", baidu("ui_type_banner").getRequest(), "baidu");
        // With BaiduNative.fill left null, the only event is "failure 3".
        assertEquals(List.of("failure 3"), kit.events);
    }
}
