/*
 * Process-wide singleton that caches the banner list parsed from the JSON stored under
 * KEY_BANNERS; getBanners returns null until load has found stored data. Every method synchronizes
 * on the instance, so a background load and reads from the main thread do not interleave.
 */
package com.renvozo.makeup.home.data;

import com.renvozo.library.util.data.PrefsUtil;
import com.renvozo.makeupcore.bean.Banner;
import com.renvozo.makeupcore.bean.BannerResultEntity;
import com.renvozo.makeupcore.config.GsonProvider;

import java.util.List;

/**
 * Home page data: the banners, kept as the server's JSON in the "home_data" table.
 */
public class HomeDataManager {
    private static final String TABLE = "home_data";
    private static final String KEY_BANNERS = "BANNERS";
    private static final HomeDataManager INSTANCE = new HomeDataManager();
    private List<Banner> banners;

    public static HomeDataManager getInstance() {
        return INSTANCE;
    }

    public synchronized void load() {
        String json = PrefsUtil.getString(TABLE, KEY_BANNERS, "");
        // An empty stored string, as left by clearCache, gives a null list without calling Gson.
        BannerResultEntity result = json.isEmpty() ? null : GsonProvider.getGson().fromJson(json, BannerResultEntity.class);
        banners = result == null ? null : result.getBanners();
    }

    public synchronized List<Banner> getBanners() {
        return banners;
    }

    public synchronized void clearCache() {
        PrefsUtil.putString(TABLE, KEY_BANNERS, "");
        banners = null;
    }
}
