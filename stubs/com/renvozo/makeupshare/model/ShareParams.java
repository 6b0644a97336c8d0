// Stand-in for the maker's share SDK's share content.
package com.renvozo.makeupshare.model;

public class ShareParams {
    private String title;
    private String content;
    private String imagePath;
    private String targetUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public static class Builder {

        public static ShareParams create(String title, String content, String imagePath, String targetUrl) {
            ShareParams p = new ShareParams();
            p.title = title;
            p.content = content;
            p.imagePath = imagePath;
            p.targetUrl = targetUrl;
            return p;
        }
    }
}
