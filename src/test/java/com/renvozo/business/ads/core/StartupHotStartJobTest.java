package com.renvozo.business.ads.core;

import static com.renvozo.business.ads.core.AdServerStandIn.SYNC_LOAD;
import static com.renvozo.business.ads.core.AdServerStandIn.await;
import static com.renvozo.business.ads.core.StartupAdJobTest.serveAd;
import static com.renvozo.business.ads.core.StartupAdJobTest.settings;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.callback.MtbStartupAdCallback;
import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The startup ad's lifecycle callbacks register once per process, with the Application of the first init (one
 * Application per process, as in the app), so the hot start gets a class, and thus a JVM, of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class StartupHotStartJobTest implements MtbStartupAdCallback {
    @Test
    public void hotStartShowsTheAdAgainOnlyAfterTheInterval() throws Exception {
        AdServerStandIn server = AdServerStandIn.startSdk();
        settings("s4", 10);
        serveAd(server, "s4");
        // The cold start before it, with the startup ad off.
        StartupAdClient.getInstance().initStartupAdData(false, "s4", 0);
        ActivityController<Activity> launcher = Robolectric.buildActivity(Activity.class).setup();
        StartupAdClient.getInstance().startAdActivity(launcher.get(), StartupAdJobTest.Home.class.getName(), this);
        StartupAdClient.getInstance().initStartupAdData(true, "s4", 0);
        StartupAdClient.getInstance().init(RuntimeEnvironment.getApplication());
        StartupAdClient.getInstance().openHotStartup();
        long asked = server.count(SYNC_LOAD);

        // The launcher is covered by the next page, which then leaves: the app is in the background.
        launcher.pause().stop();
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ActivityController<Activity> back = Robolectric.buildActivity(Activity.class).setup();
        Thread.sleep(500);
        assertEquals(asked, server.count(SYNC_LOAD));

        back.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Robolectric.buildActivity(Activity.class).setup();
        await(() -> server.count(SYNC_LOAD) > asked && next() != null);
        assertEquals(AdActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(false, started.getBooleanExtra("bundle_cold_start_up", true));
    }

    private Intent started;

    /** The ad page opens from the launching activity of the cold start. */
    private Intent next() {
        if (started == null) {
            started = shadowOf(StartupAdClient.getInstance().getActivity()).getNextStartedActivity();
        }
        return started;
    }

    @Override
    public void onStartupAdStartSuccess() {
    }

    @Override
    public void onStartupAdStartFail() {
    }
}
