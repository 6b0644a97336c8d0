/*
 * Runs the Toutiao network through AdNetworkKit and through the feed SDK path. request() turns an
 * XML config node into a ToutiaoRequest, each test hands the SDK class the ad to answer with, and
 * the kit's event list plus its click and impression counters show the outcome. Besides plain
 * loads, it covers a CPM round driven by an ad-index priority list and a reward video that can be
 * shown once. It also covers a feed load whose data and click listener reach the caller; a second
 * feed load with nothing new handed over fails with 20001.
 */
package com.renvozo.business.ads.toutiao;

import static com.renvozo.business.ads.core.AdServerStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.cpm.CpmAd;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.dfp.AdNetworkKit;
import com.renvozo.business.ads.feed.FeedSdkManager;
import com.renvozo.business.ads.feed.callback.FeedSdkCallback;
import com.renvozo.business.ads.feed.callback.FeedSdkClickListener;
import com.renvozo.business.ads.feed.data.FeedSdkAdData;
import com.renvozo.business.ads.feed.data.FeedSdkAdError;
import com.renvozo.business.ads.feed.data.FeedSdkAdRender;
import com.renvozo.business.ads.feed.data.SdkRequestParams;
import com.renvozo.business.ads.feed.execute.FeedSdkExecute;
import com.renvozo.business.ads.reward.callback.RewardAdCallback;
import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ToutiaoJobTest {

    /** The request the Toutiao network builds from its node of the ad config. */
    private static ToutiaoRequest request(String positionId, String uiType) throws Exception {
        Toutiao toutiao = new Toutiao();
        // The node supplies the app id, position id and ui type. tt_page is the page id that the
        // click counter is keyed by.
        toutiao.buildRequest(positionId, "tt_page", AdNetworkKit.node("<toutiao_app_id>app</toutiao_app_id>"
                + "<toutiao_pos_id>pos</toutiao_pos_id><ui_type>" + uiType + "</ui_type>"));
        return (ToutiaoRequest) toutiao.getRequest();
    }

    @Test
    public void nativeAdIsLoadedWithItsImagesRenderedAndItsClickReported() throws Exception {
        AdNetworkKit kit = new AdNetworkKit();
        TTAdNative.handOver("TT banner", "tt desc", AdNetworkKit.image("tt.png"), 4, 4);
        kit.run("2", request("2", "ui_type_banner"), "toutiao");
        assertEquals("[data, success, rendered]", kit.events.toString());
        assertTrue(kit.texts().toString(), kit.texts().contains("TT banner"));
        // Only the touchable TextView whose text is the title gets clicked, so exactly one click
        // should be counted.
        for (android.view.View v : kit.layout.getTouchables()) {
            if (v instanceof TextView && "TT banner".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        await(() -> AdNetworkKit.clicks("tt_page") == 1);
    }

    @Test
    public void shownGalleryAdReportsItsImpressionOnce() throws Exception {
        AdNetworkKit kit = new AdNetworkKit();
        TTAdNative.handOver("TT gallery", "tt desc", AdNetworkKit.image("tt-gallery.png"), 4, 4);
        kit.run("2", request("2", "ui_type_gallery"), "toutiao");
        // Impressions are counted per join id, taken from the params' UUId.
        await(() -> AdNetworkKit.impressions(kit.params.getUUId()) == 1);
        // Forcing a second layout pass, then waiting a second, checks that re-layout does not
        // report the impression again.
        kit.layout.requestLayout();
        await(() -> !kit.layout.isLayoutRequested());
        Thread.sleep(1000);
        assertEquals(1, AdNetworkKit.impressions(kit.params.getUUId()));
    }

    @Test
    public void cpmRoundOverTheAdIndexPriorityCreatesAndRendersTheNetwork() throws Exception {
        AdNetworkKit kit = new AdNetworkKit();
        TTAdNative.handOver("TT icon", "tt desc", AdNetworkKit.image("tt-icon.png"), 4, 4);
        // A single priority entry tagged toutiao means the CPM round has only this network to try.
        AdIdxBean.PriorityBean toutiao = new AdIdxBean.PriorityBean();
        toutiao.ad_tag = "toutiao";
        kit.params.setAdPositionId("2");
        // The render carries just the layout and params; the ad data comes from the network during
        // the round.
        MtbDspRender render = new MtbDspRender.DspRenderBuilder().setBaseLayout(kit.layout).setAdLoadParams(kit.params).build();
        CpmAd.request("2", kit.params, 3000, 1, List.of(toutiao), false, render, null, kit).start();
        // Waits for either outcome, so a failed render shows up as a wrong list rather than a
        // timeout.
        await(() -> kit.events.contains("rendered") || kit.events.contains("render failure"));
        // In this path the kit records only rendered, with no data or success events before it.
        assertEquals("[rendered]", kit.events.toString());
    }

    @Test
    public void noFillFailsTheNetwork() throws Exception {
        AdNetworkKit kit = new AdNetworkKit();
        kit.run("2", request("2", "ui_type_gallery"), "toutiao");
        assertEquals("[failure 20001]", kit.events.toString());
        assertEquals(0, kit.layout.getChildCount());
    }

    @Test
    public void rewardPositionLoadsARewardVideoThatShowsOnce() throws Exception {
        AdNetworkKit kit = new AdNetworkKit();
        TTAdNative.handOver("TT reward", "", AdNetworkKit.image("tt-reward.png"), 4, 4);
        // execute loads without rendering, and the returned CpmDsp is kept so the reward video can
        // be shown afterwards.
        CpmDsp toutiao = kit.execute("3", request("3", "ui_type_reward"), "toutiao");
        // awaitAnswer blocks until the load reports; here that is a single success.
        kit.awaitAnswer();
        assertEquals("[success]", kit.events.toString());
        RewardAdCallback callback = new RewardAdCallback() {
            @Override
            public void onSuccess() {
                kit.events.add("rewarded");
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                kit.events.add("show failure " + errorCode);
            }
        };
        toutiao.showRewardAd(kit.activity, callback);
        // A second show of the same loaded video fails with -1003 instead of rewarding again.
        toutiao.showRewardAd(kit.activity, callback);
        assertEquals("[success, rewarded, show failure -1003]", kit.events.toString());
    }

    @Test
    public void feedAdReachesTheCallerAndItsViewsReportClicks() throws Exception {
        AdNetworkKit kit = new AdNetworkKit();
        List<Object> got = new ArrayList<>();
        FeedSdkCallback callback = new FeedSdkCallback() {
            @Override
            public void onDataError(FeedSdkAdError errorData) {
                got.add(errorData.toString());
            }

            @Override
            public void onDataSuccess(FeedSdkAdData data) {
                got.add(data);
            }
        };
        SdkRequestParams params = new SdkRequestParams();
        params.appId = "app";
        params.posId = "feed";
        TTAdNative.handOver("TT feed", "feed desc", AdNetworkKit.image("tt-feed.png"), 1200, 600);
        // The returned FeedSdkExecute is the object views are later registered on for clicks.
        FeedSdkExecute feed = FeedSdkManager.loadFeed(params, callback);
        await(() -> !got.isEmpty());
        assertTrue(got.get(0).toString(), got.get(0).toString().contains("TT feed"));
        // The handed-over size 1200 by 600 comes out as a main image ratio of 1200 / 600 = 2.0.
        assertTrue(got.get(0).toString(), got.get(0).toString().contains("mMainImageRatio=2.0"));

        TextView title = new TextView(kit.activity);
        FeedSdkAdRender render = new FeedSdkAdRender();
        render.container = kit.layout;
        render.clickView = title;
        render.listener = new FeedSdkClickListener() {
            @Override
            public void onClick(android.view.View view) {
                got.add("clicked");
            }

            @Override
            public void onCreativeClick(android.view.View view) {
            }

            @Override
            public void onViewExposed(android.view.View view) {
            }
        };
        // Registering wires the click view to the listener, so the title's click reaches onClick
        // as clicked.
        feed.registerViewForInteraction(render);
        title.performClick();
        assertEquals("clicked", got.get(1));

        // The same params load again with no new handOver, and the callback gets a no-fill error
        // with code 20001.
        FeedSdkManager.loadFeed(params, callback);
        await(() -> got.size() == 3);
        assertEquals("FeedSdkAdError{mAdErrorCode=20001, mAdErrorMsg='no fill'}", got.get(2).toString());
    }
}
