/*
 * Single callback that receives the activity returning the app to the foreground.
 */
package com.renvozo.hwbusinesskit.core.manager;

import android.app.Activity;

/**
 * 应用从后台（锁屏或 Home 键）回到前台时回调，接入方可在此展示开屏广告
 */
public interface StartupHotCallback {
    void onHotStartup(Activity activity);
}
