/*
 * Three parallel static tables share one environment-type index and give each entry's name, base
 * URL and enabled flag; a type outside 0 to 5 throws ArrayIndexOutOfBoundsException.
 */
package com.renvozo.business.ads.core.env;

/**
 * 多个环境的配置
 */
public final class EnvConfig {
    private static final String[] names;
    private static final String[] urls;
    private static final boolean[] enabledFlags;

    static {
        // Indexes 1 to 3 all have the name "pre" but differ in URL and enabled flag, so an entry
        // is picked by its index, not by its name.
        names = new String[]{"test", "pre", "pre", "pre", "produce", "stable"};
        urls = new String[]{"http://daily.ui.bst.adhost.example", "http://pre.adui.tg.adhost.example", "http://fe.adui.tg.adhost.example", "http://qa1.adui.tg.adhost.example", "https://adui.tg.adhost.example", "http://stable-app.adui.tg.adhost.example"};
        enabledFlags = new boolean[]{true, false, true, true, false, true};
    }

    public static String getEnvName(int type) {
        return names[type];
    }

    public static String getEnvUrl(int type) {
        return urls[type];
    }

    public static boolean isEnvEnabled(int type) {
        return enabledFlags[type];
    }
}
