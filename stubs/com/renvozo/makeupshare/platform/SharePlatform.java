// Stand-in for the maker's share SDK's platforms. The third-party apps are absent; imageOnly marks
// platforms that can share only an image.
package com.renvozo.makeupshare.platform;

public enum SharePlatform {
    WECHAT("weixin", false), MOMENTS("weixincircle", false), QQ("qq", false), WEIBO("sina", false),
    FACEBOOK("facebook", false), INSTAGRAM("instagram", true);

    private final String platformName;
    final boolean imageOnly;

    SharePlatform(String platformName, boolean imageOnly) {
        this.platformName = platformName;
        this.imageOnly = imageOnly;
    }

    public String getPlatformName() {
        return platformName;
    }
}
