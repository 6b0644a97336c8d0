/*
 * Runs the native page end to end. The server is primed with a JSON reply for the page path and an
 * empty impression material. NativeActivity.launch then produces an intent, which Robolectric
 * builds into a running activity. The test checks the title, the page request's parameters, a
 * single impression hit and the rendered text element, and finally that destroying the activity
 * clears the static showing flag.
 */
package com.renvozo.business.ads.meitu;

import static com.renvozo.business.ads.core.AdServerStandIn.await;
import static com.renvozo.business.ads.meitu.MeituAds.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.business.ads.core.AdServerStandIn;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.ui.activity.NativeActivity;
import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NativePageTest {
    private static final String PAGE = "/lua/advertv4/native_page.json";

    @Test
    public void nativePageLoadsItsAdUnderTheTitleBarAndReportsTheImpression() throws Exception {
        AdServerStandIn server = AdServerStandIn.startSdk();
        // material returns the URL the bytes are served at. Placing it in tracking_url turns the
        // impression report into a countable request to /m/imp.
        String impression = server.material("imp", new byte[0]);
        // The ad and idea ids agree between ad_idx and ad_data. The single type 3 element with
        // text Native is the content checked at the end.
        server.reply(PAGE, 200, "{\"ad_position_id\":\"np1\",\"act_type\":1,\"ad_idx\":{\"ad_id\":\"n1\",\"idea_id\":\"in1\"},"
                + "\"ad_data\":{\"ad_id\":\"n1\",\"idea_id\":\"in1\",\"render_info\":{\"content_base_size\":\"320x50\","
                + "\"preferred_ad_size\":\"320x50\",\"tracking_url\":[\"" + impression + "\"],\"elements\":[{\"element_type\":3,"
                + "\"position\":\"10,5,200,20\",\"text\":\"Native\",\"link_instructions\":\"mt://a?type=2\"}]}}}");
        NativeActivity.launch(RuntimeEnvironment.getApplication(), "mt://a?type=5", "np1", PAGE, "Page title", null, "meitu", params("2"));
        // launch only starts the activity; the intent is taken from the shadow application and
        // built here so the test can drive its lifecycle.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<NativeActivity> controller = Robolectric.buildActivity(NativeActivity.class, intent).setup();
        NativeActivity activity = controller.get();

        assertTrue(NativeActivity.isShowing());
        assertFalse(NativeActivity.isViewImpressionEnabled());
        assertEquals("Page title", ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
        // Exactly one hit on the impression URL shows that the impression was reported once.
        await(() -> server.count("/m/imp") == 1);
        assertEquals("np1", server.last(PAGE).get("position"));
        // The page request must carry a non-empty join id as well as the position.
        assertTrue(!server.last(PAGE).get("ad_join_id").isEmpty());
        MtbBaseLayout layout = activity.findViewById(R.id.mtb_native_ad_layout);
        // This is the same nesting that MeituAds.content walks: first the padding frame, then the
        // media group inside it.
        ViewGroup group = (ViewGroup) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
        assertEquals("Native", ((TextView) group.getChildAt(0)).getText().toString());

        // Running the lifecycle through to destroy is what must set isShowing back to false.
        controller.pause().stop().destroy();
        assertFalse(NativeActivity.isShowing());
    }
}
