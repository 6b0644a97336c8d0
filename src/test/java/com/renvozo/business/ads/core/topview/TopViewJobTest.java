/*
 * Drives the top-view flow, in which a splash video ad shrinks into a feed slot. The test builds
 * an ad with one video element and the pass-through values under which the manager singleton
 * reports a top view. It then attaches the manager to a container in an activity, gives it the
 * feed rectangle, and fires display start and a 3000 ms countdown. The main looper is advanced in
 * two steps to show that the animation runs only after the countdown, and ends with the container
 * moved, scaled and hidden. The test class is its own callback and logs each event in order.
 */
package com.renvozo.business.ads.core.topview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.AdServerStandIn;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TopViewJobTest implements TopViewCallback {
    /**
     * Callback events in arrival order; the assertions compare the whole list, so a missing, extra
     * or reordered event fails the test.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void splashVideoShrinksIntoTheFeedPositionWhenTheCountdownEnds() throws Exception {
        AdServerStandIn.startSdk();
        AdDataBean ad = new AdDataBean();
        ad.pass_through_param = "feed";
        ad.render_info = new AdDataBean.RenderInfoBean();
        AdDataBean.ElementsBean video = new AdDataBean.ElementsBean();
        video.element_type = AdDataBean.ELEMENT_RES_TYPE_VIDEO;
        video.resource = "http://127.0.0.1/v.mp4";
        ad.render_info.elements.add(video);
        SyncLoadParams params = new SyncLoadParams();
        params.setAdPositionId("s1");
        AdIdxBean idx = new AdIdxBean();
        idx.pass_through_type = 1;
        params.setAdIdxBean(idx);
        TopViewManager manager = TopViewManager.getInstance();
        // initData must run first, because isTopView and the later attach read the option it
        // stores.
        manager.initData(new TopViewOption(ad, params));
        assertTrue(manager.isTopView());

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(home);
        manager.attach(home, container, new VideoBaseLayout(home), false, this);
        // The assertions tie these numbers to the end state: translationX ends at the first value
        // (10), and scaleX at the third over 320 (160 / 320 = 0.5).
        manager.setFeedPosition(10, 200, 160, 90);
        manager.getDisplayListener().onStart();
        manager.getCountDownListener().onCountDown(3000);
        // At 2900 ms the 3000 ms countdown has not yet run out, so only the render callback has
        // fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals("[rendered]", events.toString());

        // Another 700 ms brings the total to 3600 ms, past the countdown, so the animation has
        // both started and ended.
        ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("[rendered, animation start, animation end]", events.toString());
        assertEquals(10f, container.getTranslationX(), 0.01);
        assertEquals(160f / 320, container.getScaleX(), 0.01);
        // The shrunk container is hidden once the animation ends.
        assertEquals(View.GONE, container.getVisibility());
    }

    @Override
    public void onRenderSuccess() {
        events.add("rendered");
    }

    @Override
    public void onAnimationStart(long currentSeekPos) {
        events.add("animation start");
    }

    @Override
    public void onRenderFailed() {
        events.add("render failed");
    }

    @Override
    public void onAnimationEnd(long currentSeekPos) {
        events.add("animation end");
    }
}
