/*
 * Serves server-to-server ads through the shared ad manager base. Loading is delegated to
 * S2sAdController, and its results go to the base's success and failure hooks; each ad's own
 * expiration time sets the cache lifetime. Showing fills a NativeAdView with the ad image (the
 * logo for banners) and plays the video when its file is already cached. The show is reported as
 * successful only once the image has loaded, and it is then recorded on a background task.
 * Interstitials can be loaded but not shown.
 */
package com.renvozo.hwbusinesskit.core.s2s;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.s2s.bean.S2sAd;
import com.renvozo.hwbusinesskit.core.s2s.bean.S2sInterstitialAd;
import com.renvozo.hwbusinesskit.core.utils.DiskCacheUtil;
import com.renvozo.hwbusinesskit.core.utils.GlideUtil;
import com.renvozo.hwbusinesskit.core.utils.thread.AbsNamedRunnable;
import com.renvozo.hwbusinesskit.core.utils.thread.HwbThreadExecutor;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;

/**
 * 服务端（S2S）广告：由 S2sAdController 拉取和缓存，图片展示在 NativeAdView 中，视频已缓存时一并播放
 */
public class S2sAdManager extends BaseAdManager<S2sAd, S2sInterstitialAd> {

    @Override
    protected void doLoadAdvert(Context context) {
        // Only onLoaded matters for this request; interstitial results are ignored.
        S2sAdController.loadAd(mAdSlot, new S2sAdListener() {
            @Override
            public void onFailed(String errorInfo) {
                // Both load paths report failure with code 1202 and the controller's message.
                onAdLoadFail(1202, errorInfo);
            }

            @Override
            public void onLoaded(S2sAd s2sAd) {
                onAdLoadSuccess(s2sAd);
            }

            @Override
            public void onInterstitialAdLoaded(S2sInterstitialAd s2sInterstitialAd) {
            }
        });
    }

    @Override
    protected void doLoadInterstitialAdvert(Context context) {
        S2sAdController.loadInterstitialAd(mAdSlot, new S2sAdListener() {
            @Override
            public void onFailed(String errorInfo) {
                onAdLoadFail(1202, errorInfo);
            }

            @Override
            public void onLoaded(S2sAd s2sAd) {
            }

            @Override
            public void onInterstitialAdLoaded(S2sInterstitialAd s2sInterstitialAd) {
                // The ad is stored before the success hook runs, so anything the hook triggers
                // already sees it.
                mInterstitialAd = s2sInterstitialAd;
                onInterstitialAdLoadSuccess();
            }
        });
    }

    /**
     * 缓存的有效期取广告自身的过期时间（0 为不过期）
     */
    @Override
    protected void setExpirationTime() {
        // mPlatformAdType selects which ad supplies the expiry; with no ad loaded, the cache gets
        // no expiration.
        if ("interstitial".equals(mPlatformAdType)) {
            mExpirationTime = mInterstitialAd == null ? NO_EXPIRATION_TIME : mInterstitialAd.getExpiration_time();
        } else {
            mExpirationTime = mNativeAd == null ? NO_EXPIRATION_TIME : mNativeAd.getExpiration_time();
        }
    }

    @Override
    protected void doShowAdvert(Context context, BaseAdView adView, S2sAd ad) {
        // A missing ad or a view of another kind fails the show with 1006 before the view is
        // changed.
        if (!(adView instanceof NativeAdView) || ad == null) {
            onAdShowFailed(1006, "图片控件不存在");
            return;
        }
        mAdData.setAdId(ad.getAd_id());
        mAdData.setAdType(ad.getAd_type());
        NativeAdView nav = (NativeAdView) adView;
        // Sets up the content view and removes the old ad's content before the new ad fills it;
        // the ad-choices icon and bottom image are hidden for these ads.
        nav.inflateContentView();
        nav.addContentView();
        nav.removeOldAdContentView();
        nav.getIvAdChoices().setVisibility(View.GONE);
        nav.getIvBottom().setVisibility(View.GONE);
        ImageView ivTarget = nav.getIvBackground();
        ivTarget.setOnClickListener(view -> onAdClick());
        // Video plays only for video ads whose file is already in the disk cache; otherwise only
        // the image is shown.
        if ("video".equals(ad.getAd_type()) && !TextUtils.isEmpty(ad.getVideo_url())
                && DiskCacheUtil.hasCache(false, ad.getVideo_url())) {
            VideoView videoView = nav.getVideoView();
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(DiskCacheUtil.getCacheFile(false, ad.getVideo_url()).getPath());
            videoView.setOnClickListener(view -> onAdClick());
            nav.play();
        }
        // Banners show their logo and every other type its main image; e.g. a video ad still loads
        // image_url into the background view.
        String url = "banner".equals(ad.getAd_type()) ? ad.getLogo_url() : ad.getImage_url();
        GlideUtil.show(context, url, ivTarget, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide hand the failure to the target as usual.
                onAdShowFailed(1010, "图片加载失败");
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Success is reported when the image is ready; the show record then runs on the
                // thread executor instead of inside this Glide callback.
                onAdShowSuccess(ad, adView);
                HwbThreadExecutor.executorFastTask(new AbsNamedRunnable("RecordS2sAdShowedTask") {
                    @Override
                    public void execute() {
                        S2sAdController.recordAdShowed(mAdSlotId, ad);
                    }
                });
                // Returning false lets Glide still set the drawable on the ImageView.
                return false;
            }
        });
    }

    @Override
    protected void doShowInterstitialAdvert() {
        // Each attempt to show an interstitial fails with 1012, even after one has loaded.
        onAdShowFailed(1012, "未支持插屏广告");
    }

    @Override
    protected boolean isInterstitialAdPrepared() {
        return mInterstitialAd != null;
    }

    @Override
    public void destroyInterstitialAd() {
        // Only the reference is dropped, which makes isInterstitialAdPrepared return false.
        mInterstitialAd = null;
    }
}
