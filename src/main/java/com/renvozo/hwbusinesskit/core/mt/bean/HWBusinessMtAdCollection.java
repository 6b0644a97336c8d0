/*
 * Holds the list of launch ads under launch_ads and returns it directly.
 */
package com.renvozo.hwbusinesskit.core.mt.bean;

import java.util.ArrayList;

public class HWBusinessMtAdCollection {
    private ArrayList<HWBusinessMtAd> launch_ads;

    public ArrayList<HWBusinessMtAd> getLaunchAds() {
        return launch_ads;
    }
}
