/*
 * One server ad: id, type, logo, image and video urls, an expiration time and a runtime showed
 * flag. Only expiration_time and showed have setters, so the expiry can be converted after parsing
 * and a shown ad can be marked.
 */
package com.renvozo.hwbusinesskit.core.s2s.bean;

/**
 * 服务端下发的广告；expiration_time 下发为秒，过滤后为毫秒，0 表示不过期
 */
public class S2sAd {
    private String ad_id;
    private String ad_type;
    private String logo_url;
    private String image_url;
    private String video_url;
    private long expiration_time;
    private boolean showed;

    public String getAd_id() {
        return ad_id;
    }

    public String getAd_type() {
        return ad_type;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public long getExpiration_time() {
        return expiration_time;
    }

    public void setExpiration_time(long expiration_time) {
        this.expiration_time = expiration_time;
    }

    public boolean isShowed() {
        return showed;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }
}
