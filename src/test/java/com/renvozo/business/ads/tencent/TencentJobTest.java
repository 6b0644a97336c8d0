/*
 * Runs the Tencent network through AdNetworkKit for several ui types. request() builds a
 * TencentRequest from an XML config node. Each test hands the SDK class the ad to answer with,
 * kit.run loads and renders it, and kit.events records the callbacks in order. Clicks are checked
 * through the kit's click counter, and closing through the layout's close callback.
 */
package com.renvozo.business.ads.tencent;

import static com.renvozo.business.ads.core.AdServerStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.renvozo.business.ads.dfp.AdNetworkKit;
import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TencentJobTest {

    /** The request the Tencent network builds from its node of the ad config. */
    private static TencentRequest request(String uiType) throws Exception {
        Tencent tencent = new Tencent();
        // The node supplies the app id, position id and ui type. gdt_page is the page id that
        // clicks are counted under.
        tencent.buildRequest("2", "gdt_page", AdNetworkKit.node("<tencent_app_id>app</tencent_app_id>"
                + "<tencent_pos_id>pos</tencent_pos_id><ui_type>" + uiType + "</ui_type>"));
        return (TencentRequest) tencent.getRequest();
    }

    /**
     * Depth-first search for the first NativeExpressADView, which may sit at any depth inside the
     * given view; returns null if none is found.
     */
    private static NativeExpressADView expressView(View view) {
        if (view instanceof NativeExpressADView) {
            return (NativeExpressADView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NativeExpressADView found = expressView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void expressBannerIsRenderedAndItsClickReported() throws Exception {
        AdNetworkKit kit = new AdNetworkKit();
        // The banner text handed over here is what the rendered layout's texts must contain.
        NativeExpressAD.handOver("GDT banner");
        kit.run("2", request("ui_type_banner"), "gdt");
        // Data, success and rendered must each be reported exactly once, in this order.
        assertEquals("[data, success, rendered]", kit.events.toString());
        assertTrue(kit.texts().toString(), kit.texts().contains("GDT banner"));
        expressView(kit.layout).performClick();
        // The click count for gdt_page is polled because the report need not have been recorded
        // when performClick returns.
        await(() -> AdNetworkKit.clicks("gdt_page") == 1);
    }

    @Test
    public void noFillFailsTheNetwork() throws Exception {
        AdNetworkKit kit = new AdNetworkKit();
        // Nothing is handed over before this load, and it fails with 5004 without adding a view.
        kit.run("2", request("ui_type_gallery"), "gdt");
        assertEquals("[failure 5004]", kit.events.toString());
        assertEquals(0, kit.layout.getChildCount());
    }

    @Test
    public void iconLoadsUnifiedDataWithItsImagesAndIsRendered() throws Exception {
        AdNetworkKit kit = new AdNetworkKit();
        NativeUnifiedAD.handOver("GDT icon", "desc", AdNetworkKit.image("gdt-icon.png"), AdNetworkKit.image("gdt-img.png"));
        kit.run("2", request("ui_type_icon"), "gdt");
        assertEquals("[data, success, rendered]", kit.events.toString());
        assertTrue(kit.layout.getChildCount() > 0);
    }

    @Test
    public void interstitialCloseButtonCloses() throws Exception {
        AdNetworkKit kit = new AdNetworkKit();
        // The close callback appends to the same event list, so its place after rendered can be
        // checked.
        kit.layout.setMtbCloseCallback(view -> kit.events.add("closed"));
        NativeUnifiedAD.handOver("GDT interstitial", "desc", AdNetworkKit.image("gdt-i-icon.png"), AdNetworkKit.image("gdt-i.png"));
        kit.run("2", request("ui_type_interstitial"), "gdt");
        assertEquals("[data, success, rendered]", kit.events.toString());
        assertTrue(kit.texts().toString(), kit.texts().contains("GDT interstitial"));
        // Clicking the interstitial's close button adds exactly one closed event.
        kit.layout.findViewById(R.id.mtb_main_interstitial_img_close_button).performClick();
        assertEquals("[data, success, rendered, closed]", kit.events.toString());
    }
}
