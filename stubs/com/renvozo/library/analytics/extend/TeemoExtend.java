// Stand-in for the Teemo analytics SDK's extension (broadcast receiver, A/B SDK): no-ops.
package com.renvozo.library.analytics.extend;

public class TeemoExtend {

    public static void startReceiverBroadcast() {
    }

    public static void startABSDK(boolean enable, Object callback) {
    }
}
