/*
 * Runs the admob network under Robolectric against a filled ad and an unfilled one, both supplied
 * through MobileAds.fill. The tests check the event sequence the kit records, whether the DSP
 * keeps a cached ad, and, for a banner, the texts laid out. tearDown clears fill so a test that
 * sets none gets no fill.
 */
package com.renvozo.business.ads.admob;

import static com.renvozo.business.ads.core.AdServerStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.MobileAds;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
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
public class AdmobJobTest {

    @After
    public void tearDown() {
        MobileAds.fill = null;
    }

    private static CpmDsp load(AdNetworkKit kit, String uiType) throws Exception {
        Admob admob = new Admob();
        // The ad node carries the unit id and the UI type each test passes in. Position "2" is
        // used both to build the request and to execute it.
        admob.buildRequest("2", "page32", AdNetworkKit.node("<admob_unit_id>unit32</admob_unit_id><ui_type>" + uiType + "</ui_type>"));
        CpmDsp dsp = kit.execute("2", admob.getRequest(), "admob");
        // Callers read kit.events right after load returns, so the wait comes before the return.
        kit.awaitAnswer();
        return dsp;
    }

    @Test
    public void handedOverAdIsLoadedAndRenderedAsBanner() throws Exception {
        AdNetworkKit kit = new AdNetworkKit();
        MobileAds.fill = new String[]{"Admob title", "Admob body", "Install", AdNetworkKit.image("admob.png")};
        CpmDsp dsp = load(kit, "ui_type_banner");
        assertEquals(List.of("data", "success"), kit.events);
        assertTrue(dsp.isCacheAvailable());

        dsp.layout(new MtbDspRender.DspRenderBuilder().setBaseLayout(kit.layout).setRequest(dsp.getConfig().getAbsRequest())
                .setAdLoadParams(kit.params).build());
        // Layout output is awaited through the title text before the body and button texts are
        // checked.
        await(() -> kit.texts().contains("Admob title"));
        assertTrue(kit.texts().containsAll(List.of("Admob body", "Install")));
    }

    @Test
    public void noFillFailsTheNetwork() throws Exception {
        AdNetworkKit kit = new AdNetworkKit();
        CpmDsp dsp = load(kit, "ui_type_icon");
        // With fill unset, the kit records only a failure with code 3 and no data event.
        assertEquals(List.of("failure 3"), kit.events);
        assertTrue(!dsp.isCacheAvailable());
    }
}
