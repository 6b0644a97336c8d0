/*
 * Checks ad config loading two ways: the config that ships with the SDK, read once the SDK has
 * started, and the config parser fed an inline XML string. The first test waits for position "1"
 * to get a node, then reads its config id, page id and DSP classes, plus the animator of position
 * "2". The second builds a one-position document and reads back the position flags and the child
 * elements of its single DSP.
 */
package com.renvozo.business.ads.core.dsp.adconfig;

import static com.renvozo.business.ads.core.AdServerStandIn.await;
import static org.junit.Assert.assertEquals;

import com.renvozo.business.ads.core.AdServerStandIn;
import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DspConfigJobTest {
    @Test
    public void shippedConfigNamesTheDspClassesOfEachPosition() throws Exception {
        AdServerStandIn.startSdk();
        // Polls until the loader has filled position "1", because reading it right after startSdk
        // could still give null.
        await(() -> AdConfigAgent.getConfigNodeByPosition("1") != null);
        DspConfigNode startup = AdConfigAgent.getConfigNodeByPosition("1");
        assertEquals("startup", AdConfigAgent.getAdConfigId("1"));
        assertEquals("startup_page_id", startup.mPageId);
        // classes() prints the list's toString, so a position with one DSP gives a single
        // bracketed entry.
        assertEquals("[com.renvozo.business.ads.dfp.DFP]", classes(startup));
        assertEquals("fade_in", AdConfigAgent.getAnimator("2"));
    }

    @Test
    public void parserReadsPositionFlagsAndDspParameters() {
        Map<String, DspConfigNode> nodes = new AdConfigFileParser().parse(new ByteArrayInputStream((
                "<dsp_config><ad_config id=\"c\" position_id=\"9\" page_id=\"pg\" main_ad=\"true\" wait_load=\"false\">"
                        + "<dsp name=\"gdt\" class=\"x.Gdt\"><tencent_pos_id>77</tencent_pos_id><ui_type>ui_type_icon</ui_type>"
                        + "</dsp></ad_config></dsp_config>").getBytes(StandardCharsets.UTF_8)));
        // The parser keys nodes by the ad_config id attribute ("c"), not by position_id; the
        // position "9" is read from the node itself.
        DspConfigNode node = nodes.get("c");
        assertEquals("9", node.mAdPositionId);
        assertEquals(true, node.mIsMainAd);
        assertEquals(false, node.mWaitload);
        DspNode gdt = node.mNodes.get(0);
        assertEquals("x.Gdt", gdt.dspClassPath);
        // bundle holds the dsp element's children in document order, printed here as name=text
        // pairs.
        assertEquals("[tencent_pos_id=77, ui_type=ui_type_icon]", gdt.bundle.stream()
                .map(n -> n.getNodeName() + "=" + n.getTextContent()).toList().toString());
        // A null stream gives an empty map instead of an exception.
        assertEquals(0, new AdConfigFileParser().parse(null).size());
    }

    private static String classes(DspConfigNode node) {
        return node.mNodes.stream().map(n -> n.dspClassPath).toList().toString();
    }
}
