/*
 * Checks the skip countdown and mute toggle that a splash-position ad gets. The StartupAdClient is
 * switched to a splash position for the render and then restored. A cached video whose duration
 * metadata is 3000 sets the countdown's length, and the main looper is advanced by hand to make it
 * tick. A second test clicks a countdown nested in a row, and a third shows that a normal position
 * gets no countdown.
 */
package com.renvozo.business.ads.meitu;

import static com.renvozo.business.ads.core.AdServerStandIn.await;
import static com.renvozo.business.ads.meitu.MeituAds.ad;
import static com.renvozo.business.ads.meitu.MeituAds.element;
import static com.renvozo.business.ads.meitu.MeituAds.layout;
import static com.renvozo.business.ads.meitu.MeituAds.params;
import static com.renvozo.business.ads.meitu.MeituAds.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvozo.business.ads.core.AdServerStandIn;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.callback.DspRenderCallback;
import com.renvozo.business.ads.core.utils.FileCacheUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.ui.widget.MeituCountDownView;
import com.renvozo.business.ads.meitu.ui.widget.player.PlayerVoiceView;
import com.renvozo.library.application.BaseApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;


@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SplashSkipTest {

    /**
     * Depth-first search: each child is tested before its own subtree, and the first match is
     * returned; null means no view of that type exists.
     */
    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup && find((ViewGroup) child, type) != null) {
                return find((ViewGroup) child, type);
            }
        }
        return null;
    }

    private static void renderAndWait(MtbBaseLayout layout, AdDataBean ad, String position) throws InterruptedException {
        // A one-element array lets the anonymous callback set the flag that await polls.
        boolean[] done = new boolean[1];
        new Meitu().render(render(layout, ad, params(position)), new DspRenderCallback() {
            @Override
            public void onRenderSuccess() {
                done[0] = true;
            }

            @Override
            public void onRenderFailed() {
            }

            @Override
            public void onFinished() {
            }
        });
        await(() -> done[0]);
    }

    @Test
    public void splashVideoAdGetsASkipCountdownAndAMuteToggle() throws Exception {
        AdServerStandIn.startSdk();
        String video = "http://127.0.0.1/m/v.mp4";
        MeituAds.cache(video);
        // a 3 s clip, so the countdown runs 3, 2, 1
        ShadowMediaMetadataRetriever.addMetadata(FileCacheUtils.getSourceDiskCachePath(video, "default"),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // Element type 1 carries the video URL as its resource, matching the cache key and
        // metadata path set above.
        AdDataBean.ElementsBean clip = element(1, "0,0,320,50", null, "mt://a?type=2");
        clip.resource = video;
        MtbBaseLayout layout = layout();
        boolean[] ended = new boolean[1];
        // ended records the layout's skip-finish callback, which both countdown tests expect to
        // fire.
        layout.setSkipFinishCallback(() -> ended[0] = true);
        StartupAdClient client = StartupAdClient.getInstance();
        // The client is shared, so its start-up settings are saved here and put back in the
        // finally block. This keeps later tests from running with splash1 as the start-up
        // position.
        boolean enabled = client.isEnableStartup();
        String position = client.getPositionId();
        int supplyTimes = client.getAdDataSupplyTimes();
        // Makes splash1 the start-up position for this render, which is what adds the countdown
        // and mute views.
        client.initStartupAdData(true, "splash1", 1);
        try {
            renderAndWait(layout, ad(clip), "splash1");
        } finally {
            client.initStartupAdData(enabled, position, supplyTimes);
        }
        MeituCountDownView countdown = find(layout, MeituCountDownView.class);
        // The countdown starts at the clip length in seconds: 3000 ms shows 3.
        assertEquals("跳过 3", countdown.getText().toString());

        PlayerVoiceView voice = find(layout, PlayerVoiceView.class);
        assertNotNull(voice);
        // Sound starts muted, and one click unmutes it.
        assertTrue(voice.isVoiceClose);
        voice.performClick();
        assertFalse(voice.isVoiceClose);

        // moved into the mute row, the countdown keeps ticking and ends the splash
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second of looper time takes the count from 3 to 2.
        assertEquals("跳过 2", countdown.getText().toString());
        // Another 2.1 seconds passes the end of the 3 s clip with 100 ms to spare, so the finish
        // callback has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(ended[0]);
    }

    @Test
    public void countdownInTheMuteRowStillEndsTheSplash() throws Exception {
        AdServerStandIn.startSdk();
        MtbBaseLayout layout = layout();
        boolean[] ended = new boolean[1];
        layout.setSkipFinishCallback(() -> ended[0] = true);
        // The countdown sits in a plain LinearLayout row rather than directly in the layout. Its
        // click must still reach the layout's skip-finish callback.
        LinearLayout row = new LinearLayout(layout.getContext());
        layout.addView(row);
        row.addView(new MeituCountDownView(layout.getContext(), layout, ad(), new MeituRequest(layout.getContext(),
                "splash1", "p1", "1", "join1", null), params("splash1")));
        row.getChildAt(0).performClick();
        assertTrue(ended[0]);
    }

    @Test
    public void otherPositionsGetNoSkipButton() throws Exception {
        AdServerStandIn.startSdk();
        MtbBaseLayout layout = layout();
        renderAndWait(layout, ad(element(3, "10,5,200,20", "Hi", "mt://a?type=2")), "2");
        // For position 2, no countdown view exists anywhere in the layout tree.
        assertEquals(null, find(layout, MeituCountDownView.class));
    }
}
