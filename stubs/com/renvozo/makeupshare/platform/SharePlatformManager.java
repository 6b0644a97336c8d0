// Stand-in for the maker's share SDK's platform list: image-only platforms are offered only with an image.
package com.renvozo.makeupshare.platform;

import java.util.ArrayList;
import java.util.List;

public class SharePlatformManager {
    private static final SharePlatformManager INSTANCE = new SharePlatformManager();

    public static SharePlatformManager getInstance() {
        return INSTANCE;
    }

    public List<SharePlatform> getPlatforms(boolean hasImage, boolean withLink) {
        List<SharePlatform> list = new ArrayList<>();
        for (SharePlatform p : SharePlatform.values()) {
            if (hasImage || !p.imageOnly) {
                list.add(p);
            }
        }
        return list;
    }
}
