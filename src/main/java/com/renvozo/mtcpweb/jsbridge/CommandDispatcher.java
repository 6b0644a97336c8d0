/*
 * Each URL handed to execute either becomes a bridge command or, for other schemes, goes to
 * openApp. A command is chosen by the URL's host, and navigation commands also need a fragment of
 * the current activity that implements NavigationCallback. LocationCommand and LoginWebCommand are
 * parked in the static sWaiting list until EventBus delivers a matching result on the main thread,
 * and forward then removes and resumes them. sWaiting and sConfirmedApps are static, so they are
 * shared across pages for the life of the process.
 */
package com.renvozo.mtcpweb.jsbridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.makeup.R;
import com.renvozo.makeupaccount.event.AccountLoginEvent;
import com.renvozo.mtcpweb.WebLauncher;
import com.renvozo.mtcpweb.constants.ContentType;
import com.renvozo.mtcpweb.entity.AdvertiseWebModel;
import com.renvozo.mtcpweb.jsbridge.command.BackWrapperCommand;
import com.renvozo.mtcpweb.jsbridge.command.ClearHistoryCommand;
import com.renvozo.mtcpweb.jsbridge.command.DownloadCommand;
import com.renvozo.mtcpweb.jsbridge.command.FinishCommand;
import com.renvozo.mtcpweb.jsbridge.command.JavascriptCommand;
import com.renvozo.mtcpweb.jsbridge.command.LanguageCommand;
import com.renvozo.mtcpweb.jsbridge.command.PostInfoCommand;
import com.renvozo.mtcpweb.jsbridge.command.PostMessageCommand;
import com.renvozo.mtcpweb.jsbridge.command.SetStateCommand;
import com.renvozo.mtcpweb.jsbridge.command.action.BackActionCommand;
import com.renvozo.mtcpweb.jsbridge.command.action.CloseActionCommand;
import com.renvozo.mtcpweb.jsbridge.command.common.LinkCommand;
import com.renvozo.mtcpweb.jsbridge.command.common.LocationCommand;
import com.renvozo.mtcpweb.jsbridge.command.common.LoginWebCommand;
import com.renvozo.mtcpweb.jsbridge.command.common.OpenAlbumCommand;
import com.renvozo.mtcpweb.jsbridge.command.common.OpenCameraCommand;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.ThirdPartyScript;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the bridge command a {@code mtcpweb://<command>?handler=<n>} URL names (the command class's name
 * without "Command") and hands events to the commands waiting for them. On an ad page (one opened with an
 * AdvertiseWebModel) any other URL is a jump to another app, confirmed as the model says.
 */
public class CommandDispatcher extends ThirdPartyScript {
    /**
     * URLs with this scheme are bridge commands; any other scheme that reaches execute is handled
     * by openApp.
     */
    public static final String SCHEME = "mtcpweb";
    /**
     * Commands that have run and still wait for a result event. The list is shared by all pages
     * and is guarded by synchronizing on the list itself.
     */
    private static final List<JavascriptCommand> sWaiting = new ArrayList<>();
    /**
     * Schemes the user has jumped to once. While an ad's isAlwaysIntercept is false, later jumps
     * to the same scheme skip confirmation.
     */
    private static final Set<String> sConfirmedApps = new HashSet<>();

    @Override
    protected boolean execute(Activity activity, CommonWebView webView, Uri uri) {
        // openApp returns false for pages not opened as ads, so the dispatcher does not claim
        // those URLs.
        if (!SCHEME.equals(uri.getScheme())) {
            return openApp(activity, uri);
        }
        // The loop keeps overwriting page, so when several fragments match, the last one in the
        // fragment manager's list wins. A non-FragmentActivity leaves page null.
        Fragment page = null;
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof NavigationCallback) {
                    page = fragment;
                }
            }
        }
        // Casting null is allowed, so nav is null whenever no fragment matched.
        NavigationCallback nav = (NavigationCallback) page;
        JavascriptCommand command;
        // String.valueOf turns a missing host into "null", which falls to default, because
        // switching on a null String would throw.
        switch (String.valueOf(uri.getHost())) {
            case "postInfo": command = new PostInfoCommand(activity, webView, uri); break;
            case "postMessage": command = new PostMessageCommand(activity, webView, uri); break;
            case "clearHistory": command = new ClearHistoryCommand(activity, webView, uri); break;
            case "download": command = new DownloadCommand(activity, webView, uri); break;
            case "language": command = new LanguageCommand(activity, webView, uri); break;
            case "link": command = new LinkCommand(activity, webView, uri); break;
            case "location": command = new LocationCommand(activity, webView, uri); break;
            case "openAlbum": command = new OpenAlbumCommand(activity, webView, uri); break;
            case "openCamera": command = new OpenCameraCommand(activity, webView, uri); break;
            case "finish": command = nav == null ? null : new FinishCommand(activity, webView, uri, nav); break;
            case "backWrapper": command = nav == null ? null : new BackWrapperCommand(activity, webView, uri, nav); break;
            case "setState": command = nav == null ? null : new SetStateCommand(activity, webView, uri, nav); break;
            case "backAction": command = nav == null ? null : new BackActionCommand(activity, webView, uri, nav); break;
            case "closeAction": command = nav == null ? null : new CloseActionCommand(activity, webView, uri, nav); break;
            // LoginWebCommand gets the fragment itself rather than the callback, but it still
            // needs one to exist.
            case "loginWeb": command = page == null ? null : new LoginWebCommand(activity, page, webView, uri); break;
            default: command = null;
        }
        // Unknown hosts and commands that lack a page report false, so this dispatcher does not
        // consume the URL.
        if (command == null) {
            return false;
        }
        // These two commands are queued before execute so that a result event posted synchronously
        // on the main thread from inside handleWork still finds them waiting.
        if (command instanceof LocationCommand || command instanceof LoginWebCommand) {
            synchronized (sWaiting) {
                sWaiting.add(command);
            }
        }
        return command.execute();
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so handleEvent may touch the WebView and the
     * UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationCommand.LocationResultEvent event) {
        forward(event, LocationCommand.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginWebCommand.LoginResultEvent event) {
        forward(event, LoginWebCommand.class);
    }

    /** The account module's sign-in result reaches the pages waiting for a login. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountLoginEvent event) {
        // The account event's contents are not read; every waiting login command gets a new
        // LoginResultEvent built with no arguments.
        forward(new LoginWebCommand.LoginResultEvent(), LoginWebCommand.class);
    }

    /**
     * Under the lock it moves every waiting command of the given type into ready and drops them
     * from sWaiting. handleEvent is called after the lock is released, so a handler that queues a
     * new command does not change the list while it is walked. Each queued command gets one event,
     * so two pages waiting for location both get the same event and both leave the queue.
     */
    private static void forward(Object event, Class<? extends JavascriptCommand> type) {
        List<JavascriptCommand> ready = new ArrayList<>();
        synchronized (sWaiting) {
            for (JavascriptCommand command : sWaiting) {
                if (type.isInstance(command)) {
                    ready.add(command);
                }
            }
            sWaiting.removeAll(ready);
        }
        for (JavascriptCommand command : ready) {
            command.handleEvent(event);
        }
    }

    /** A jump to another app from an ad page, confirmed as the ad says; other pages are left to the MT scripts. */
    private static boolean openApp(final Activity activity, final Uri uri) {
        // The model is the extra WebLauncher put on the intent; pages opened without one return
        // false.
        final AdvertiseWebModel model = (AdvertiseWebModel) activity.getIntent().getSerializableExtra(WebLauncher.EXTRA_ADVERTISE);
        if (model == null) {
            return false;
        }
        final Runnable jump = new Runnable() {
            @Override
            public void run() {
                // The jump may run after a delay or a dialog tap, so it is skipped once the
                // activity is finishing.
                if (activity.isFinishing()) {
                    return;
                }
                // The scheme is recorded before startActivity, so it is remembered even when the
                // start then fails.
                sConfirmedApps.add(uri.getScheme());
                // startActivity throws when no installed app handles the URL, and the toast
                // reports that instead.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.mtcpweb_app_not_found, Toast.LENGTH_SHORT).show();
                }
            }
        };
        long delay = model.blockDplinkTime;
        ContentType type = model.contentType;
        // Jumps at once when interception is off, the type is JustJump, or this scheme was
        // confirmed before and the ad does not always intercept. For example, with the switch
        // open, isAlwaysIntercept false, DialogCountDown and a scheme already in sConfirmedApps,
        // no dialog appears.
        if (!model.isInterceptSwitchOpen || type == ContentType.JustJump
                || (!model.isAlwaysIntercept && sConfirmedApps.contains(uri.getScheme()))) {
            jump.run();
        } else if (type == ContentType.ToastShowCountDown || type == ContentType.ToastHideCountDown) {
            if (type == ContentType.ToastShowCountDown) {
                Toast.makeText(activity, activity.getString(R.string.mtcpweb_opening_app, model.blockDplinkTime / 1000), Toast.LENGTH_SHORT).show();
            }
            // Posting to the main looper lets the jump start an activity and show a toast on the
            // UI thread whichever thread called openApp.
            new Handler(Looper.getMainLooper()).postDelayed(jump, delay);
        } else {
            // DialogCountDownOptional, DialogCountDown and a null contentType all reach this
            // branch and ask first; cancel only closes the dialog.
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage(R.string.mtcpweb_open_app)
                    .setPositiveButton(R.string.mtcpweb_open, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            jump.run();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            // Only DialogCountDown jumps by itself after the delay, and only if the dialog is
            // still open, so a tap on either button before then wins; with a delay of 5000, a tap
            // at 2 seconds stops the timer jump.
            if (type == ContentType.DialogCountDown) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            jump.run();
                        }
                    }
                }, delay);
            }
        }
        // Every URL on an ad page is consumed here, whether it jumped, is waiting or was canceled.
        return true;
    }
}
