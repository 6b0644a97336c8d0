/*
 * Tests CAPActivity's two buttons, whose ids are looked up by name at run time. The call-to-action
 * must start an ACTION_VIEW intent to a Play Store details URL for a fixed package with an encoded
 * referrer. The exit button must finish the activity.
 */
package com.renvozo.makeup.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CAPActivityTest {

    /**
     * getIdentifier returns 0 when no id of that name exists in the app package.
     */
    private static int id(CAPActivity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @Test
    public void callToActionOpensTheStorePageOfTheConfiguredPackage() {
        CAPActivity activity = Robolectric.buildActivity(CAPActivity.class).setup().get();
        activity.findViewById(id(activity, "cap_bt_cta")).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The referrer value utm_source=cp_inapp is URL-encoded, so '=' appears as %3D.
        assertEquals("https://play.google.com/store/apps/details?id=com.photoeditor.youmakeup.bestselfiecamera"
                + "&referrer=utm_source%3Dcp_inapp", intent.getDataString());
    }

    @Test
    public void exitFinishes() {
        CAPActivity activity = Robolectric.buildActivity(CAPActivity.class).setup().get();
        activity.findViewById(id(activity, "cap_bt_exit")).performClick();
        assertTrue(activity.isFinishing());
    }
}
