/*
 * Keeps the device's latest longitude, latitude and accuracy as formatted strings for other code
 * to read. initLocationRequest checks coarse-location permission, reads the GPS settings, prepares
 * the number formats and registers the enabled providers. Network and passive providers deliver
 * their cached fix at once and then push updates through locationListener. GPS, when switched on
 * in settings, is polled on a timer through getLastKnownLocation. Every fix reaches
 * refreshLocation through the result listener, and the getters return null unless
 * isCurrentLocationAvailable passes.
 */
package com.renvozo.business.ads.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.renvozo.business.ads.core.SensitiveKeyFilter;
import com.renvozo.business.ads.core.StartupActivityLifeCycle;
import com.renvozo.business.ads.core.agent.settings.SettingsManager;

import java.text.NumberFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocationUtils {

    /**
     * These instance fields are read when the singleton is constructed.
     */
    private boolean DEBUG = LogUtils.isEnabled;
    private String TAG = "LocationUtils";

    /**
     * Created on the first getInstance call and kept afterwards. It holds the context from that
     * first call.
     */
    private static LocationUtils instance;
    private Context context;
    //经度
    private String sLongitude;
    //纬度
    private String sLatitude;
    //精度
    private String sAccuracy;
    /**
     * Static, so these values are shared by every instance and overwritten on each
     * initLocationRequest call.
     */
    private static boolean gpsOpen;
    //gps定位更新间隔
    private static int gpsRefreshInterval;
    /**
     * Static, and written by initLocationRequest and watchLocation from the coarse-location check.
     * A permission change goes unnoticed until one of them runs again.
     */
    private static boolean hasLocationPermission;
    /**
     * Set true when the provider is registered, then kept current by locationListener.
     * Availability needs this flag or the passive flag.
     */
    private boolean networkProviderEnabled;
    private boolean passiveProviderEnabled;
    /**
     * Null until initNumberFormat runs.
     */
    private NumberFormat longitudeLatitudeFormat;
    private NumberFormat accuracyFormat;

    /**
     * Null until setLocationRequest runs, which makes removeListener do nothing.
     */
    private LocationManager locationManager;
    private LocationResultListener locationResultListener;
    /**
     * Holds at most one polling timer. watchGpsLocation replaces it and removeListener cancels it.
     */
    private Timer gpsTimer;

    private LocationUtils(Context context) {
        this.context = context;
    }

    /**
     * Later calls ignore their context argument.
     */
    public static LocationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtils(context);
        }
        return instance;
    }

    /**
     * onLocationResult carries cached fixes, from registration or a GPS poll. onLocationChanged
     * carries fixes pushed by a provider.
     */
    public interface LocationResultListener {

        void onLocationResult(Location location);

        void onLocationChanged(Location location);
    }

    /**
     * One listener is registered for both the network and passive providers, so a single
     * removeUpdates stops both. GPS status changes are ignored here.
     */
    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (TextUtils.equals(provider, LocationManager.NETWORK_PROVIDER)) {
                // AVAILABLE sets the flag; OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE clear it.
                if (status == LocationProvider.AVAILABLE) {
                    networkProviderEnabled = true;
                } else {
                    networkProviderEnabled = false;
                }
            } else if (TextUtils.equals(provider, LocationManager.PASSIVE_PROVIDER)) {
                if (status == LocationProvider.AVAILABLE) {
                    passiveProviderEnabled = true;
                } else {
                    passiveProviderEnabled = false;
                }
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            // Keeps the flags in step when the user switches a provider on or off.
            if (TextUtils.equals(provider, LocationManager.NETWORK_PROVIDER)) {
                networkProviderEnabled = true;
            } else if (TextUtils.equals(provider, LocationManager.PASSIVE_PROVIDER)) {
                passiveProviderEnabled = true;
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (TextUtils.equals(provider, LocationManager.NETWORK_PROVIDER)) {
                networkProviderEnabled = false;
            } else if (TextUtils.equals(provider, LocationManager.PASSIVE_PROVIDER)) {
                passiveProviderEnabled = false;
            }
        }

        @Override
        public void onLocationChanged(final Location location) {
            // Updates are dropped until setLocationRequest has set a result listener.
            if (locationResultListener != null) {
                locationResultListener.onLocationChanged(location);
            }
        }
    };

    /**
     * Synchronized because the GPS timer thread and main-thread callbacks both write the three
     * strings. A null location keeps the previous values.
     */
    private synchronized void refreshLocation(Location location) {
        if (DEBUG) {
            LogUtils.d(TAG, "refreshLocation() called with: location = [" + location + "]");
        }
        if (location == null) {
            return;
        }
        // For example, longitude 116.4 becomes "116.400000", and accuracy 12.3456 becomes "12.35"
        // in an English-format locale.
        sLongitude = formatLongitudeLatitude(location.getLongitude());
        sLatitude = formatLongitudeLatitude(location.getLatitude());
        sAccuracy = formatAccuracy(location.getAccuracy());
        if (DEBUG) {
            LogUtils.d(TAG, "getLongitudeAndLatitude OnLocationChange() sLongitude:" + sLongitude + ", sLatitude:" + sLatitude + ", sAccuracy:" + sAccuracy);
        }
    }

    /**
     * Uses the default locale's number format, so a German locale gives "116,400000".
     */
    private String formatLongitudeLatitude(double locationNum) {
        if (DEBUG) {
            LogUtils.d(TAG, "setLoLaFractionDigits() called with: locationNum = [" + locationNum + "]");
        }
        return longitudeLatitudeFormat.format(locationNum);
    }

    private String formatAccuracy(float locationAcc) {
        if (DEBUG) {
            LogUtils.d(TAG, "setAccFractionDigits() called with: locationAcc = [" + locationAcc + "]");
        }
        return accuracyFormat.format(locationAcc);
    }

    private void setLocationRequest(LocationResultListener onLocationResultListener) {
        if (DEBUG) {
            LogUtils.d(TAG, "setLocationRequest() called with: onLocationResultListener = [" + onLocationResultListener + "]");
        }
        // Stored before any early return, so locationListener forwards updates only after this
        // line.
        locationResultListener = onLocationResultListener;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "setLocationRequest() locationManager is null");
            }
            return;
        }

        // A blocked "location" key stops registration. The provider flags and previous strings
        // stay as they were.
        if (SensitiveKeyFilter.isBlocked("location")) {
            if (DEBUG) {
                LogUtils.d(TAG, "setLocationRequest() LOCATION hit isPrivacyFiled");
            }
            return;
        }

        // Only providers that are enabled are listed.
        List<String> providers = locationManager.getProviders(true);
        if (DEBUG) {
            LogUtils.d(TAG, "setLocationRequest() locationManager.getProviders providers:" + providers);
        }
        if (CollectionUtils.isEmpty(providers)) {
            if (DEBUG) {
                LogUtils.d(TAG, "setLocationRequest() providers is null.");
            }
            return;
        }
        // GPS sets no availability flag, so a GPS fix alone never makes the getters return values.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            watchGpsLocation(LocationManager.GPS_PROVIDER);
        }
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // Set before registering so availability holds before any provider callback arrives.
            networkProviderEnabled = true;
            watchLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
            passiveProviderEnabled = true;
            watchLocation(LocationManager.PASSIVE_PROVIDER);
        }

    }

    /**
     * Does nothing while GPS is off in settings.
     */
    private void watchGpsLocation(final String gpsProvider) {
        if (DEBUG) {
            LogUtils.d(TAG, "watchGpsLocation() called with: gpsOpen = [" + gpsOpen + "] gpsRefreanInterval = [" + gpsRefreshInterval + "] gpsProvider = [" + gpsProvider + "]");
        }
        if (!gpsOpen || TextUtils.isEmpty(gpsProvider)) {
            return;
        }
        // Timer每gpsRefreshInterval的时间刷新当前权限获取定位
        if (gpsTimer != null) {
            // Cancelling first keeps repeated initLocationRequest calls from leaving two timers
            // polling.
            gpsTimer.cancel();
        }
        // A daemon thread runs the polls off the main thread and does not keep the process alive.
        gpsTimer = new Timer(true);
        // The first poll runs at once, then one every gpsRefreshInterval milliseconds; for
        // example, 30000 polls about every 30 s. Timer needs a positive period and throws
        // IllegalArgumentException otherwise.
        gpsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // While the app is in the background, a tick is skipped but the timer keeps
                // running.
                boolean isBackstage = StartupActivityLifeCycle.getBackstage();
                if (DEBUG) {
                    LogUtils.d(TAG, "run() called isBackstage = " + isBackstage);
                }
                if (!isBackstage) {
                    // Permission is rechecked on each tick because it can change while the timer
                    // runs, but this check does not update hasLocationPermission.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        if (SensitiveKeyFilter.isBlocked("location")) {
                            if (DEBUG) {
                                LogUtils.d(TAG, "run() called providers is null.");
                            }
                            return;
                        }
                        // Reads only the cached GPS fix, without requesting GPS updates, so the
                        // same fix may repeat across ticks.
                        Location location = locationManager.getLastKnownLocation(gpsProvider);
                        if (DEBUG) {
                            LogUtils.d(TAG, "watchLocation() gpsProvider = " + gpsProvider + ",location = " + location);
                        }
                        if (location != null) {
                            if (locationResultListener != null) {
                                locationResultListener.onLocationResult(location);
                            }
                        }
                    } else {
                        if (DEBUG) {
                            LogUtils.d(TAG, "initLocationRequest() called doesn't has gps location permission.");
                        }
                    }
                }
            }
        }, 0, gpsRefreshInterval);
    }

    private void watchLocation(final String locationProvider) {
        if (DEBUG) {
            LogUtils.d(TAG, "watchLocation() called with: locationProvider = [" + locationProvider + "]");
        }
        if (TextUtils.isEmpty(locationProvider)) {
            return;
        }

        // Also refreshes the static permission flag that the getters depend on.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            hasLocationPermission = false;
            return;
        }
        hasLocationPermission = true;

        // The cached fix goes to the listener on the calling thread before any update arrives.
        Location location = locationManager.getLastKnownLocation(locationProvider);
        if (location != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "watchLocation() locationProvider = " + locationProvider + ",location = " + location);
            }
            if (locationResultListener != null) {
                locationResultListener.onLocationResult(location);
            }
        }
        // Updates come at most about once every 60,000 ms and only after a move of 100 m. Without
        // a Looper argument the calling thread must have one, so initLocationRequest should run on
        // a Looper thread such as the main thread.
        locationManager.requestLocationUpdates(locationProvider, 60 * 1000, 100, locationListener);
    }

    private synchronized void initNumberFormat() {
        longitudeLatitudeFormat = java.text.NumberFormat.getNumberInstance();
        accuracyFormat = java.text.NumberFormat.getNumberInstance();
        // Coordinates keep 6 to 15 fraction digits, and accuracy exactly 2. For example,
        // 39.123456789 stays "39.123456789" and 39.9 becomes "39.900000".
        longitudeLatitudeFormat.setMaximumFractionDigits(15);
        longitudeLatitudeFormat.setMinimumFractionDigits(6);
        accuracyFormat.setMaximumFractionDigits(2);
        accuracyFormat.setMinimumFractionDigits(2);
    }

    /**
     * 添加定位接口，需要android.permission.ACCESS_COARSE_LOCATION权限
     */
    public void initLocationRequest() {
        // Without permission nothing is registered. Earlier strings stay stored, but the getters
        // return null because the flag is now false.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            hasLocationPermission = false;
            if (DEBUG) {
                LogUtils.d(TAG, "initLocationRequest() called doesn't has location permission.");
            }
            return;
        }
        hasLocationPermission = true;

        // Settings are read again on every call and written to the static fields.
        gpsOpen = SettingsManager.isGpsOpen();
        gpsRefreshInterval = SettingsManager.getGpsRefreshInterval();

        // Must come before setLocationRequest, because registering can deliver a cached location
        // immediately and refreshLocation needs the formats.
        initNumberFormat();
        setLocationRequest(new LocationResultListener() {

            @Override
            public void onLocationResult(Location location) {
                // 注册返回时更新定位信息
                refreshLocation(location);
            }

            @Override
            public void onLocationChanged(Location location) {
                // 注册返回时更新定位信息
                refreshLocation(location);
            }
        });
    }

    /**
     * 移除监听
     */
    public void removeListener() {
        // The network and passive update registrations are removed here, and the GPS polling
        // timer is cancelled.
        if (locationManager == null || locationListener == null) {
            // A null locationManager means no provider was ever registered. The flags and stored
            // strings are kept, so the getters may still return the last fix.
            return;
        }
        // 停止定位
        try {
            locationManager.removeUpdates(locationListener);
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d(TAG, "removeListener() called e:" + e.toString());
            }
        }
        if (gpsTimer != null) {
            gpsTimer.cancel();
            gpsTimer = null;
        }
    }

    /**
     * 获取经度
     *
     * @return sLongitude
     */
    public String getLongitude() {
        // This can also return null when location is available but no fix has arrived yet.
        if (!isCurrentLocationAvailable()) {
            return null;
        }
        return sLongitude;
    }

    /**
     * 获取纬度
     *
     * @return sLatitude
     */
    public String getLatitude() {
        if (!isCurrentLocationAvailable()) {
            return null;
        }
        return sLatitude;
    }

    /**
     * 获取精度
     *
     * @return sAccuracy
     */
    public String getAccuracy() {
        if (!isCurrentLocationAvailable()) {
            return null;
        }
        return sAccuracy;
    }

    /**
     * 判断定位是否可用
     */
    public boolean isCurrentLocationAvailable() {
        if (DEBUG) {
            LogUtils.d(TAG, "currentLocationAvailable() available. mNetworkProvider：" + networkProviderEnabled + "， mPassiveProvider：" + passiveProviderEnabled + " hasLocationPermission:" + hasLocationPermission);
        }

        // Location counts as available only with permission, an enabled network or passive
        // provider, and no block on "location". For example, a device offering only GPS returns
        // false even when a polled fix is stored.
        if ((!networkProviderEnabled && !passiveProviderEnabled) || !hasLocationPermission || SensitiveKeyFilter.isBlocked("location")) {
            if (DEBUG) {
                LogUtils.d(TAG, "currentLocationAvailable() not available.");
            }
            return false;
        } else {
            return true;
        }
    }
}
