// Stand-in for Google Play services' AdvertisingIdClient: the user has limited ad tracking, so the id is zeroed.
package com.google.android.gms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info();
    }

    public static class Info {
        public String getId() {
            return "00000000-0000-0000-0000-000000000000";
        }

        public boolean isLimitAdTrackingEnabled() {
            return true;
        }
    }
}
