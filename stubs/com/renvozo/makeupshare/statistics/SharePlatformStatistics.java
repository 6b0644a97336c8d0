// Stand-in for the maker's share SDK's statistics: share tracking sends nothing.
package com.renvozo.makeupshare.statistics;

import com.renvozo.makeupshare.platform.SharePlatform;

public class SharePlatformStatistics {

    public static void trackShare(Module module, SharePlatform platform) {
    }

    public enum Module {
        UNDEFINE, BANNER
    }
}
