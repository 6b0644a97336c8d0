// Stand-in for the Teemo analytics SDK's agent: the gid comes from the analytics server, so there is none.
package com.renvozo.library.analytics;

public class AnalyticsAgent {

    public static String getGid() {
        return null;
    }
}
