/*
 * Checks how IntentUtil maps intent actions to types and reads a result value from the URI, and
 * how MaterialCodeUtil stores MATERIAL_CODE. The two MAKEUPBEAUTY actions give 1 and 2, and any
 * other action gives -1; result=3 gives 3, and a URI without the parameter gives 0.
 */
package com.renvozo.makeup.util;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.renvozo.library.util.data.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntentUtilTest {

    @Test
    public void intentTypeAndResultCodeFollowTheActionAndTheUri() {
        assertEquals(1, IntentUtil.getIntentType(new Intent("com.renvozo.makeup.intent.action.MAKEUPBEAUTY")));
        assertEquals(2, IntentUtil.getIntentType(new Intent("com.renvozo.makeup.intent.action.ONEKEYMAKEUPBEAUTY")));
        assertEquals(-1, IntentUtil.getIntentType(new Intent(Intent.ACTION_VIEW)));
        assertEquals(3, IntentUtil.getResultCode(new Intent(Intent.ACTION_VIEW, Uri.parse("mtec://x?result=3"))));
        assertEquals(0, IntentUtil.getResultCode(new Intent(Intent.ACTION_VIEW, Uri.parse("mtec://x"))));
    }

    @Test
    public void materialCodeIsWrittenOnceThenUpdatedForAnUndecidedUser() {
        // initMaterialCode writes 1 when nothing is stored; updateMaterialCode changes it to 2; a
        // second init leaves 2, because a value is already present.
        MaterialCodeUtil.initMaterialCode();
        assertEquals(1, PrefsUtil.getInt("meitu_data", "MATERIAL_CODE", -1));
        MaterialCodeUtil.updateMaterialCode();
        assertEquals(2, PrefsUtil.getInt("meitu_data", "MATERIAL_CODE", -1));
        MaterialCodeUtil.initMaterialCode();
        assertEquals(2, PrefsUtil.getInt("meitu_data", "MATERIAL_CODE", -1));
    }
}
