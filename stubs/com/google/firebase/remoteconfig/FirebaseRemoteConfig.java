// Stand-in for Firebase Remote Config: values are what a run or test hands over beforehand (key -> value);
// a fetch completes on the main thread with them, and an absent key reads as "".
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final Map<String, String> values = new HashMap<>();
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void fetchAndActivate(Runnable onComplete) {
        new Handler(Looper.getMainLooper()).post(onComplete);
    }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
