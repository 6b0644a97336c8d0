/*
 * Checks how Meitu renders an own ad into an MtbBaseLayout. Each test logs the default-UI callback
 * and the three render callbacks into one ordered event list, then inspects the views inside the
 * padding frame. The list is a CopyOnWriteArrayList because callbacks can append while await polls
 * it from the test thread. The cases are a text, image and button ad, a colour value without a
 * hash, an image missing from the cache, and an ad without elements sent straight to the
 * generator.
 */
package com.renvozo.business.ads.meitu;

import static com.renvozo.business.ads.core.AdServerStandIn.await;
import static com.renvozo.business.ads.meitu.MeituAds.ad;
import static com.renvozo.business.ads.meitu.MeituAds.element;
import static com.renvozo.business.ads.meitu.MeituAds.layout;
import static com.renvozo.business.ads.meitu.MeituAds.params;
import static com.renvozo.business.ads.meitu.MeituAds.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.business.ads.core.AdServerStandIn;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.callback.AdLoadCallback;
import com.renvozo.business.ads.core.callback.DspRenderCallback;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.ui.generator.single.ContentViewSingleGenerator;
import com.renvozo.business.ads.meitu.ui.widget.PaddingFrameLayout;
import com.renvozo.business.ads.meitu.ui.widget.SingleMediaViewGroup;
import com.renvozo.library.application.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class OwnAdRenderTest {
    /**
     * JUnit makes a new instance for every test, so each test starts with an empty list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AdServerStandIn.startSdk();
    }

    private MtbBaseLayout renderAd(AdDataBean ad) {
        MtbBaseLayout layout = layout();
        // The default callback logs the position, whether the default UI is shown, and the DSP
        // name. Its boolean is how the tests tell a real render from the fallback.
        layout.setDefaultCallback((pos, isDefault, dsp, idea, w, h) -> events.add("ui " + pos + " " + isDefault + " " + dsp));
        new Meitu().render(render(layout, ad, params("2")), new DspRenderCallback() {
            @Override
            public void onRenderSuccess() {
                events.add("render success");
            }

            @Override
            public void onRenderFailed() {
                events.add("render failed");
            }

            @Override
            public void onFinished() {
                events.add("finished");
            }
        });
        return layout;
    }

    @Test
    public void ownAdRendersOneViewPerElement() throws Exception {
        // The image can only be drawn from the cache, which MeituAds.cache fills before rendering
        // starts.
        String image = "http://127.0.0.1/m/own.png";
        MeituAds.cache(image);
        AdDataBean.ElementsBean picture = element(2, "0,0,320,50", null, "mt://a?type=2&web_url=http%3A%2F%2Fx");
        picture.resource = image;
        AdDataBean ad = ad(element(3, "10,5,200,20", "Hello", "mt://a?type=2"), picture,
                element(4, "250,10,60,30", "Go", "mt://a?type=2"));
        MtbBaseLayout layout = renderAd(ad);

        await(() -> events.contains("finished"));
        // On success, the default-UI callback reports false before render success, and finished
        // comes last.
        assertEquals(List.of("ui 2 false meitu", "render success", "finished"), events);
        SingleMediaViewGroup group = (SingleMediaViewGroup) ((PaddingFrameLayout) layout.getChildAt(0)).getChildAt(0);
        // There is one child per element, in the order the elements were passed to ad().
        assertEquals(3, group.getChildCount());
        assertEquals("Hello", ((TextView) group.getChildAt(0)).getText().toString());
        assertTrue(group.getChildAt(1) instanceof ImageView);
        assertEquals("Go", ((TextView) group.getChildAt(2)).getText().toString());
    }

    @Test
    public void textColourWithoutHashRendersWithTheDefaultColour() throws Exception {
        AdDataBean.ElementsBean text = element(3, "10,5,200,20", "Hello", "mt://a?type=2");
        text.text_color = "333333";  // no '#': not a colour Color.parseColor knows
        MtbBaseLayout layout = renderAd(ad(text));

        await(() -> events.contains("finished"));
        assertEquals(List.of("ui 2 false meitu", "render success", "finished"), events);
        TextView view = (TextView) ((SingleMediaViewGroup) ((PaddingFrameLayout) layout.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals("Hello", view.getText().toString());
        // A bare TextView carries the default colour, so equality shows that the bad value was
        // ignored rather than failing the render.
        assertEquals(new TextView(layout.getContext()).getCurrentTextColor(), view.getCurrentTextColor());
    }

    @Test
    public void uncachedImageFailsTheRenderAndShowsTheDefaultUi() throws Exception {
        AdDataBean.ElementsBean picture = element(2, "0,0,320,50", null, "mt://a?type=2");
        picture.resource = "http://127.0.0.1/m/missing.png";
        MtbBaseLayout layout = renderAd(ad(element(3, "10,5,200,20", "Hello", "mt://a?type=2"), picture));

        // This is asserted without waiting, so the whole failure path must have run before render
        // returns. The default UI is reported with true.
        assertEquals(List.of("ui 2 true meitu", "render failed", "finished"), events);
        // On failure, nothing is added to the layout.
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void adWithoutElementsFailsWithoutCrashing() {
        MtbBaseLayout layout = layout();
        AdDataBean ad = ad();
        // An empty base size together with null elements must be reported as a failure, not
        // thrown.
        ad.render_info.content_base_size = "";
        ad.render_info.elements = null;
        MeituRequest request = new MeituRequest(layout.getContext(), "pos1", "p1", "1", "join1", new AdLoadCallback() {
            @Override
            public void adLoadSuccess() {
                events.add("success");
            }

            @Override
            public void adLoadFail(int errorCode, String errorMsg) {
                events.add("fail " + errorCode);
            }
        });
        // generateView returns null and reports code 204 through the request's load callback;
        // adLoadSuccess is never called.
        assertNull(new ContentViewSingleGenerator(request, params("2")).generateView(ad, layout, null));
        assertEquals(List.of("fail 204"), events);
    }
}
