/*
 * Checks that MakeupPrefs.clearData empties only the MAKEUP_DATA preferences file. The start count
 * returns to 0 and the file has no entries, while a value stored under software_information
 * through PrefsUtil survives.
 */
package com.renvozo.library.util.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvozo.makeup.util.MakeupPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsUtilTest {

    @Test
    public void clearEmptiesOnlyItsOwnTable() {
        MakeupPrefs.setStartCount(4);
        // A value in another table, serving as the control that must survive the clear.
        PrefsUtil.putBoolean("software_information", "APP_UPDATE", true);

        MakeupPrefs.clearData();

        assertEquals(0, MakeupPrefs.getStartCount());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("MAKEUP_DATA", 0).getAll().isEmpty());
        assertTrue(PrefsUtil.getBoolean("software_information", "APP_UPDATE", false));
    }
}
