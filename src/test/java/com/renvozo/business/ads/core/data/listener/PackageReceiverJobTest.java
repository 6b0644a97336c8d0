/*
 * Checks that package-added and package-removed broadcasts update the installed-app filter. The
 * test saves a one-entry filter list, delivers each broadcast to the receiver the manifest
 * declares for it and waits for that entry's bit in the code read by binaryCode to turn on, then
 * off.
 */
package com.renvozo.business.ads.core.data.listener;

import static com.renvozo.business.ads.core.AdServerStandIn.await;
import static com.renvozo.business.ads.core.agent.InstallFilterJobTest.binaryCode;
import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.renvozo.business.ads.core.AdServerStandIn;
import com.renvozo.business.ads.core.utils.AppInstallFilter;
import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PackageReceiverJobTest {

    private static boolean hasBit(int id) {
        String code = binaryCode();
        // The code is hex and id n maps to bit n - 1; for id 2 that is bit 1, so "2" has it. A
        // null or empty code counts as unset.
        return code != null && !code.isEmpty() && new BigInteger(code, 16).testBit(id - 1);
    }

    /** Delivers the broadcast to the receivers the manifest registers for it, as the system does. */
    private static void broadcast(String action, String packageName) throws ReflectiveOperationException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action, Uri.parse("package:" + packageName));
        // Exactly one declared receiver must match; it is created by its class name through its
        // no-argument constructor and handed the intent directly.
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(context, intent);
    }

    @Test
    public void installsAndRemovalsOfListedAppsUpdateTheFilter() throws Exception {
        AdServerStandIn.startSdk();
        // The saved list gives com.example.added id 2, which is the bit hasBit checks.
        AppInstallFilter.INSTANCE.saveCache("{\"appfilterlist\":[{\"id\":2,\"package_name\":\"com.example.added\"}]}");
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.added");
        await(() -> hasBit(2));
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.added");
        await(() -> !hasBit(2));
    }
}
