/*
 * Tests HomeCreateActivity's buttons and its native ads. MobileAds.fill is a static that tests set
 * to supply ad texts. ExitAdDialog keeps a loaded ad in the static unifiedNativeAd field. tearDown
 * clears both, the field by reflection, so no ad leaks into the next test. Module buttons are
 * checked through ShadowLog entries under router tags rather than through started intents.
 */
package com.renvozo.makeup.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.renvozo.makeup.home.ads.ExitAdDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HomeCreateActivityTest {

    @After
    public void tearDown() throws Exception {
        MobileAds.fill = null;
        // The field is private, hence setAccessible, and static, hence set with a null target.
        Field loaded = ExitAdDialog.class.getDeclaredField("unifiedNativeAd");
        loaded.setAccessible(true);
        loaded.set(null, null);
    }

    private static HomeCreateActivity start() {
        HomeCreateActivity activity = Robolectric.buildActivity(HomeCreateActivity.class).setup().get();
        // Idling the main looper lets posted work, such as ad loading, finish before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View view(Activity activity, View root, String name) {
        return root.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private static int logs(String tag) {
        return ShadowLog.getLogsForTag(tag).size();
    }

    @Test
    public void buttonsReachTheirModules() {
        HomeCreateActivity activity = start();
        View root = activity.getWindow().getDecorView();
        view(activity, root, "home_selfie").performClick();
        // Each module click must add exactly one log entry under its router tag.
        assertEquals(1, logs("CameraRouter"));
        view(activity, root, "home_makeup").performClick();
        assertEquals(1, logs("ModularMakeupRouter"));
        view(activity, root, "setting_app").performClick();
        // Only the latest AccountUtil entry is checked; it must begin with openSettings.
        assertTrue(ShadowLog.getLogsForTag("AccountUtil").get(ShadowLog.getLogsForTag("AccountUtil").size() - 1).msg.startsWith("openSettings"));
        view(activity, root, "message_app").performClick();
        // The message button must start no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backWithoutAnAdFinishes() {
        HomeCreateActivity activity = start();
        // With fill left null, back finishes the activity directly with no exit dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsFromTheNetworkShowOnHomeAndOnBack() {
        // The headline, body and call-to-action texts show up in the views asserted below; the
        // fourth entry is null.
        MobileAds.fill = new String[]{"Headline", "Body", "Install", null};
        HomeCreateActivity activity = start();
        View root = activity.getWindow().getDecorView();
        assertEquals("Headline", ((TextView) view(activity, root, "native_ad_title")).getText().toString());

        // With an ad loaded, back opens the exit dialog instead of finishing. The quit button in
        // that dialog then finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        assertEquals("Install", ((TextView) view(activity, content, "native_cta")).getText().toString());
        view(activity, content, "tv_quit").performClick();
        assertTrue(activity.isFinishing());
    }
}
