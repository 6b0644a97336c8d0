/*
 * Checks the slot rules in PlatformChooserHelper, ProtocolAd and AdSlotShowHelper on configs built
 * from inline JSON. Recorded shows, failures and show times change what chooseAdPlatform returns,
 * and the test follows the index step by step. The helpers are backed by the shared
 * HWBusinessSPConfig singleton.
 */
package com.renvozo.hwbusinesskit.core;

import static com.renvozo.hwbusinesskit.HwbTestSupport.business;
import static com.renvozo.hwbusinesskit.HwbTestSupport.chooser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvozo.hwbusinesskit.core.ad.ProtocolAd;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.bean.Business;
import com.renvozo.hwbusinesskit.core.config.HWBusinessSPConfig;
import com.renvozo.hwbusinesskit.core.helper.AdSlotShowHelper;
import com.renvozo.hwbusinesskit.core.helper.PlatformChooserHelper;
import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SlotRulesTest {

    @Test
    public void rotationMovesOnAfterShowTimesAndFailuresFallOverInOrder() {
        // Platform 0 gets two shows per turn. The last entry repeats mt, so the index, not the
        // name, tells the platforms apart.
        Business business = business("{ad_slot_id:'r',platforms:[{platform:'mt',show_times:2},{platform:'s2s'},{platform:'mt'}]}");
        AdSlot slot = business.getAdSlotById("r");
        PlatformChooserHelper chooser = chooser(business);
        assertEquals(0, chooser.chooseAdPlatform(slot));
        chooser.recordAdShowed(slot, 0);
        // After one of its two shows, platform 0 is still chosen.
        assertEquals(0, chooser.chooseAdPlatform(slot));
        chooser.recordAdShowed(slot, 0);
        // The second show uses up platform 0's turn, so rotation moves to 1.
        assertEquals(1, chooser.chooseAdPlatform(slot));
        chooser.recordAdLoadFailed(slot, 1);
        // A load failure on 1 falls over to the next index, 2.
        assertEquals(2, chooser.chooseAdPlatform(slot));
        chooser.recordAdLoadFailed(slot, 2);
        // A failure on the last index wraps back to 0.
        assertEquals(0, chooser.chooseAdPlatform(slot));
        assertFalse(chooser.isAllPlatformLoadFailed(slot));
        chooser.recordAdLoadFailed(slot, 0);
        // All three indexes have now failed in this round.
        assertTrue(chooser.isAllPlatformLoadFailed(slot));
        // A new round starts at 1, where the rotation stood, not at 0.
        assertEquals("a new round starts at the rotation's platform", 1, chooser.chooseAdPlatform(slot));
    }

    @Test
    public void waterfallStartsAtTheTopAndSkipsPlatformsAtTheirDailyMax() {
        // Waterfall mode: platform 0 may show once a day, and platform 1 has no limit.
        Business business = business("{ad_slot_id:'w',ad_waterfall:true,platforms:[{platform:'mt',max_show_times:1},{platform:'s2s'}]}");
        AdSlot slot = business.getAdSlotById("w");
        PlatformChooserHelper chooser = chooser(business);
        chooser.recordAdHasShowTimes(slot, 1);
        // Show times recorded on index 1 do not move the waterfall off the top entry.
        assertEquals(0, chooser.chooseAdPlatform(slot));
        chooser.recordAdHasShowTimes(slot, 0);
        // One show of index 0 reaches its daily max of 1, so the choice skips to 1.
        assertEquals(1, chooser.chooseAdPlatform(slot));
    }

    @Test
    public void protocolSlotGivesNoPlatformOnceNoneIsLeft() {
        Business business = business("{ad_slot_id:'p',ad_switch:true,platforms:[{platform:'mt',max_show_times:1}]}");
        ProtocolAd protocolAd = new ProtocolAd();
        protocolAd.init(business.getAdSlotById("p"), chooser(business));
        assertEquals("mt", protocolAd.getCurrentPlatform());
        protocolAd.recordAdShowed();
        // The only platform has reached its max, and no platform is given as an empty string.
        assertEquals("", protocolAd.getCurrentPlatform());
    }

    @Test
    public void intervalTimeIsReachedOnlyAfterTheSlotsInterval() {
        // Slot i has a 60000 ms interval, and slot n has none.
        Business business = business("{ad_slot_id:'i',interval_times:60000}", "{ad_slot_id:'n'}");
        AdSlotShowHelper helper = new AdSlotShowHelper(HWBusinessSPConfig.getInstance(), business);
        // Before any count is recorded, the interval counts as reached.
        assertTrue(helper.isReachIntervalTime("i"));
        helper.countIntervalTime("i");
        helper.countIntervalTime("n");
        // Right after counting, far less than 60 s has passed, so the interval is not yet reached.
        assertFalse(helper.isReachIntervalTime("i"));
        assertTrue("no interval configured", helper.isReachIntervalTime("n"));
        // Clearing drops the recorded time, and the slot counts as reached again.
        helper.clearIntervalTime("i");
        assertTrue(helper.isReachIntervalTime("i"));
    }
}
