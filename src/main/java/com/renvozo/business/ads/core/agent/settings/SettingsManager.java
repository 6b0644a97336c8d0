/*
 * Keeps the ad settings in memory and refreshes them from the settings endpoint. getSettingsBean
 * returns the cached bean or falls back to the JSON stored by SettingsPreference, and every getter
 * below reads through it. fetchSetting starts a SettingsTask, guarded by the static requesting
 * flag. The task passes the reply body to saveCache, which stores it, swaps the in-memory bean,
 * applies LRU cache sizes and starts async loading when new ad positions appear; settingsCallback
 * then clears the flag. When the ad_settings list is empty after a save or a failed request, a
 * delayed retry is scheduled.
 */
package com.renvozo.business.ads.core.agent.settings;

import android.text.TextUtils;
import android.util.Log;

import com.renvozo.business.ads.analytics.common.AnalyticsCommon;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.agent.asyncload.AsyncLoadManager;
import com.renvozo.business.ads.core.bean.SettingsBean;
import com.renvozo.business.ads.core.bean.SettingsBean.AdSettingsBean;
import com.renvozo.business.ads.core.bean.SettingsBean.BlockDplinkBean;
import com.renvozo.business.ads.core.bean.SettingsBean.LRUBean;
import com.renvozo.business.ads.core.bean.SettingsBean.RegionBean;
import com.renvozo.business.ads.core.material.MaterialCacheUtils;
import com.renvozo.business.ads.utils.CollectionUtils;
import com.renvozo.business.ads.utils.JsonResolver;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.ThreadUtils;
import com.renvozo.business.ads.utils.UIUtils;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 本类为代理类，做对外提供Json解析后相关的值
 *
 * @see SettingsBean json解析后的实体
 */

public class SettingsManager {

    /**
     * Starts from the global log flag. setDebug can change it at run time, and once it is on,
     * fetchSettingDelay also shortens the retry delay.
     */
    private static boolean debug = LogUtils.isDebug;

    private static final String TAG = "SettingsManager";

    /* 本地缓存的配置 */
    private static SettingsBean cachedSettings;

    /**
     * Region from the latest saved response, or parsed lazily from preferences by getRegionBean.
     * saveCache overwrites it even when the response parsed to a default bean.
     */
    private static RegionBean regionBean;

    /**
     * True while a settings request is in flight. It is set in fetchSetting and cleared only by
     * settingsCallback, so a second fetch made before the callback runs is dropped rather than
     * queued.
     */
    private static boolean requesting = false;

    /**
     * Retry delay in milliseconds: 30 * 60 * 1000 = 1800000, which is 30 minutes.
     * fetchSettingDelay lowers it to 60000 when debug is on, and it stays at that value
     * afterwards.
     */
    private static int fetchDelay = 30 * 60 * 1000;

    public static void setDebug(boolean debugNew) {
        Log.d(TAG, "set debug is :" + debugNew);
        debug = debugNew;
    }

    /**
     * 获取配置的setting对象
     */
    public static SettingsBean getSettingsBean() {

        if (debug) {
            LogUtils.v(TAG,"getSettingsBean() called");
        }

        // Only a successfully parsed bean is ever stored in cachedSettings, so once it is set this
        // branch skips all preference reads.
        if (cachedSettings != null) {
            if (debug) {
                LogUtils.v(TAG, "getSettingsBean mSettingsBean != null"+" mSettingsBean = "+cachedSettings);
            }
            return cachedSettings;
        }

        // 本地缓存为空的情况
        String settingsJson = getCachedSettingsJson();
        // 解析string成bean对象
        SettingsBean settingsBean = SettingsPreference.parseSettingsBean(settingsJson);
        // 如果默认不是 true 时
        if (!settingsBean.mIsdefault) {
            // A default bean is not cached. While no valid JSON is stored, each call reparses the
            // preference value and returns a new default object.
            cachedSettings = settingsBean;
        }
        if (debug) {
            LogUtils.v(TAG, "getSettingsBeansettingsBean.isIsdefault():" + settingsBean.mIsdefault);
        }
        return settingsBean;
    }

    /**
     * 根据setting接口更新时间，判断此次是否需要更新
     *
     * @param settingUptime 最新的setting更新时间
     */
    public static void checkSettingUptime(long settingUptime) {
        if (debug) {
            LogUtils.v(TAG, "fetchSettingUptime  settingUptime:" + settingUptime);
        }

        SettingsBean settingsBean = getSettingsBean();
        // The timestamp is compared with the bean currently in use. A newer server value, such as
        // 200 against a cached 150, triggers a fetch; an equal or older value does nothing.
        final long lastSettingUptime = settingsBean.setting_uptime;

        if (debug) {
            LogUtils.v(TAG, "fetchSettingUptime() called with: " +
                    "nowSettingUptime = [" + settingUptime + "]" +
                    " lastSettingUptime = " + lastSettingUptime +
                    " settingsBean = " + settingsBean);
        }

        // 当前的时间大于上次缓存的时间
        if (lastSettingUptime < settingUptime) {
            if (debug) {
                LogUtils.v(TAG, "fetchSettingJudge not Default. settingUptime:" + settingUptime);
            }
            fetchSetting();
        }
    }

    /**
     * 保存Setting缓存
     *
     * @param response 从api中获取
     */
    public static void saveCache(final String response) {

        if (debug) {
            LogUtils.v(TAG, "saveCache " + response);
        }

        // The preference layer parses the response and persists it only when parsing succeeds.
        // Otherwise it returns a default bean and writes nothing.
        SettingsBean settingsBean = SettingsPreference.getInstance().saveCache(response);

        // 请求前
        final SettingsBean settingsBeanReq = cachedSettings;
        if (debug) {
            LogUtils.v(TAG, "saveCache() called with: isdefault = [" + settingsBean.mIsdefault + "]");
        }
        // 如果默认不是 true 时，使用当前请求返回的数据
        if (!settingsBean.mIsdefault) {
            // The previous bean was captured just above, before this replacement, so
            // checkNewAdPositions can still compare against the old position list. A default bean
            // leaves the old cache in place.
            cachedSettings = settingsBean;
        }

        // The local IP and the region are taken from the parsed bean even when it is a default
        // one.
        AnalyticsCommon.setLocalIp(settingsBean.local_ip);

        regionBean = settingsBean.region;

        // ad_settings 的值为空，说明开关未开，延时再次发起setting接口请求
        if (isAdSettingsEmpty(settingsBean)) {
            if (debug) {
                LogUtils.v(TAG, "saveCache, fetch success but ads' positions are closed, need fetchSettingDelay.");
            }
            // An empty ad_settings list is treated as every position being switched off, so
            // another request is scheduled after fetchDelay.
            fetchSettingDelay();
        }

        // 目前对于 lru_bucket_list 使用服务器下发最新的值
        List<LRUBean> settingsBeans = getSettingsBean().lru_bucket_list;
        if (debug) {
            LogUtils.v(TAG, "saveCache() called with: beans = [" + settingsBeans + "]" + " cache = " + response);
        }
        // The LRU list comes from getSettingsBean. That is the new bean when it parsed, and
        // otherwise the earlier cached or stored settings. Each non-null entry sets one material
        // cache size, keyed by its id.
        if (!CollectionUtils.isEmpty(settingsBeans)) {
            for (LRUBean bean : settingsBeans) {
                if (bean == null) {
                    continue;
                }
                MaterialCacheUtils.setLRUCacheSize(GlobalAdConfig.getApplication(), bean.getSize(), bean.id);
            }
        }

        // Async loading is checked only for a parsed bean. With no earlier in-memory bean the old
        // list passed is null, which starts a load.
        if (!settingsBean.mIsdefault) {
            checkNewAdPositions(settingsBean.ad_settings, settingsBeanReq == null ? null : settingsBeanReq.ad_settings);
        }
    }

    /**
     * 检查是否有新的广告位， 如果有新增，发起异步加载
     *
     * @param cacheBeans 最新的广告位信息
     * @param oldBeans   老的广告位信息
     */
    private static void checkNewAdPositions(final List<AdSettingsBean> cacheBeans, final List<AdSettingsBean> oldBeans) {
        if (debug) {
            LogUtils.v(TAG, "checkRequestAsync() called with: newSettings = [" + cacheBeans + "], oldSettings = [" + oldBeans + "]");
        }
        // An empty latest list means there is nothing to load.
        if (CollectionUtils.isEmpty(cacheBeans)) {
            return;
        }
        // 解析上次版本和最新版本的广告位列表
        List<String> oldPosList = new ArrayList<>();
        // Without an earlier list every position counts as new, so one async load starts at once.
        if (CollectionUtils.isEmpty(oldBeans)) {
            fetchAsync("oldSettings is null");
            return;
        }
        List<String> newPosList = new ArrayList<>();
        for (AdSettingsBean bean : cacheBeans) {
            if (bean != null) {
                newPosList.add(bean.positionid);
            }
        }

        for (AdSettingsBean bean : oldBeans) {
            if (bean != null) {
                oldPosList.add(bean.positionid);
            }
        }
        if (debug) {
            LogUtils.v(TAG, "checkRequestAsync() called with: newPosList = [" + newPosList + "], oldPosList = [" + oldPosList + "]");
        }
        // Both lists hold ids from non-null entries only. If every new entry was null, nothing is
        // loaded.
        if (CollectionUtils.isEmpty(newPosList)) {
            return;
        }
        if (CollectionUtils.isEmpty(oldPosList)) {
            fetchAsync("oldPosList is null");
        } else {
            // At most one async load starts, at the first new id missing from the old list. For
            // example, old [a, b] and new [a, c] stop at c. New [b, a] starts nothing, because
            // order and removed ids are ignored.
            for (String positionId : newPosList) {
                if (!oldPosList.contains(positionId)) {
                    fetchAsync(positionId);
                    break;
                }
            }
        }
    }

    /**
     * The label appears only in the debug log; the async load is started with an empty string in
     * every case.
     */
    private static void fetchAsync(String posId) {
        if (debug) {
            LogUtils.v(TAG, "fetchAsync() called with: info = [" + posId + "]");
        }
        AsyncLoadManager.fetchAsyncLoad("");
    }

    /**
     * 获取缓存
     */
    private static String getCachedSettingsJson() {
        return SettingsPreference.getInstance().getCacheString();
    }

    /*---------------------------------2、获取SETTING缓存,获取setting接口---------------------------------*/

    /**
     * 启动的时候调用，请求setting接口
     */
    public static void fetchOnColdStart() {
        if (debug) {
            LogUtils.v(TAG, "fetchSettingColdStart ");
        }
        fetchSetting();
    }

    private static void fetchSetting() {
        if (debug) {
            LogUtils.v(TAG, "fetchSetting called with: + mIsRequest = " + requesting);
        }
        // A call made while a request is running is only logged.
        if (requesting) {
            if (debug) {
                LogUtils.v(TAG, "fetchSetting() called mIsRequest = true ");
            }
        } else {
            // Set before the task starts, so a later caller sees it. Both callback paths clear it
            // again.
            requesting = true;
            // 当主线程请求时，开启新的线程来请求setting接口
            if (ThreadUtils.isMainThread()) {
                // On the main thread a separate thread runs the request; this includes the delayed
                // retry posted by fetchSettingDelay. Off the main thread the task starts on the
                // calling thread.
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // 请求 setting 接口
                                SettingsTask settingsTask = new SettingsTask();
                                settingsTask.requestAsync(settingsCallback);
                            }
                        }
                ).start();
            } else {
                SettingsTask settingsTask = new SettingsTask();
                // 请求 setting 接口
                settingsTask.requestAsync(settingsCallback);
            }
        }
    }

    private static void fetchSettingDelay() {
        if (debug) {
            fetchDelay = 60 * 1000;
        }
        // The runnable is posted to the main thread, and fetchSetting then moves the request off
        // it. Each call posts a new retry without checking for one already pending.
        UIUtils.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (debug) {
                    LogUtils.v(TAG, "fetchSettingDelay is over, fetchSetting start.");
                }
                fetchSetting();
            }
        }, fetchDelay);
        if (debug) {
            LogUtils.v(TAG, "fetchSettingDelay() called");
        }
    }

    /**
     * Shared by every SettingsTask started here. SettingsTask calls handleResponse only after the
     * body has been saved through saveCache. It calls handleException for transport errors,
     * non-200 codes and bodies that carry error_code.
     */
    private static HttpCallback settingsCallback = new HttpCallback() {
        @Override
        public void handleException(HttpRequest request, Exception e) {
            // Cleared first so that the retry below, or any later fetch, is not dropped by the
            // guard in fetchSetting.
            requesting = false;
            if (debug) {
                LogUtils.w(TAG, "fetchSetting handleException :" + e.toString());
            }
            // Resets the preference flag that saveCache sets after a successful write.
            SettingsPreference.getInstance().setCacheSaved(false);
            // 如果开关为关闭时，延时再次发起setting接口请求
            if (isAdSettingsEmpty(getSettingsBean())) {
                if (debug) {
                    LogUtils.w(TAG, "fetchSetting, fetch setting failed, need fetchSettingDelay.");
                }
                fetchSettingDelay();
            }
        }

        @Override
        public void handleResponse(HttpResponse httpResponse) {
            // Clearing the flag is the only work left, because the body was already stored before
            // this runs.
            requesting = false;
            if (debug) {
                LogUtils.v("iamthebestone", "fetchSettingResponse() called with: thread = [" + Thread.currentThread() + "]");
            }
            if (debug) {
                LogUtils.v(TAG, "handleResponse() called with: httpResponse = [" + httpResponse + "]");
            }
        }
    };

    /**
     * True when the bean's ad_settings list is empty according to CollectionUtils. saveCache and
     * settingsCallback treat that as the switch being off and retry later.
     */
    private static boolean isAdSettingsEmpty(SettingsBean bean) {
        if (debug) {
            LogUtils.v(TAG, "checkSettingLoad ad_settings is empty? " + CollectionUtils.isEmpty(bean.ad_settings));
        }
        return CollectionUtils.isEmpty(bean.ad_settings);
    }

    /**
     * 获取闪屏下一次曝光 要显示的时间
     */
    public static int getOtherSplashDuration() {
        SettingsBean settingsBean = getSettingsBean();
        if (debug) {
            LogUtils.v(TAG, "getOther_splash_duration "+settingsBean.other_splash_duration);
        }
        return settingsBean.other_splash_duration;
    }

    /**
     * 获取是否某个广告位开启
     */
    public static boolean isAdOpen(String adPositionId) {
        boolean isOpen = getSettingsBean().isAdOpen(adPositionId);
        if (debug) {
            LogUtils.v(TAG, "isAdOpen adPositionId = " + adPositionId + " isOpen = " + isOpen);
        }
        return isOpen;
    }

    /**
     * 获取已开启的广告位列表
     *
     * @return ArrayList 当返回null，表示全部开启；返回非空数组，表示部分开启
     */
    public static ArrayList<String> getOpenAdsPositionIds() {
        SettingsBean bean = getSettingsBean();
        ArrayList<String> openAdsPositionIds = new ArrayList<>();
        // A default bean and an empty list both give null, meaning no restriction. Otherwise each
        // entry's positionid is copied in list order.
        if (bean.mIsdefault || CollectionUtils.isEmpty(bean.ad_settings)) {
            /* 返回null表示全部开启 */
            if (debug) {
                LogUtils.v(TAG, "getOpenAdsPositionId: all of ad positions are opened.");
            }
            return null;
        } else {
            if (debug) {
                LogUtils.v(TAG, "getOpenAdsPositionId: part of ad positions are opened.");
            }
            for (AdSettingsBean adSettingsBean : bean.ad_settings) {
                openAdsPositionIds.add(adSettingsBean.positionid);
            }
        }
        return openAdsPositionIds;
    }

    /**
     * 当开关为打开时，返回素材资源是否仅仅在非wifi需要预加载
     *
     * @param adPositionId 开关为开启时，获取功控中是否有相应的预加载开关
     * @return 返回素材资源是否仅仅在非Wifi情况下需要预加载
     */
    public static boolean isPreloadNotWifi(String adPositionId) {
        SettingsBean bean = getSettingsBean();
        if (debug) {
            LogUtils.v(TAG, "isPreloadNotWifi adPositionId " + adPositionId + "isMaterialPreloadNotWifi " + bean.isMaterialPreloadNotWifi(adPositionId));
        }
        // Both the global preload_not_wifi switch and the per-position setting must be true.
        return bean.preload_not_wifi && bean.isMaterialPreloadNotWifi(adPositionId);
    }

    /**
     * 获取启动类广告（闪屏、全局浮层）的最大延时时长
     */
    public static double getStartUpDelayTime() {
        SettingsBean bean = getSettingsBean();
        double delayTime = bean.splash_delay;
        if (debug) {
            LogUtils.v(TAG, "getStartUpDelayTime delayTime " + delayTime);
        }
        return delayTime;
    }

    /**
     * 返回广告位的缓存有效时间
     *
     * @param adPositionId positionId
     * @return long position_expire_time 广告位对应的过期时间，没有配置时返回0
     */
    public static long getPositionExpireTime(String adPositionId) {
        AdSettingsBean adSettingsBean = getSettingsBean().getAdSettingsBean(adPositionId);
        if (adSettingsBean == null) {
            return 0;
        }
        if (debug) {
            LogUtils.v(TAG, "[timeout]adSettingsBean.position_expire_time" + adSettingsBean.position_expire_time);
        }
        return adSettingsBean.position_expire_time;
    }

    /**
     * 获取热启动频率配置
     */
    public static int getHotFrequency() {
        SettingsBean settingsBean = getSettingsBean();
        return settingsBean.hot_frequency;
    }

    /**
     * 获取某一个广告位ID的轮播数量
     */
    public static int getCarouselNum(String adPositionId) {
        AdSettingsBean adSettingsBean = getSettingsBean().getAdSettingsBean(adPositionId);
        if (debug) {
            LogUtils.v(TAG, "getCarouselNum() adPositionId = [" + adPositionId + "]");
        }
        // A position with no settings entry gets three carousel items.
        if (adSettingsBean == null) {
            // 默认情况下的轮播数量
            return 3;
        }
        int carouselNum = adSettingsBean.carousel_num;
        // Negative configured values are clamped, so -1 becomes 0. Zero and positive values pass
        // through unchanged.
        if (carouselNum < 0) {
            carouselNum = 0;
        }
        if (debug) {
            LogUtils.v(TAG, "getCarouselNum() adPositionId = [" + adPositionId + "] carousel_num:" + carouselNum);
        }
        return carouselNum;
    }

    /**
     * 热启动开屏时间间隔
     */
    public static int getHotSplashInterval() {
        SettingsBean settingsBean = getSettingsBean();
        if (debug) {
            LogUtils.v(TAG, "getHotSplashInterval screen_interval_time "+settingsBean.screen_interval_time);
        }
        // Integer division turns milliseconds into whole seconds and truncates: 2500 gives 2, and
        // anything under 1000 gives 0.
        return settingsBean.screen_interval_time / 1000;
    }

    /**
     * 返回是否对SDK初始化
     */
    public static boolean isCanInit(String dspName) {
        SettingsBean settingsBean = getSettingsBean();
        // Only SDK names listed in sdk_list may initialise, so an empty list refuses every name.
        boolean canInt = !CollectionUtils.isEmpty(settingsBean.sdk_list) &&
                settingsBean.sdk_list.contains(dspName);
        if (debug) {
            LogUtils.v(TAG, "isCanInit() called with: dspName = [" + dspName + "] settingsBean = [" + settingsBean + "]");
        }
        // Logged even when debug is off.
        Log.d(TAG, "isCanInit dspName = "+dspName+" canInit = "+canInt);
        return canInt;
    }

    /**
     * 广告位阻塞时长（毫秒）
     */
    public static int getBlockDplinkTime(String blockLevel) {
        if (debug) {
            LogUtils.v(TAG, "getBlockDplinkTime() called with: blockLevel = [" + blockLevel + "]");
        }
        SettingsBean settingsBean = getSettingsBean();
        // Used when the level is empty, unknown or mapped to null, or when its configured time is
        // out of range.
        int time = 3000;
        // All four checks must pass before the entry is read, so get does not return null on the
        // next line.
        if (!TextUtils.isEmpty(blockLevel) && settingsBean.block_dplink != null
                && settingsBean.block_dplink.containsKey(blockLevel) && settingsBean.block_dplink.get(blockLevel) != null) {
            BlockDplinkBean bean = settingsBean.block_dplink.get(blockLevel);
            int timeConfig = bean.time;
            if (debug) {
                LogUtils.v(TAG, "getBlockDplinkTime() called time origin: " + timeConfig);
            }
            // Only 1 to 9000 ms is accepted. Values of 0 or below, or above 9000 such as 12000,
            // fall back to 3000.
            if (timeConfig > 0 && timeConfig <= 9000) {
                // 这几种类型向上取整到整秒
                int type = bean.type;
                // Types 1, 2 and 3 are rounded up to whole seconds: 2500 becomes (2 + 1) * 1000 =
                // 3000, 8001 becomes 9000, and 9000 stays 9000. Other types keep the exact value,
                // such as 2500.
                if (type == 3 || type == 2 || type == 1) {
                    if (timeConfig % 1000 != 0) {
                        timeConfig = (timeConfig / 1000 + 1) * 1000;
                    }
                }
                time = timeConfig;
            }

        }
        if (debug) {
            LogUtils.v(TAG, "getBlockDplinkTime() called time: " + time);
        }
        return time;
    }

    public static RegionBean getRegionBean() {
        // Read once into a local, so the null check and the return see the same value.
        RegionBean regionBean1 = regionBean;
        if (regionBean1 != null) {
            if (debug) {
                LogUtils.v(TAG, "getRegionBean mRegionBean is not null.");
            }
            return regionBean1;
        }
        String region = SettingsPreference.getInstance().getRegion();
        if (debug) {
            LogUtils.v(TAG, "getRegionBean region " + region);
        }
        regionBean = JsonResolver.fromJson(region, RegionBean.class);
        return regionBean;
    }

    /**
     * 返回广告位阻塞类型
     */
    public static int getBlockDplinkType(String blockLevel) {
        if (debug) {
            LogUtils.v(TAG, "getBlockDplinkType() called with: blockLevel = [" + blockLevel + "]");
        }
        SettingsBean settingsBean = getSettingsBean();
        // An empty, unknown or null-mapped level gives type 0.
        int type = 0;
        if (!TextUtils.isEmpty(blockLevel) && settingsBean.block_dplink != null
                && settingsBean.block_dplink.containsKey(blockLevel) && settingsBean.block_dplink.get(blockLevel) != null) {
            type = settingsBean.block_dplink.get(blockLevel).type;
        }
        if (debug) {
            LogUtils.v(TAG, "getBlockDplinkType() called type: " + type);
        }
        return type;
    }

    /**
     * 获取启动时预加载的广告位列表
     */
    public static List<String> getStartupAdPreloadPositionList() {
        SettingsBean settingsBean = getSettingsBean();
        if (debug) {
            LogUtils.v(TAG, "getStartupAdPreloadPositionList.");
        }
        return settingsBean.preload_position_ids;
    }

    /**
     * 返回Gps定位的开关
     */
    public static boolean isGpsOpen() {
        SettingsBean settingsBean = getSettingsBean();
        if (settingsBean != null) {
            if (debug) {
                LogUtils.v(TAG, "isGpsOpen() called isGpsOpen :" + settingsBean.gps_open);
            }
            return settingsBean.gps_open;
        }
        return false;
    }

    /**
     * 返回广告位是否一直需要拦截
     */
    public static boolean isAlwaysIntercept(String blockLevel) {
        if (debug) {
            LogUtils.v(TAG, "isAlwaysIntercept() called with: blockLevel = [" + blockLevel + "]");
        }
        SettingsBean settingsBean = getSettingsBean();
        int freq = 0;
        if (!TextUtils.isEmpty(blockLevel) && settingsBean.block_dplink != null
                && settingsBean.block_dplink.containsKey(blockLevel) && settingsBean.block_dplink.get(blockLevel) != null) {
            freq = settingsBean.block_dplink.get(blockLevel).freq;
        }
        if (debug) {
            LogUtils.v(TAG, "isAlwaysIntercept() called freq: " + freq);
        }
        // Only freq equal to 1 means always intercept. A missing entry, 0, or any other value such
        // as 2 returns false.
        return 1 == freq;
    }

    /**
     * 获取Gps位置更新间隔的时间（单位：ms）
     */
    public static int getGpsRefreshInterval() {
        SettingsBean settingsBean = getSettingsBean();
        if (settingsBean != null) {
            if (debug) {
                LogUtils.v(TAG, "isGpsOpen() called gps_refresh_interval :" + settingsBean.gps_refresh_interval);
            }
            return settingsBean.gps_refresh_interval;
        }
        // Fallback of 5 * 60 * 1000 = 300000 ms, five minutes, used only when no bean is
        // available.
        return 5 * 60 * 1000;
    }
}
