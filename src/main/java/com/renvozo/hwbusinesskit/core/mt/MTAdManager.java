/*
 * Serves launch-type brand ads from a locally held collection rather than fetching at load time.
 * The static setMtData stores an online collection in a class-wide field and on disk under one
 * key. It first copies each ad's shown flag from the previous disk copy by id, then prefetches the
 * images through Glide. doLoadAdvert reads that field, or the disk copy if the field is empty, on
 * a background thread and picks an in-window ad whose image is cached, rotating through ads by
 * their shown flags. doShowAdvert puts the picture into a NativeAdView; after the image is ready
 * it marks the ad shown, persists that, and hits the ad's tracker URLs. Every access to the shared
 * collection happens under the MTAdManager.class monitor.
 */
package com.renvozo.hwbusinesskit.core.mt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.mt.bean.HWBusinessMtAd;
import com.renvozo.hwbusinesskit.core.mt.bean.HWBusinessMtAdCollection;
import com.renvozo.hwbusinesskit.core.utils.DateUtil;
import com.renvozo.hwbusinesskit.core.utils.DiskCacheUtil;
import com.renvozo.hwbusinesskit.core.utils.GlideUtil;
import com.renvozo.hwbusinesskit.core.utils.SingleInstanceUtil;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.utils.thread.AbsNamedRunnable;
import com.renvozo.hwbusinesskit.core.utils.thread.HwbThreadExecutor;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MTAdManager extends BaseAdManager<HWBusinessMtAd, Object> {
    /**
     * Shared by all instances. It stays null until setMtData runs or a load reads the disk copy,
     * and clearMtAdData resets it to null.
     */
    private static HWBusinessMtAdCollection mMTAdCollection;//美图开屏广告数据的内存缓存
    private static final String KEY_CACHE = "mt_ad_data";
    /**
     * Multiplier that turns the ads' start and end times into milliseconds before they are
     * compared with System.currentTimeMillis().
     */
    private static final long ONE_MILLISECOND = 1000;//1000毫秒

    @Override
    protected void doLoadAdvert(Context context) {
        HwbThreadExecutor.executorSlowTask(new AbsNamedRunnable("LoadMtAdTask") {
            @Override
            public void execute() {
                // Uses the same monitor as the static synchronized setMtData and clearMtAdData, so
                // a load never sees a collection that is only half replaced.
                synchronized (MTAdManager.class) {
                    if (mMTAdCollection == null) {
                        // Disk is read only when memory is empty; after clearMtAdData the disk key
                        // is gone too, so this yields null and the load fails.
                        mMTAdCollection = getLocalData();//获取缓存本地的美图开屏广告数据
                    }
                    // getAdsByType returns a list only for "launch_ad", so any other slot type
                    // goes straight to failure 1205.
                    if (mMTAdCollection != null && getAdsByType(mMTAdCollection, mAdSlot.getMt_ad_type()) != null) {
                        HWBusinessMtAd adToShow = getAdToShow(mMTAdCollection, mAdSlot.getMt_ad_type());
                        if (adToShow != null) {
                            TestLog.log("美图待展示广告id：" + adToShow.getId());
                            //设置广告时长
                            mAdData.setShowTimeSecond(adToShow.getLoading_time());
                            onAdLoadSuccess(adToShow);
                            return;
                        }
                    }
                }
                // Reached when there is no collection, the slot type is unsupported, or
                // getAdToShow found nothing. It runs after the lock is released.
                onAdLoadFail(1205, "无缓存广告");
            }
        });
    }

    @Override
    protected void doLoadInterstitialAdvert(Context context) {
        onAdLoadFail(1209, "未支持插屏广告");
    }

    /**
     * Works in three passes over the in-window ads. The first restarts the rotation when all of
     * them are shown. The second returns the first unshown ad with a cached image. The third falls
     * back to any ad not marked failed. These flag changes alter only the in-memory collection;
     * they are written to disk only when a later show is recorded.
     */
    private HWBusinessMtAd getAdToShow(HWBusinessMtAdCollection mtAdCollection, String mtAdType) {
        if (mtAdCollection == null) {
            return null;
        }
        ArrayList<HWBusinessMtAd> allMtAdList = getAdsByType(mtAdCollection, mtAdType);
        if (allMtAdList == null || allMtAdList.isEmpty()) {
            //无广告
            return null;
        }
        long currentTime = System.currentTimeMillis();
        // Stays true only if every ad inside its time window is already shown. If no ad is in its
        // window it stays true, but the reset loop then changes nothing.
        boolean needResetShowedFlag = true;
        for (HWBusinessMtAd ad : allMtAdList) {
            if (isIgnoreAd(ad, currentTime)) {
                continue;
            }
            needResetShowedFlag = ad.isShowed() && needResetShowedFlag;
        }
        // Once all in-window ads are shown their flags are cleared, so the next pass starts over
        // in list order. Ads outside their window keep their flags.
        if (needResetShowedFlag) {
            for (HWBusinessMtAd ad : allMtAdList) {
                if (isIgnoreAd(ad, currentTime)) {
                    continue;
                }
                ad.setShowed(false);
            }
        }
        //找到展示时间正确、未展示、已经缓存的处理
        for (HWBusinessMtAd ad : allMtAdList) {
            //跳过过期的、未到开始时间的广告展示
            if (isIgnoreAd(ad, currentTime)) {
                continue;
            }
            //跳过已经展示广告
            if (ad.isShowed()) {
                continue;
            }
            // An ad is returned only if its picture is already in Glide's cache, so it can appear
            // at once.
            if (GlideUtil.hasCached(ad.getPicture())) {
                TestLog.logGlide("MTAdManager", "getAdToShow():未展示-有缓存 url = " + ad.getPicture());
                //重置展示失败标识
                ad.setShowFailed(false);
                return ad;
            } else {
                //未展示且未缓存图片的广告，设置已展示并重新下载图片
                TestLog.logGlide("MTAdManager", "getAdToShow():未展示-无缓存 url = " + ad.getPicture());
                //标记展示失败
                ad.setShowFailed(true);
                //标记广告已经展示，待下次获取广告的时候跳过展示
                ad.setShowed(true);
                // The ad was just marked shown and failed, so the third pass skips it and the next
                // load's second pass skips it too, until a reset clears the shown flag. Meanwhile
                // the download may complete.
                GlideUtil.downloadOnly(ad.getPicture());
                TestLog.log("广告图片未加载完成，重新尝试下载图片，广告id:" + ad.getId() + ", 图片地址：" + ad.getPicture());
            }
        }
        //再次找到未展示失败、有缓存的广告
        for (HWBusinessMtAd ad : allMtAdList) {
            //跳过过期的、未到开始时间的广告展示
            if (isIgnoreAd(ad, currentTime)) {
                continue;
            }
            //跳过展示失败广告
            if (ad.isShowFailed()) {
                continue;
            }
            // Fallback that may return an ad already shown in this round. Example: A (shown,
            // cached), B (unshown, not cached), C (shown, cached). The first pass sees B unshown,
            // so nothing is reset. The second pass marks B failed and starts its download. This
            // pass then returns A.
            if (GlideUtil.hasCached(ad.getPicture())) {
                TestLog.logGlide("MTAdManager", "getAdToShow():已展示-有缓存 url = " + ad.getPicture());
                ad.setShowFailed(false);
                return ad;
            }
        }
        // A null result makes doLoadAdvert report failure 1205.
        return null;
    }

    private ArrayList<HWBusinessMtAd> getAdsByType(HWBusinessMtAdCollection mtAdCollection, String mtAdType) {
        if (mtAdCollection == null) {
            return null;
        }
        if ("launch_ad".equals(mtAdType)) {
            return mtAdCollection.getLaunchAds();
        } else {
            return null;
        }
    }

    /**
     * A time of 0 means no bound on that side. Otherwise the value is multiplied by 1000, for
     * example 100 becomes 100000, and passed to DateUtil.compareTimestamp against now. A negative
     * result for the end time, or a positive result for the start time, excludes the ad.
     */
    private boolean isIgnoreAd(HWBusinessMtAd ad, long currentTime) {
        if (ad.getEndTime() != 0 && DateUtil.compareTimestamp(ad.getEndTime() * ONE_MILLISECOND, currentTime) < 0) {
            TestLog.log("广告：" + ad.getId() + "已过截止时间，略过");
            return true;
        }
        if (ad.getShowTime() != 0 && DateUtil.compareTimestamp(ad.getShowTime() * ONE_MILLISECOND, currentTime) > 0) {
            TestLog.log("广告：" + ad.getId() + "未到开始时间，略过");
            return true;
        }
        return false;
    }

    @Override
    protected void doShowAdvert(Context context, BaseAdView adView, HWBusinessMtAd adInfo) {
        // With a null argument the method returns without any success or failure callback.
        if (context == null || adView == null || adInfo == null) {
            return;
        }
        // These fields are filled before the image request, so they already hold this ad's values
        // when the click or success callbacks fire. The ad type is always "brand".
        mAdData.setAction(String.valueOf(adInfo.getAfter_action()));
        mAdData.setAdId(String.valueOf(adInfo.getId()));
        mAdData.setUrl(adInfo.getUrl());
        mAdData.setAdType("brand");
        NativeAdView nav = null;
        if (adView instanceof NativeAdView) {
            nav = (NativeAdView) adView;
        }
        adView.inflateContentView();
        adView.addContentView();
        adView.removeOldAdContentView();

        ImageView ivAdChoices = adView.getIvAdChoices();
        ImageView ivBg = null;
        ImageView ivCover = null;
        ImageView ivBottom = null;
        if (nav != null) {
            ivBg = nav.getIvBackground();
            ivCover = nav.getIvCover();
            ivBottom = nav.getIvBottom();
        }
        // The ad-choices and bottom images are hidden, leaving only the picture view visible.
        if (ivAdChoices != null) {
            ivAdChoices.setVisibility(View.GONE);
        }
        if (ivBottom != null) {
            ivBottom.setVisibility(View.GONE);
        }
        //显示图片
        ImageView ivTarget = null;
        // The background view is preferred over the cover. Both come only from a NativeAdView, so
        // ivTarget is non-null only when nav is non-null, and any other view type ends in failure
        // 1006.
        if (ivBg != null) {
            ivTarget = ivBg;
        } else if (ivCover != null) {
            ivTarget = ivCover;
        }
        if (ivTarget != null) {
            nav.setVisibility(View.VISIBLE);
            ivTarget.setVisibility(View.VISIBLE);
            // A click first requests the ad's block_click tracker URL, then reports the click.
            ivTarget.setOnClickListener(view -> {
                //上报点击
                accessTrackerUrl(adInfo.getBlock_click());
                onAdClick();
            });
            TestLog.logGlide("MTAdManager", "load():thread = " + Thread.currentThread().getName() + ", url = " + adInfo.getPicture());
            android.app.Activity current = mCurrentActivity != null ? mCurrentActivity.get() : null;
            // Glide is given the current activity while it exists and is not finishing; otherwise
            // it falls back to the passed context.
            GlideUtil.show(current != null && !current.isFinishing() ? current : context, adInfo.getPicture(), ivTarget,
                    new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            TestLog.logGlide("MTAdManager", "doShowAdvert()->onLoadFailed(): e = " + e);
                            // Returning false lets Glide continue with its normal failure handling
                            // on the target.
                            onAdShowFailed(1010, "图片加载失败");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            TestLog.logGlide("MTAdManager", "doShowAdvert()->onResourceReady():drawable = " + resource);
                            //广告展示成功后标记已展示
                            recordAdShowed(adInfo.getId());
                            onAdShowSuccess(adInfo, adView);
                            //展示成功后上报曝光
                            accessTrackerUrl(adInfo.getBlock_show());
                            return false;
                        }
                    });
        } else {
            onAdShowFailed(1006, "图片控件不存在");
        }
    }

    /**
     * Runs as a fast background task under the class monitor. It finds the ad by id in whatever
     * collection is current at that moment, which setMtData may have replaced since the ad was
     * picked.
     */
    private void recordAdShowed(int adId) {
        HwbThreadExecutor.executorFastTask(new AbsNamedRunnable("RecordMtAdShowedTask") {
            @Override
            public void execute() {
                synchronized (MTAdManager.class) {
                    ArrayList<HWBusinessMtAd> allAds = getAdsByType(mMTAdCollection, mAdSlot.getMt_ad_type());
                    if (allAds == null) {
                        return;
                    }
                    for (HWBusinessMtAd ad : allAds) {
                        if (ad.getId() == adId) {
                            //更新展示标记
                            ad.setShowed(true);
                            TestLog.logGlide("MTAdManager", "记录已经展示：" + ad.getPicture());
                            // The whole collection is rewritten, including the flags getAdToShow
                            // changed, but only when a disk copy already exists, so a cleared
                            // cache is not recreated here. The persisted flags are what setMtData
                            // later carries into new online data.
                            if (DiskCacheUtil.hasCache(false, KEY_CACHE)) {
                                DiskCacheUtil.cacheStringOnCurrentThread(false, SingleInstanceUtil.getGson().toJson(mMTAdCollection), KEY_CACHE);
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * A fire-and-forget GET with an empty or null URL skipped; a failure is ignored and nothing is
     * retried.
     */
    private void accessTrackerUrl(String trackerUrl) {
        if (TextUtils.isEmpty(trackerUrl)) {
            return;
        }
        Request request = new Request.Builder().url(trackerUrl).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is closed to release its body and connection, since its content is
                // never read.
                response.close();
            }
        });
    }

    @Override
    protected void doShowInterstitialAdvert() {
        onAdShowFailed(1012, "未支持插屏广告");
    }

    @Override
    protected boolean isInterstitialAdPrepared() {
        // Interstitials are never reported as prepared, which matches the load and show paths that
        // always fail.
        return false;
    }

    @Override
    protected void setExpirationTime() {
        mExpirationTime = 0;
    }

    @Override
    public void destroyInterstitialAd() {

    }

    /**
     * Returns null for a missing or empty entry and for JSON that fails to parse; parse errors are
     * logged, not thrown.
     */
    private static HWBusinessMtAdCollection getLocalData() {
        String json = DiskCacheUtil.getCachedString(false, KEY_CACHE);
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            Gson gson = SingleInstanceUtil.getGson();
            try {
                return gson.fromJson(json, HWBusinessMtAdCollection.class);
            } catch (Exception e) {
                TestLog.log(e);
                return null;
            }
        }
    }

    /**
     * Empties both the memory and disk copies, under the same class monitor as loads and show
     * recording.
     */
    public static synchronized void clearMtAdData() {
        TestLog.log("线上无美图开屏广告，清除本地缓存和内存缓存数据");
        mMTAdCollection = null;
        DiskCacheUtil.removeCacheOnCurrentThread(false, KEY_CACHE);
    }

    /**
     * A null collection or a null launch list leaves the existing data untouched, while an empty
     * list replaces it. The old disk copy is read before being overwritten, so shown flags survive
     * the update.
     */
    public static synchronized void setMtData(HWBusinessMtAdCollection mtAdCollection) {
        if (mtAdCollection == null) {
            return;
        }

        if (mtAdCollection.getLaunchAds() != null) {
            //更新缓存数据
            TestLog.log("更新美图开屏广告缓存数据");
            ArrayList<HWBusinessMtAd> launcAds = mtAdCollection.getLaunchAds();
            HWBusinessMtAdCollection localMTAdCollection = getLocalData();
            if (localMTAdCollection != null) {
                // Example: the local copy has id 7 shown and the online data has ids 7 and 9.
                // Online 7 becomes shown, and online 9, absent locally, keeps the flag it was
                // deserialized with.
                compareOnlineAndLocal(localMTAdCollection.getLaunchAds(), launcAds);
            }
            mMTAdCollection = mtAdCollection;
            // The disk write happens synchronously on the caller's thread while the class lock is
            // held.
            DiskCacheUtil.cacheStringOnCurrentThread(false, SingleInstanceUtil.getGson().toJson(mtAdCollection), KEY_CACHE);
            //缓存远程图片
            cacheAdPicture(launcAds);
        }
    }

    private static void cacheAdPicture(List<HWBusinessMtAd> adInfoList) {
        if (adInfoList != null) {
            for (HWBusinessMtAd adInfo : adInfoList) {
                // Images are prefetched so that getAdToShow's cache check can succeed on later
                // loads.
                GlideUtil.downloadOnly(adInfo.getPicture());
            }
        }
    }

    /**
     * 将本地展示状态同步到线上广告数据
     */
    private static void compareOnlineAndLocal(List<HWBusinessMtAd> localAds, List<HWBusinessMtAd> onlineAds) {
        if (onlineAds == null || localAds == null) {
            return;
        }

        for (HWBusinessMtAd onlineMtAd : onlineAds) {
            for (HWBusinessMtAd localMtAd : localAds) {
                // With duplicate ids in the local list, the first match supplies the flag.
                if (localMtAd.getId() == onlineMtAd.getId()) {
                    onlineMtAd.setShowed(localMtAd.isShowed());
                    break;
                }
            }
        }
    }
}
