// Stand-in for the maker's advertising-id SDK: Google Play services are absent, so there is no id.
package com.renvozo.advertising;

public class AdvertisingIdHelper {

    public static String getAdvertisingId() {
        return null;
    }
}
