// Stand-in for Facebook Audience Network. fill is the ad a run or test hands over beforehand
// {advertiser name, body, call to action}: every load answers with it, or reports no fill when null.
package com.facebook.ads;

import java.util.Collection;

public class AdSettings {
    public static String[] fill;

    public static void addTestDevices(Collection<String> deviceIdHashes) {
    }
}
