/*
 * Walks activity launches breadth-first, starting from the launcher intent. Each polled intent has
 * its activity built and set up. The main looper is then settled repeatedly, and every activity
 * started meanwhile is queued behind it. After each step it prints the visible view tree with
 * resource names and texts, then lists every activity opened so far as finished or open.
 */
package com.renvozo.makeup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.business.ads.core.AdServerStandIn;
import com.renvozo.business.ads.core.StartupAdJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The app's start with Robolectric as its host: the manifest's Application is created, the launcher
 * activity is launched, each activity the app starts is followed, and each screen reached is printed.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 * With -Dstart.ad=true the ad server stand-in serves a startup ad, so the ad page shows before the home page.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application: " + app.getClass().getName());
        // Boolean.getBoolean reads the start.ad system property and is false when it is absent.
        // The ad server and ad settings are arranged before the launcher activity is built.
        if (Boolean.getBoolean("start.ad")) {
            AdServerStandIn server = AdServerStandIn.serve();
            StartupAdJobTest.settings("1", 10);
            StartupAdJobTest.serveAd(server, "1");
            System.out.println("== the ad server stand-in serves a startup ad");
        }
        Deque<Intent> next = new ArrayDeque<>();
        next.add(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        List<Activity> opened = new ArrayList<>();
        // The cap of 20 stops activities that keep starting each other from looping forever;
        // skipped intents count as steps too.
        for (int step = 0; step < 20 && !next.isEmpty(); step++) {
            Intent intent = next.poll();
            // Intents with no component, such as implicit ones aimed outside the app, are printed
            // and skipped.
            if (intent.getComponent() == null) {
                System.out.println("== intent outside the app: " + intent);
                continue;
            }
            // The class is loaded by name, and asSubclass throws if the target isn't an Activity.
            Class<? extends Activity> page = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(page, intent).setup().get();
            opened.add(activity);
            Intent started;
            // Each pass settles for 5 s and takes one started intent. The loop repeats until a
            // pass finds none, so every launch made during setup or afterwards is queued.
            while (true) {
                settle();
                started = shadowOf(app).getNextStartedActivity();
                if (started != null) {
                    next.add(started);
                    continue;
                }
                break;
            }
            print(activity);
            // Prints every activity opened so far, not just the current one, so earlier screens
            // that finished along the way show up.
            for (Activity each : opened) {
                System.out.println("   " + each.getClass().getSimpleName() + (each.isFinishing() ? " finished" : " open"));
            }
        }
    }

    /** Runs the main looper for 5 s as its clock follows real time, so no timer runs out before a loopback answer. */
    private static void settle() throws InterruptedException {
        // 50 steps of 100 ms each make 5 s. Sleeping for real before idling the same simulated
        // span keeps the looper clock in step with background threads.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void print(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "   ");
    }

    /**
     * Prints a flat list: children are visited at the same indent, with no deeper nesting.
     */
    private static void print(View view, String indent) {
        // An invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        // Only ids above 0x7f000000 get their entry names printed, so framework ids, which are
        // lower, are left out.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            line.append('#').append(view.getResources().getResourceEntryName(view.getId())).append(' ');
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append('"').append(((TextView) view).getText()).append('"');
        }
        // A view with neither a named id nor text prints nothing, but its children are still
        // visited.
        if (line.length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
