/*
 * Checks the label GlobalAdConfig.getNetworkType gives for each kind of connection. It installs a
 * connected NetworkInfo of the wanted type and subtype as the active network, then reads the label
 * back with "UNKNOWN" as the fallback it passes in.
 */
package com.renvozo.business.ads.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.renvozo.business.ads.analytics.common.GlobalAdConfig;
import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NetworkInfoTest {

    /**
     * Replaces the active network on the ConnectivityManager shadow, so each call overrides the
     * one before it.
     */
    private static String label(Application app, int type, int subType) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        return GlobalAdConfig.getNetworkType(app, "UNKNOWN");
    }

    @Test
    public void networkLabelsFollowConnectionType() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("WIFI", label(app, ConnectivityManager.TYPE_WIFI, 0));
        assertEquals("4G", label(app, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals("3G", label(app, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS));
        assertEquals("2G", label(app, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE));
        // An NR mobile subtype gets the fallback rather than a label of its own. Having no active
        // network at all, checked below, gets the fallback as well.
        assertEquals("UNKNOWN", label(app, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("UNKNOWN", GlobalAdConfig.getNetworkType(app, "UNKNOWN"));
    }
}
