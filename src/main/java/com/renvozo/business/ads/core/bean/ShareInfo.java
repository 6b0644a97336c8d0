/*
 * Immutable value for one ad share: the channel in type plus title, text, link and image, all
 * fixed at construction and exposed only through getters.
 */
package com.renvozo.business.ads.core.bean;

/**
 * 广告分享内容，type 为分享渠道名
 */
public class ShareInfo extends BaseBean {
    private static final long serialVersionUID = 1L;
    private final String type;
    private final String shareTitle;
    private final String shareText;
    private final String shareLink;
    private final String shareImage;

    /**
     * Stores each value as given, with no null checks.
     */
    public ShareInfo(String type, String shareTitle, String shareText, String shareLink, String shareImage) {
        this.type = type;
        this.shareTitle = shareTitle;
        this.shareText = shareText;
        this.shareLink = shareLink;
        this.shareImage = shareImage;
    }

    public String getType() {
        return type;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareText() {
        return shareText;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getShareImage() {
        return shareImage;
    }
}
