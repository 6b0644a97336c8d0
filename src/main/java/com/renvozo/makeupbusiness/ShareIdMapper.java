/*
 * Singleton that maps ad share channel names to share platforms by comparing them with the names
 * in SharePlatformManager's list, fetched with both flags true.
 */
package com.renvozo.makeupbusiness;

import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.platform.SharePlatformManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告分享渠道名与应用分享平台的对应：渠道名即平台名
 */
public final class ShareIdMapper {
    private static final ShareIdMapper INSTANCE = new ShareIdMapper();

    public static ShareIdMapper getInstance() {
        return INSTANCE;
    }

    public List<String> getShareChannelNames() {
        List<String> names = new ArrayList<>();
        // The platform list is queried on every call; nothing is cached here.
        for (SharePlatform platform : SharePlatformManager.getInstance().getPlatforms(true, true)) {
            names.add(platform.getPlatformName());
        }
        return names;
    }

    /**
     * @return 渠道名对应的平台，未知渠道为 null
     */
    public SharePlatform toSharePlatform(String channelName) {
        for (SharePlatform platform : SharePlatformManager.getInstance().getPlatforms(true, true)) {
            // An exact, case-sensitive match; if names repeat, the first platform in the list
            // wins.
            if (platform.getPlatformName().equals(channelName)) {
                return platform;
            }
        }
        return null;
    }
}
