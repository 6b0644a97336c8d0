/*
 * Bridge command that asks the SDK to find the device location and later reports the result to the
 * page. handleWork only triggers SDKCaller. The answer comes back as a LocationResultEvent passed
 * to handleEvent, which turns it into a handler script keyed by this command's handler code.
 */
package com.renvozo.mtcpweb.jsbridge.command.common;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.renvozo.mtcpweb.jsbridge.generator.ScriptGenerator;
import com.renvozo.mtcpweb.jsbridge.command.JavascriptCommand;
import com.renvozo.mtcpweb.manager.SDKCaller;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

public class LocationCommand extends JavascriptCommand {

    public LocationCommand(@NonNull Activity activity, @NonNull CommonWebView webView, @NonNull Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public void handleEvent(@NonNull Object event) {
        // Events of any other type are ignored.
        if (event instanceof LocationResultEvent) {
            LocationResultEvent wrapper = (LocationResultEvent) event;
            HashMap<String, String> result = new HashMap<>();
            // Every value is sent as a string: success true, longitude 116.4 and latitude 39.9
            // become "true", "116.4" and "39.9".
            result.put("success", String.valueOf(wrapper.success));
            result.put("longitude", wrapper.longitude + "");
            result.put("latitude", wrapper.latitude + "");
            load(ScriptGenerator.buildHandlerScript(getHandlerCode(), result));
        }
    }

    @Override
    public void handleWork() {
        SDKCaller.callLocationScheme(mActivity);
    }

    /**
     * Carries the location result into handleEvent; the coordinates are sent as they are even when
     * success is false.
     */
    public static class LocationResultEvent implements UnProguard {

        public boolean success;
        public double longitude;
        public double latitude;

        public LocationResultEvent(boolean success, double longitude, double latitude){
            this.success = success;
            this.longitude = longitude;
            this.latitude = latitude;
        }
    }
}
