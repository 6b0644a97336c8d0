package com.renvozo.mtcpweb.manager;

import android.app.Activity;

import com.renvozo.business.ads.utils.LocationUtils;
import com.renvozo.library.account.event.AccountUserEvent;
import com.renvozo.mtcpweb.jsbridge.command.common.LocationCommand;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's services that bridge commands ask for; the answers come back as events.
 */
public class SDKCaller {
    /** Posts the last known location, or a failure when there is none. */
    public static void callLocationScheme(Activity activity) {
        LocationUtils location = LocationUtils.getInstance(activity);
        String longitude = location.getLongitude();
        String latitude = location.getLatitude();
        LocationCommand.LocationResultEvent event;
        try {
            event = new LocationCommand.LocationResultEvent(true, Double.parseDouble(longitude), Double.parseDouble(latitude));
        } catch (RuntimeException e) {
            event = new LocationCommand.LocationResultEvent(false, 0, 0);
        }
        EventBus.getDefault().post(event);
    }

    /** The page's token is no longer valid: asks the app to sign the user in. */
    public static void callTokenInvalid(Activity activity, int code, String message) {
        EventBus.getDefault().post(new AccountUserEvent(""));
    }
}
