/*
 * Checks the region and agreement answers of PrivacyPreferences and NetworkUtil's network gate.
 * For region, when no country is chosen the default locale decides (China: not overseas, Asia).
 * Once a country is chosen its code decides: FR is overseas and not Asia, JP is overseas and Asia,
 * and un-choosing goes back to the locale. The agreement state sits in privacy AGREEMENT_STATE:
 * unset is neither accepted nor declined, 1 is accepted, 2 is declined, and the network is allowed
 * unless declined.
 */
package com.renvozo.makeupcore.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvozo.library.util.data.PrefsUtil;
import com.renvozo.makeupcore.country.CountryHelper;
import com.renvozo.makeupcore.util.NetworkUtil;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPreferencesTest {
    /**
     * Captured when the test instance is built, before the test changes the default, and restored
     * after each test.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void regionFollowsTheChosenCountryElseTheSystemLocale() {
        Locale.setDefault(Locale.CHINA);
        assertFalse(PrivacyPreferences.isOverseas());
        assertTrue(PrivacyPreferences.isAsia());

        CountryHelper.setCountryChosen(true);
        CountryHelper.setCountryCode("FR");
        assertTrue(PrivacyPreferences.isOverseas());
        assertFalse(PrivacyPreferences.isAsia());

        CountryHelper.setCountryCode("JP");
        assertTrue(PrivacyPreferences.isOverseas());
        assertTrue(PrivacyPreferences.isAsia());

        CountryHelper.setCountryChosen(false);
        assertFalse(PrivacyPreferences.isOverseas());
    }

    @Test
    public void onlyADeclinedAgreementClosesTheNetworkGate() {
        assertFalse(PrivacyPreferences.isAccepted());
        assertFalse(PrivacyPreferences.isDeclined());
        assertTrue(NetworkUtil.isNetworkAllowed());

        PrefsUtil.putInt("privacy", "AGREEMENT_STATE", 1);
        assertTrue(PrivacyPreferences.isAccepted());
        assertTrue(NetworkUtil.isNetworkAllowed());

        PrefsUtil.putInt("privacy", "AGREEMENT_STATE", 2);
        assertTrue(PrivacyPreferences.isDeclined());
        assertFalse(NetworkUtil.isNetworkAllowed());
    }
}
