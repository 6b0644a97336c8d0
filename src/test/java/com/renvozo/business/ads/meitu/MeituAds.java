/*
 * Shared builders for the meitu tests. A test makes elements, wraps them into an ad, and puts a
 * layout and params through render() to get an MtbDspRender for Meitu.render. After that,
 * content() waits for the rendered view and tap() drives it. The waiting helpers poll through
 * AdServerStandIn.await, and cache() must run after the SDK has started.
 */
package com.renvozo.business.ads.meitu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.AdServerStandIn;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.ui.widget.SingleMediaViewGroup;
import com.renvozo.business.ads.utils.lru.LruCacheHelper;

import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Builds own ads, their container and taps for the meitu tests. */
final class MeituAds {
    static AdDataBean ad(AdDataBean.ElementsBean... elements) {
        AdDataBean ad = new AdDataBean();
        // The ids a1 and i1 match those that params() sets, so the load params and the ad data
        // describe the same ad.
        ad.ad_id = "a1";
        ad.idea_id = "i1";
        ad.render_info = new AdDataBean.RenderInfoBean();
        ad.render_info.content_base_size = "320x50";
        // The elements are copied into a mutable ArrayList. An empty varargs call gives an empty
        // list, which tests may replace with null.
        ad.render_info.elements = new ArrayList<>(Arrays.asList(elements));
        return ad;
    }

    static AdDataBean.ElementsBean element(int type, String position, String text, String link) {
        AdDataBean.ElementsBean e = new AdDataBean.ElementsBean();
        e.element_type = type;
        e.position = position;
        e.text = text;
        e.link_instructions = link;
        return e;
    }

    static SyncLoadParams params(String position) {
        SyncLoadParams params = new SyncLoadParams();
        params.setAdPositionId(position);
        params.setAdId("a1");
        params.setAdIdeaId("i1");
        // join1 is the same UUId that tests pass as the join id when they build a MeituRequest
        // themselves.
        params.setUUId("join1");
        params.setDspName("meitu");
        return params;
    }

    static MtbBaseLayout layout() {
        // setup() takes the activity through create, start and resume, so the layout is attached
        // to a resumed activity's window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MtbBaseLayout layout = new MtbBaseLayout(activity);
        // A fixed height of 300 pixels gives the layout a definite size to measure against.
        activity.setContentView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        return layout;
    }

    static MtbDspRender render(MtbBaseLayout layout, AdDataBean ad, SyncLoadParams params) {
        // The request reuses the params' position id and UUId, and it gets no load callback.
        return new MtbDspRender.DspRenderBuilder().setBaseLayout(layout).setAdDataBean(ad).setAdLoadParams(params)
                .setRequest(new MeituRequest(layout.getContext(), params.getAdPositionId(), "p1", "1", params.getUUId(), null))
                .setDsp("meitu").build();
    }

    /** Puts a material file in the default LRU cache, once the SDK's start-up cache reset is over. */
    static void cache(String url) throws Exception {
        // Polls until no live thread has a name ending in -init-sdk-data. An entry put in before
        // then could be wiped by the start-up cache reset.
        AdServerStandIn.await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().endsWith("-init-sdk-data")));
        // One byte is enough for an entry to be stored under the material URL.
        LruCacheHelper.getCache(GlobalAdConfig.getApplication(), "default").put(url, new ByteArrayInputStream(new byte[]{1}));
    }

    /** Waits until the ad's content (the media group inside the padding frame) is in the layout and returns it. */
    static SingleMediaViewGroup content(MtbBaseLayout layout) throws InterruptedException {
        // The padding frame and its first child must both exist. Checking only the outer count
        // could reach the cast before the content has been added.
        AdServerStandIn.await(() -> layout.getChildCount() > 0 && ((ViewGroup) layout.getChildAt(0)).getChildCount() > 0);
        return (SingleMediaViewGroup) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
    }

    /** A tap: down and up at the same point, then the main looper runs. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Down and up land at the same point (5, 5) inside the view, with the up 50 ms after the
        // down, forming a click gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Idling the main looper runs the click that the view posts on ACTION_UP, so its effects
        // are visible when tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
