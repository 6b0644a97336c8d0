package com.renvozo.business.ads.analytics;

public class AnalyticsUrlHelper {
    /** No rewrite rule for web_url appears in the code, so the url is used as it is. */
    public static String formatUrl(String url) {
        return url;
    }
}
