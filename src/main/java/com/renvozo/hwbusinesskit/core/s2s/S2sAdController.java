/*
 * Loads server-to-server ads for an ad slot on a background task and reports the result through an
 * S2sAdListener. loadAd first scans the slot's cached collection, memory then disk, for an ad that
 * is unshown, unexpired and has its images in Glide's cache. Otherwise it posts a time-signed form
 * request, drops ads of types the slot does not allow, caches the result and offers the first ad,
 * downloading its image if needed while prefetching the rest. Interstitial loads skip the cache
 * and may retry once. recordAdShowed flags a cached ad as shown so later cached lookups skip it.
 */
package com.renvozo.hwbusinesskit.core.s2s;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.bean.Platform;
import com.renvozo.hwbusinesskit.core.s2s.bean.S2sAd;
import com.renvozo.hwbusinesskit.core.s2s.bean.S2sAdCollection;
import com.renvozo.hwbusinesskit.core.s2s.bean.S2sInterstitialAd;
import com.renvozo.hwbusinesskit.core.s2s.bean.S2sInterstitialAdCollection;
import com.renvozo.hwbusinesskit.core.utils.DiskCacheUtil;
import com.renvozo.hwbusinesskit.core.utils.GlideUtil;
import com.renvozo.hwbusinesskit.core.utils.SingleInstanceUtil;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.utils.thread.AbsNamedRunnable;
import com.renvozo.hwbusinesskit.core.utils.thread.HwbThreadExecutor;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.app.AppUtils;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.library.util.net.NetUtils;
import com.renvozo.secret.MtSecret;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okio.ByteString;

public class S2sAdController {
    private static final String S2S_URL = "https://ads-api.example/s2s/data";
    private static final String S2S_URL_TEST = "http://ads-api-test.example/s2s/data";
    private static final String S2S_OS_ANDROID = "android";
    private static final String S2S_AD_COUNT = "3";
    private static final String KEY_CACHE = "hw_business_s2s_ad_data";
    /**
     * 40 × 60 × 1000 = 2,400,000 ms, added to the parse time for interstitial ads from the
     * PLATFORM_KIIP platform only.
     */
    private static final long KIIP_AD_EXPIRATION_TIME = 40 * 60 * 1000;//广告过期时间约束，2400s

    /**
     * One collection per slot id, filled by setLocalData and by disk hits in getLocalAdData.
     * recordAdShowed mutates these same objects, so a shown flag affects the next loadAd even if
     * no disk write happens.
     */
    private static Map<String, S2sAdCollection> mS2sAdCollections = new HashMap<>();

    /**
     * @param slotId 自己申请的广告位id
     */
    private static HttpRequest getBaseHttpRequest(String slotId) {
        // Builds the form fields shared by banner-style and interstitial requests, and switches to
        // the test endpoint when debug is on. Callers add their own fields and then the signature
        // fields.
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.url(MTHWBusinessConfig.isDebug() ? S2S_URL_TEST : S2S_URL);
        httpRequest.addForm("softid", MTHWBusinessConfig.getPlatformAppKey("s2s_app_id"));
        httpRequest.addForm("slotid", slotId);
        // Always asks for three ads per request.
        httpRequest.addForm("preferCounter", S2S_AD_COUNT); //广告条数
        httpRequest.addForm("gaid", MTHWBusinessConfig.getGaid());
        httpRequest.addForm("brand", DeviceUtils.getBrand());
        httpRequest.addForm("model", DeviceUtils.getModel());
        httpRequest.addForm("", S2S_OS_ANDROID);
        httpRequest.addForm("", DeviceUtils.getOsVersion());
        httpRequest.addForm("language", Locale.getDefault().toString());
        httpRequest.addForm("area", MTHWBusinessConfig.getCountryCode());
        httpRequest.addForm("network", NetUtils.isWifi(BaseApplication.getApplication()) ? "wifi" : "mobile");
        httpRequest.addForm("appversion", AppUtils.getAppVersionName());
        // Sent as "1" or "0", and also logged when tracking is limited.
        httpRequest.addForm("", MTHWBusinessConfig.isIsLimitAdTrackingEnabled() ? "1" : "0");
        if (MTHWBusinessConfig.isIsLimitAdTrackingEnabled()){
            TestLog.log("用户限制广告跟踪");
        }
        httpRequest.addForm("gender",MTHWBusinessConfig.getUserGender());
        return httpRequest;
    }

    /**
     * Signs the request from the clock. The token is the millisecond time as text, and six
     * characters are taken from its MD5 hex at indexes 2, 4, 7, 9, 12 and 22. The two-digit hour
     * in GMT+08 is appended, and the result goes with the token through MtSecret.DesEnCrypt. For
     * example, at 03:30 UTC the hour is "11", so eight characters are encrypted.
     */
    private static void addTimestampSecret(HttpRequest httpRequest) {
        String token = String.valueOf(System.currentTimeMillis());
        httpRequest.addForm("token", token);

        String md5 = ByteString.encodeUtf8(token).md5().hex();
        String secret = md5.charAt(2) + "" + md5.charAt(4) + "" + md5.charAt(7) + "" + md5.charAt(9)
                + "" + md5.charAt(12) + "" + md5.charAt(22);

        // The hour and the timestamp field come from this second clock read, not from the token.
        long currentTimeMillis = System.currentTimeMillis();

        SimpleDateFormat sdf = new SimpleDateFormat("HH", new Locale(""));
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String currentTime = sdf.format(new Date(currentTimeMillis));

        secret += currentTime;

        secret = MtSecret.DesEnCrypt(token, secret);
        httpRequest.addForm("secret", secret);
        // Sent in whole seconds: 1,700,000,000,123 ms becomes "1700000000".
        httpRequest.addForm("timestamp", String.valueOf(currentTimeMillis / 1000));
    }


    /**
     * A missing slot or empty slot id fails at once on the caller's thread. Everything else runs
     * on the slow-task executor, so listener calls come from background work.
     */
    public static void loadAd(final AdSlot adSlot, final S2sAdListener adListener) {
        if (adSlot == null || TextUtils.isEmpty(adSlot.getAd_slot_id())){
            if (adListener != null){
                adListener.onFailed("广告位不存在");
            }
            return;
        }
        HwbThreadExecutor.executorSlowTask(new AbsNamedRunnable("LoadS2SAdTask") {
            @Override
            public void execute() {
                S2sAdCollection s2sAdCollection = getLocalAdData(adSlot.getAd_slot_id());

                // Cached ads are tried in list order, and the first usable one ends the task
                // before any network call. If the cache is absent, empty or has no usable ad, the
                // task falls through to loadOnlineAd on this same thread.
                if (s2sAdCollection != null && s2sAdCollection.getData() != null) {
                    for (S2sAd s2sAd : s2sAdCollection.getData()) {
                        if (!s2sAd.isShowed() && isUnexpired(s2sAd.getExpiration_time())) {
                            // For a video ad without a cached file, this check also starts caching
                            // the video.
                            if (checkAdResourceAvailable(s2sAd)) {
                                TestLog.logGlide("S2sAdController", "" + s2sAd.getAd_id());
                                if (adListener != null) {
                                    adListener.onLoaded(s2sAd);
                                }
                                return;
                            } else {
                                TestLog.logGlide("S2sAdController", "" + s2sAd.getAd_id());
                                TestLog.log("" + s2sAd.getAd_id() + "");
                            }
                        }else {
                            TestLog.log("" + s2sAd.getAd_id() + "");
                        }
                    }
                }

                // 在线拉取
                loadOnlineAd(adSlot, adListener);
            }
        });

    }

    /**
     * 判断广告资源是否可以直接使用的合法性
     */
    private static boolean checkAdResourceAvailable(S2sAd s2sAd) {
        // Readiness depends on type. A native ad needs its logo and image cached, a banner only
        // the logo, and a brand ad only the image. A video ad needs only its cover image, not the
        // video file. Null, interstitial and unknown types give false.
        if (s2sAd != null) {
            if ("native".equals(s2sAd.getAd_type())) {
                return GlideUtil.hasCached(s2sAd.getLogo_url()) && GlideUtil.hasCached(s2sAd.getImage_url());
            } else if ("banner".equals(s2sAd.getAd_type())) {
                return GlideUtil.hasCached(s2sAd.getLogo_url());
            } else if ("brand".equals(s2sAd.getAd_type())) {
                return GlideUtil.hasCached(s2sAd.getImage_url());
            } else if ("video".equals(s2sAd.getAd_type())) {
                if (hasVideoCache(s2sAd)) {
                    return GlideUtil.hasCached(s2sAd.getImage_url());
                } else {
                    cacheVideo(s2sAd);
                    return GlideUtil.hasCached(s2sAd.getImage_url());
                }
            }
        }
        return false;
    }

    /**
     * Unlike loadAd, this never reads the local cache; it always starts an online request with
     * extra = 0.
     */
    public static void loadInterstitialAd(final AdSlot adSlot, final S2sAdListener adListener) {
        if (adSlot == null || TextUtils.isEmpty(adSlot.getAd_slot_id())){
            if (adListener != null){
                adListener.onFailed("广告位不存在");
            }
            return;
        }

        HwbThreadExecutor.executorSlowTask(new AbsNamedRunnable("LoadS2SInterstitialAdTask") {
            @Override
            public void execute() {
                loadOnlineInterstitialAd(adSlot, adListener, 0);
            }
        });


    }



    /**
     * 拉取在线广告
     */
    private static void loadOnlineAd(AdSlot adSlot, S2sAdListener adListener) {
        TestLog.log("" + adSlot.getAd_slot_id());

        // Without an s2s_app_id no request is sent, and the listener gets onFailed.
        if (TextUtils.isEmpty(MTHWBusinessConfig.getPlatformAppKey("s2s_app_id"))){
            if (adListener != null){
                adListener.onFailed("");
            }
            return;
        }

        HttpRequest httpRequest = getBaseHttpRequest(adSlot.getAd_slot_id());
        addTimestampSecret(httpRequest);

        HttpResponse response;
        try {
            // Runs synchronously on the current background thread; any exception reports onFailed
            // and ends the load.
            response = HttpClient.getInstance().execute(httpRequest);
        } catch (Exception e) {
            TestLog.log(e);
            if (adListener != null) {
                adListener.onFailed("");
            }
            return;
        }
        analyzeOnlineData(adSlot, response, adListener);
    }

    /**
     * Returns silently when there is no listener, since the result has nowhere else to go. extra
     * is sent to the server and also controls whether a retry is allowed.
     */
    private static void loadOnlineInterstitialAd(AdSlot adSlot, S2sAdListener adListener,  int extra) {
        if (adListener == null){
            return;
        }
        TestLog.log("" + adSlot.getAd_slot_id());
        String errorInfo = "";
        if (TextUtils.isEmpty(MTHWBusinessConfig.getPlatformAppKey("s2s_app_id"))){
            adListener.onFailed(errorInfo);
            return;
        }

        // Width and height are joined without a separator: 1080 and 1920 give "10801920".
        String resolution = DeviceUtils.getScreenWidth() + "" + DeviceUtils.getScreenHeight();

        HttpRequest httpRequest = getBaseHttpRequest(adSlot.getAd_slot_id());
        httpRequest.addForm("resolution", resolution);
        httpRequest.addForm("extra", String.valueOf(extra));

        addTimestampSecret(httpRequest);

        HttpResponse response;
        try {
            response = HttpClient.getInstance().execute(httpRequest);
        } catch (Exception e) {
            TestLog.log(e);
            adListener.onFailed(errorInfo);
            return;
        }
        analyzeOnlineInterstitialAdData(adSlot, response, adListener, extra);
    }

    /**
     * A null response, a body that fails to parse, a null parse result or a nonzero code each end
     * with onFailed.
     */
    private static void analyzeOnlineInterstitialAdData(final AdSlot adSlot,  HttpResponse response, final S2sAdListener adListener, int extra) {
        if (adListener == null){
            return;
        }
        if (response == null) {
            String errorInfo =  "" +adSlot.getAd_slot_id() +"，无响应内容";
            adListener.onFailed(errorInfo);
            return;
        } else {
            S2sInterstitialAdCollection s2sAdCollection;
            try {
                String responseBody = response.getBody();
                TestLog.log("" +adSlot.getAd_slot_id() +"" +
                        responseBody);
                s2sAdCollection = SingleInstanceUtil.getGson().fromJson(responseBody, S2sInterstitialAdCollection.class);
                if (s2sAdCollection == null) {
                    adListener.onFailed("");
                    return;
                }
            } catch (Exception e) {
                TestLog.log(e);
                adListener.onFailed("");
                return;
            }
            //告诉广告控制器 加载成功
            if (s2sAdCollection.getCode() == 0){
                // With code 0 but no data, the first attempt (extra 0) re-requests with extra 1,
                // and a second empty answer fails. That makes at most two requests.
                S2sInterstitialAd data = s2sAdCollection.getData();
                if (data == null && extra == 0){
                    loadOnlineInterstitialAd(adSlot, adListener, 1);
                }else if (data == null){
                    adListener.onFailed("");
                }else {
                    //设置默认过期时间
                    if (Platform.PLATFORM_KIIP.equals(s2sAdCollection.getPlatform() )){
                        // Other platforms keep the server's expiration_time unchanged; no
                        // seconds-to-ms conversion happens on this path.
                        data.setExpiration_time(System.currentTimeMillis() + KIIP_AD_EXPIRATION_TIME);
                    }
                    adListener.onInterstitialAdLoaded(data);
                }

            } else {
                String errorInfo = "";
                adListener.onFailed(errorInfo);
            }
        }
    }

    /**
     * 解析数据
     */
    private static void analyzeOnlineData(final AdSlot adSlot, HttpResponse response, final S2sAdListener adListener) {
        // Each failure path checks for a null listener, because preloading and other paths may
        // pass none.
        if (response == null) {
            String errorInfo = "" +adSlot.getAd_slot_id() +"，无响应内容";
            if (adListener != null) {
                adListener.onFailed(errorInfo);
            }
            return;
        } else {
            S2sAdCollection s2sAdCollection;
            try {
                String responseBody = response.getBody();
                TestLog.log("" +adSlot.getAd_slot_id() +"" +
                        responseBody);
                s2sAdCollection = SingleInstanceUtil.getGson().fromJson(responseBody, S2sAdCollection.class);
                if (s2sAdCollection == null) {
                    if (adListener != null) {
                        adListener.onFailed("");
                    }
                    return;
                }
            } catch (Exception e) {
                TestLog.log(e);
                if (adListener != null) {
                    adListener.onFailed("");
                }
                return;
            }

            //根据预设类型删除不需要的广告 并且进行封装继承
            filterAndPackingAd(adSlot, s2sAdCollection);

            // filterAndPackingAd has already pruned this list in place, so emptiness here means no
            // ad of an allowed type came back.
            ArrayList<S2sAd> s2sAdList = s2sAdCollection.getData();
            if (s2sAdList == null || s2sAdList.isEmpty()) {
                String errorInfo = "";
                if (adListener != null) {
                    adListener.onFailed(errorInfo);
                }
                return;
            }

            //写入缓存
            setLocalData(adSlot.getAd_slot_id(), s2sAdCollection);

            // The newly fetched collection replaces the slot's memory and disk entry before this.
            // Its first ad is offered without the shown and expiry checks that cached ads get.
            S2sAd s2sAd = s2sAdList.get(0);

            if (checkAdResourceAvailable(s2sAd)) {
                TestLog.logGlide("S2sAdController", "analyzeOnlineData():广告有缓存 " + s2sAd.getAd_id());
                if (adListener != null) {
                    adListener.onLoaded(s2sAd);
                }
            } else {
                // Passing the listener makes the Glide download result decide between onLoaded and
                // onFailed.
                TestLog.logGlide("S2sAdController", "analyzeOnlineData():广告无缓存 " + s2sAd.getAd_id());
                //下载广告图片 通知广告控制器 加载成功
                downloadAdImg(s2sAd, adListener, true);
            }

            //预加载其他广告的图片
            preloadAdImg(s2sAdList);
        }

    }

    /**
     * Starts listener-less downloads for every ad still missing resources. This can include the
     * first ad when its own download has not finished yet.
     */
    private static void preloadAdImg(ArrayList<S2sAd> s2sAdList) {
        if (s2sAdList == null) {
            return;
        }

        for (S2sAd s2sAd : s2sAdList) {
            if (s2sAd == null) {
                continue;
            }
            if (!checkAdResourceAvailable(s2sAd)) {
                TestLog.logGlide("S2sAdController", "preloadAdImg():无缓存所以进行预加载");
                downloadAdImg(s2sAd, null, false);
            }
        }
    }

    /**
     * 用于广告展示后调用
     */
    public static void recordAdShowed(String adSlotId, S2sAd s2sAd) {
        // Marks only the first unshown cached ad whose id matches s2sAd, which must be non-null
        // once a non-empty list is reached. The disk copy is rewritten only if a disk entry
        // already exists, while the in-memory object is changed either way.
        if (TextUtils.isEmpty(adSlotId)) {
            return;
        }
        S2sAdCollection s2sAdCollection = getLocalAdData(adSlotId);
        if (s2sAdCollection == null) {
            return;
        }
        ArrayList<S2sAd> s2sAdList = s2sAdCollection.getData();
        if (s2sAdList == null) {
            return;
        }

        for (S2sAd item : s2sAdList) {
            if (TextUtils.isEmpty(item.getAd_id()) || !item.getAd_id().equals(s2sAd.getAd_id()) || item.isShowed()) {
                continue;
            }
            item.setShowed(true);
            //刷新缓存
            if (DiskCacheUtil.hasCache(false, KEY_CACHE + adSlotId)) {
                DiskCacheUtil.cacheStringOnCurrentThread(false, SingleInstanceUtil.getGson().toJson(s2sAdCollection), KEY_CACHE + adSlotId);
            }
            break;
        }
    }

    /**
     * 用在线列表中同id广告的显示状态更新本地列表
     */
    private static void compareOnlineAndLocal(ArrayList<S2sAd> onlineList, ArrayList<S2sAd> localList) {
        // Copies the shown flag from online ads onto local ads with the same non-empty id; if
        // several online ads share an id, the last one wins.
        if (localList == null || onlineList == null) {
            return;
        }
        for (S2sAd loc : localList) {
            for (S2sAd on : onlineList) {
                String id = on.getAd_id();
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                if (id.equals(loc.getAd_id())) {
                    loc.setShowed(on.isShowed());
                }
            }
        }
    }

    /**
     * 根据预设类型删除不需要的广告，并将过期时间由秒转换为毫秒
     */
    private static void filterAndPackingAd(AdSlot adSlot, S2sAdCollection s2sAdCollection) {
        // Keeps ads whose type the slot lists, and always drops interstitial ones. Removals are
        // gathered first and applied with removeAll, which avoids changing the list mid-iteration.
        // A kept ad's expiration is turned from seconds into ms, so 1,700,000,000 becomes
        // 1,700,000,000,000, while 0 (no expiry) stays 0.
        ArrayList<S2sAd> data = s2sAdCollection.getData();
        if (data != null) {
            ArrayList<S2sAd> removal = new ArrayList<>();
            for (S2sAd ad : data) {

                if (adSlot.containsType(ad.getAd_type()) && !"interstitial".equals(ad.getAd_type())) {
                    //正确类型的保留
                } else {
                    removal.add(ad);//若预置类型中不包含此类型 则删除
                    continue;
                }

                // Converted in place, so this must run only once per freshly parsed collection.
                if (ad.getExpiration_time() != 0){
                    ad.setExpiration_time(ad.getExpiration_time() * 1000);
                }

            }

            data.removeAll(removal);
        }

    }

    /**
     * @param expiration_time 过期时间，单位毫秒，0表示不过期
     */
    private static boolean isUnexpired(long expiration_time) {
        // Inclusive at the boundary, so an ad expiring at exactly the current ms is still usable.
        if (expiration_time == 0) {
            return true;
        }
        return System.currentTimeMillis() <= expiration_time;
    }

    /**
     * Writes to the disk cache synchronously on the calling thread; a null collection leaves both
     * caches untouched.
     */
    private static void setLocalData(String ad_slot_id, S2sAdCollection s2sAdCollection) {
        if (TextUtils.isEmpty(ad_slot_id)) {
            return;
        }
        if (s2sAdCollection != null) {
            mS2sAdCollections.put(ad_slot_id, s2sAdCollection);
            DiskCacheUtil.cacheStringOnCurrentThread(false, SingleInstanceUtil.getGson().toJson(s2sAdCollection), KEY_CACHE + ad_slot_id);
        }
    }

    /**
     * 下载视频和图片资源
     */
    private static void downloadAdImg(final S2sAd s2sAd, final S2sAdListener adListener, boolean sync) {
        TestLog.log("下载广告图片和视频-广告类型：" + s2sAd.getAd_type() + " 是否同步下载：" + sync + ""+ s2sAd.getVideo_url());
        // Both callbacks return true, which in Glide marks the event as handled so no target is
        // notified.
        RequestListener<File> listener = new RequestListener<File>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean
                    isFirstResource) {
                TestLog.logGlide("S2sAdController", "downloadAdImg()->onLoadFailed()");
                if (adListener != null) {
                    adListener.onFailed("");
                }
                return true;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean
                    isFirstResource) {
                TestLog.logGlide("S2sAdController", "downloadAdImg()->onResourceReady():file = " + resource);
                if (adListener != null) {
                    adListener.onLoaded(s2sAd);
                }
                return true;
            }
        };
        // A native ad prefetches its logo without a listener and reports on its image. Banners
        // report on the logo and brand ads on the image. A video ad reports on its cover image and
        // starts caching the video file. Interstitial and unknown types return without calling the
        // listener.
        String url = null;
        if ("native".equals(s2sAd.getAd_type())) {
            GlideUtil.downloadOnly(s2sAd.getLogo_url());
            url = s2sAd.getImage_url();
        } else if ("banner".equals(s2sAd.getAd_type())) {
            url = s2sAd.getLogo_url();
        } else if ("brand".equals(s2sAd.getAd_type())) {
            url = s2sAd.getImage_url();
        } else if ("interstitial".equals(s2sAd.getAd_type())) {
            return;
        } else if ("video".equals(s2sAd.getAd_type())) {
            GlideUtil.downloadOnly(s2sAd.getImage_url(), listener);
            if (!hasVideoCache(s2sAd)) {
                cacheVideo(s2sAd);
            }
            return;
        } else {
            return;
        }
        GlideUtil.downloadOnly(url, listener);
    }

    /**
     * 判断是否有对应的视频缓存
     */
    private static boolean hasVideoCache(S2sAd s2sAd) {
        // Looks up the disk cache with the video URL as key.
        return !TextUtils.isEmpty(s2sAd.getVideo_url()) && DiskCacheUtil.hasCache(false, s2sAd.getVideo_url());
    }

    /**
     * 缓存视频
     */
    private static void cacheVideo(S2sAd s2sAd) {
        if ("video".equals(s2sAd.getAd_type()) && !TextUtils.isEmpty(s2sAd.getVideo_url())) {
            // With wifi-only set, video is cached only on Wi-Fi. The download is asynchronous, so
            // hasVideoCache stays false until it finishes.
            if (!MTHWBusinessConfig.isWifiOnly() || NetUtils.isWifi(BaseApplication.getApplication())) {
                DiskCacheUtil.cacheUrlOnThread(false, s2sAd.getVideo_url());//异步
            }

        }
    }

    /**
     * Memory first, then the disk JSON. A parse exception returns null.
     */
    private static S2sAdCollection getLocalAdData(String adSlotId) {
        if (TextUtils.isEmpty(adSlotId)) {
            return null;
        }
        S2sAdCollection cache = mS2sAdCollections.get(adSlotId);
        if (cache == null){

            try {
                String cachedString =  DiskCacheUtil.getCachedString(false, KEY_CACHE + adSlotId);
                cache = SingleInstanceUtil.getGson().fromJson(cachedString, S2sAdCollection.class);
               // The disk result is stored even when null, so a later call with a null entry reads
               // the disk again.
               mS2sAdCollections.put(adSlotId, cache);
            } catch (Exception e) {
                TestLog.log(e);
                return null;
            }

        }
        return cache;
    }

}
