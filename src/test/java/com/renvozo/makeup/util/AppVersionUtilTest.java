/*
 * Tests AppVersionUtil's version tracking and clipboard filter on the Robolectric application.
 * handleVersionChange returns 1 on a first run and 0 when the stored version matches. After a
 * different code has been saved it returns 2, resets inner_push LAST_PULL_TIME to 0 and raises the
 * update flags. saveClipboardText keeps the primary clip in the static clipboardText only for mtec
 * links.
 */
package com.renvozo.makeup.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.renvozo.library.util.data.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppVersionUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunThenSameVersionThenVersionChange() {
        assertEquals(1, AppVersionUtil.handleVersionChange(context));
        assertFalse(AppVersionUtil.isFirstRun());
        assertEquals(0, AppVersionUtil.handleVersionChange(context));
        assertFalse(AppVersionUtil.isAppUpdate());

        // Storing 3000 makes the next call see a change, provided the running build's version code
        // is not 3000.
        AppVersionUtil.saveVersionCode(3000);
        PrefsUtil.putLong("inner_push", "LAST_PULL_TIME", 5L);
        assertEquals(2, AppVersionUtil.handleVersionChange(context));
        assertEquals(0L, PrefsUtil.getLong("inner_push", "LAST_PULL_TIME", -1L));
        assertTrue(AppVersionUtil.isAppUpdate());
        assertTrue(AppVersionUtil.isUserUpdated());
        // The new version is now recorded, so calling again returns 0.
        assertEquals(0, AppVersionUtil.handleVersionChange(context));
    }

    @Test
    public void clipboardKeepsOnlyTheAppsLinks() {
        // Reset first, because the field is static and keeps its value from earlier tests.
        AppVersionUtil.clipboardText = null;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // An https link is dropped and clipboardText stays null; an mtec link is kept unchanged.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://example.org/x"));
        AppVersionUtil.saveClipboardText();
        assertNull(AppVersionUtil.clipboardText);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "mtec://camera"));
        AppVersionUtil.saveClipboardText();
        assertEquals("mtec://camera", AppVersionUtil.clipboardText);
    }
}
