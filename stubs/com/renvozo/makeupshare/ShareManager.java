// Stand-in for the maker's share SDK's entry: init does nothing (no third-party share SDKs).
package com.renvozo.makeupshare;

public class ShareManager {
    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
