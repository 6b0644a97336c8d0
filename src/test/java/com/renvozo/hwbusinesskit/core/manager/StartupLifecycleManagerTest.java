/*
 * Checks that StartupLifecycleManager treats a return to the foreground after the home key as a
 * hot startup. The home-key broadcast is delivered by idling the main looper, and it stores a back
 * time in StartUpAdvertConfig. The activity is then stopped and started again, and the manager
 * should report a hot startup and call the registered callback once.
 */
package com.renvozo.hwbusinesskit.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.renvozo.hwbusinesskit.core.config.StartUpAdvertConfig;
import com.renvozo.hwbusinesskit.core.receiver.InvokeBroadcastReceiver;
import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class StartupLifecycleManagerTest {

    @Test
    public void homeKeyRecordsTheBackTimeAndTheReturnIsAHotStartup() {
        StartupLifecycleManager manager = new StartupLifecycleManager();
        List<Activity> hotStarts = new ArrayList<>();
        // Each hot startup passes its activity to this callback, which collects them in hotStarts.
        manager.setStartHotAdCall(hotStarts::add);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // A fresh manager reports no hot startup.
        assertFalse(manager.isHotStartup());

        new InvokeBroadcastReceiver().onReceive(BaseApplication.getApplication(), new Intent());
        // The "reason" extra "homekey" marks this close-dialogs broadcast as a home-key press.
        BaseApplication.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Runs the main looper so the broadcast is delivered before the back time is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartUpAdvertConfig.getInstance().getLastBackTime() > 0);
        // Stopping the activity sends the app to the background, and starting it again brings it
        // back.
        controller.pause().stop();
        controller.start();

        assertTrue(manager.isHotStartup());
        // The callback ran exactly once, for the single return.
        assertEquals(1, hotStarts.size());
    }
}
