package com.renvozo.business.ads.analytics;

import android.text.TextUtils;

/** Fills the click-coordinate macros of a GDT (Tencent) click link. */
public class LinkInstructionsHelper {
    /** In the order of the touch listener's location slots: ad size in dp, in px, down point, up point. */
    private static final String[] MACROS = {"__REQ_WIDTH__", "__REQ_HEIGHT__", "__WIDTH__", "__HEIGHT__",
            "__DOWN_X__", "__DOWN_Y__", "__UP_X__", "__UP_Y__"};

    public static String replaceMacros(String link, int[] location) {
        if (TextUtils.isEmpty(link)) {
            return link;
        }
        for (int i = 0; i < MACROS.length && i < location.length; i++) {
            link = link.replace(MACROS[i], String.valueOf(location[i]));
        }
        return link;
    }

    /** Links of other networks carry no macro this code knows, so they are returned as they are. */
    public static String replaceMacros(String link) {
        return link;
    }
}
