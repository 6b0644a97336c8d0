/*
 * Drives NetUtils through Robolectric's ConnectivityManager shadow. setNetwork installs an active
 * NetworkInfo of a given type and state, and each test asserts what isNetworkAvailable,
 * getNetworkStatus and isWifi report for that state.
 */
package com.renvozo.library.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    /**
     * The detailed state follows the coarse one: CONNECTED maps to CONNECTED and anything else to
     * DISCONNECTED. The subtype is 0 and the network is marked available.
     */
    private void setNetwork(int type, NetworkInfo.State state) {
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, state));
    }

    @Test
    public void offlineWithoutActiveNetwork() {
        // With no active network at all, the status is 0 and the device counts as neither online
        // nor on wifi.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetUtils.isNetworkAvailable(context));
        assertEquals(0, NetUtils.getNetworkStatus(context));
        assertFalse(NetUtils.isWifi(context));
    }

    @Test
    public void disconnectedNetworkIsOffline() {
        // A wifi network that isn't connected must make isWifi false, not just isNetworkAvailable.
        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        assertFalse(NetUtils.isNetworkAvailable(context));
        assertFalse(NetUtils.isWifi(context));
    }

    @Test
    public void mobileIsOnlineButNotWifi() {
        setNetwork(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        assertTrue(NetUtils.isNetworkAvailable(context));
        // A connected mobile network gives status 1.
        assertEquals(1, NetUtils.getNetworkStatus(context));
        assertFalse(NetUtils.isWifi(context));

        // Switching the same test to connected wifi turns isWifi true.
        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        assertTrue(NetUtils.isWifi(context));
    }
}
