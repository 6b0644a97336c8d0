/*
 * Follows the launch path from LauncherSplashActivity through MakeupStartupActivity to
 * MakeupMainActivity, seen through the application's started-activity queue and each page's
 * finishing state. runStartup builds the startup page and alternates 50 ms of looper time with 10
 * ms of real sleep, for up to 100 rounds, until the page finishes; this lets both posted tasks and
 * background threads make progress. started drains the queue and returns the first intent for the
 * given page. Further tests cover the push launch timer, logging out on an invalid token, and the
 * cap on the launch counter.
 */
package com.renvozo.makeup.startup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renvozo.library.util.data.PrefsUtil;
import com.renvozo.makeup.home.MakeupMainActivity;
import com.renvozo.makeup.util.MakeupPrefs;
import com.renvozo.makeupcore.login.LoginPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartupFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void coldStartReachesHomeAndClosesSplashAndStartup() throws Exception {
        Activity splash = Robolectric.buildActivity(LauncherSplashActivity.class).setup().get();
        // The splash starts the startup page, and that intent is replayed into runStartup.
        Intent startup = started(MakeupStartupActivity.class);

        Activity startupPage = runStartup(startup);

        assertNotNull(started(MakeupMainActivity.class));
        assertTrue(startupPage.isFinishing());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pushLaunchClosesAfterTwoSecondsWithoutStartup() {
        // With a push_message extra, the splash skips startup and finishes on its own: it has not
        // finished at 1900 ms and has finished by 2100 ms.
        Intent push = new Intent(app, LauncherSplashActivity.class).putExtra("push_message", "1");
        Activity splash = Robolectric.buildActivity(LauncherSplashActivity.class, push).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        assertNull(started(MakeupStartupActivity.class));
    }

    @Test
    public void invalidTokenLogsOutAndStartupGoesOn() throws Exception {
        // A stored token marked as logged in; after startup the flag reads false even though the
        // default passed is true, the token is gone, and home still starts.
        PrefsUtil.putString("login", "ACCESS_TOKEN", "expired-token");
        LoginPreferences.setLoggedIn(true);

        runStartup(new Intent(app, MakeupStartupActivity.class));

        assertFalse(PrefsUtil.getBoolean("login", "LOGGED_IN", true));
        assertNull(LoginPreferences.getAccessToken());
        assertNotNull(started(MakeupMainActivity.class));
    }

    @Test
    public void launchCountStopsAtTen() throws Exception {
        // Starting from 9, one startup raises the count to 10, and a second startup leaves it at
        // 10.
        MakeupPrefs.setStartCount(9);
        runStartup(new Intent(app, MakeupStartupActivity.class));
        assertEquals(10, MakeupPrefs.getStartCount());
        runStartup(new Intent(app, MakeupStartupActivity.class));
        assertEquals(10, MakeupPrefs.getStartCount());
    }

    /** The last start of {@code page} among the activities started so far, or null. */
    private Intent started(Class<? extends Activity> page) {
        // The whole queue is drained, so later calls see only newer starts; found keeps the first
        // match rather than the last.
        Intent found = null;
        for (Intent each; (each = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (found == null && each.getComponent() != null && page.getName().equals(each.getComponent().getClassName())) {
                found = each;
            }
        }
        return found;
    }

    private static Activity runStartup(Intent intent) throws InterruptedException {
        Activity page = Robolectric.buildActivity(MakeupStartupActivity.class, intent).setup().get();
        // Real sleeps let background threads run between looper advances; the loop ends as soon as
        // the page finishes, or after 100 rounds.
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // A final idle runs tasks posted while the page was finishing.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }
}
