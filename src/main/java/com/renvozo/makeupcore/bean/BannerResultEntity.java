/*
 * Gson model for the cached banner JSON; banners stays null when absent.
 */
package com.renvozo.makeupcore.bean;

import java.util.List;

/**
 * 首页 banner 接口结果
 */
public class BannerResultEntity {
    private List<Banner> banners;

    public List<Banner> getBanners() {
        return banners;
    }
}
