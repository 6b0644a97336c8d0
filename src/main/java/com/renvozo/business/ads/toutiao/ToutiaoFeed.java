/*
 * Adapts the Toutiao feed-ad SDK to the app's FeedSdkExecute contract. loadFeedData initializes
 * the SDK, requests one feed ad and converts it into FeedSdkAdData. It reports success or failure
 * through FeedSdkManager to the callback given at construction. The loaded TTFeedAd is kept in a
 * field so that registerViewForInteraction, called later with a render, binds views to that same
 * ad and forwards clicks to the render's listener. Before a successful load, registration does
 * nothing.
 */
package com.renvozo.business.ads.toutiao;

import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.feed.FeedSdkManager;
import com.renvozo.business.ads.feed.callback.FeedSdkCallback;
import com.renvozo.business.ads.feed.data.FeedSdkAdData;
import com.renvozo.business.ads.feed.data.FeedSdkAdRender;
import com.renvozo.business.ads.feed.data.SdkRequestParams;
import com.renvozo.business.ads.feed.execute.FeedSdkExecute;
import com.renvozo.business.ads.utils.CollectionUtils;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.List;

public class ToutiaoFeed extends FeedSdkExecute {

    private static final boolean DEBUG = LogUtils.DEBUG;
    /**
     * Set only after a successful conversion, so it always belongs to the last data handed to the
     * callback; a later successful load replaces it.
     */
    private TTFeedAd feedAd;
    private FeedSdkCallback callback;
    private FeedSdkAdData adData;

    public ToutiaoFeed(FeedSdkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadFeedData(SdkRequestParams params) {
        if (DEBUG) {
            LogUtils.d("ToutiaoFeed", "loadFeedData() called with: params = [" + params + "]");
        }
        Toutiao.initToutiao(GlobalAdConfig.getApplication(), params.appId, false);
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        if (ttAdManager == null) {
            // -5 and -6 are local codes for SDK-side setup failures, distinct from the SDK's own
            // error codes passed through in onError.
            callbackError(-5, "toutiao no init");
            return;
        }
        TTAdNative ttAdNative = ttAdManager.createAdNative(GlobalAdConfig.getApplication());
        if (ttAdNative == null) {
            callbackError(-6, "ttAdNative null");
            return;
        }
        // Requests one ad with deep-link support and an accepted image size of 640 by 320.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(params.posId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(1)
                .build();
        ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                if (DEBUG) {
                    LogUtils.d("ToutiaoFeed", "onError() called with: i = [" + i + "], s = [" + s+ "]");
                }
                callbackError(i, s);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (DEBUG) {
                    LogUtils.d("ToutiaoFeed", "onFeedAdLoad() called with: list = [" + list + "]");
                }
                // An empty or null list, or a null first ad, falls through to the 1000 "NO AD
                // DATA" error.
                if (!CollectionUtils.isEmpty(list)) {
                    TTFeedAd ad = list.get(0);
                    if (ad != null) {
                        // Any exception while building the data, such as an empty image list or a
                        // null icon, is caught and ends in the same 1000 error.
                        try {
                            TTImage image = ad.getImageList().get(0);
                            FeedSdkAdData feedSdkAdData = new FeedSdkAdData.FeedSdkAdDataBuilder()
                                    .setMainImg(image.getImageUrl())
                                    .setIconImg(ad.getIcon().getImageUrl())
                                    .setTitle(ad.getTitle())
                                    .setDesc(ad.getDescription())
                                    .setInteractionType(ad.getInteractionType())
                                    .build();
                            feedSdkAdData.setAdLogo(ad.getAdLogo());
                            // Width over height, e.g. a 640 by 320 image gives 2.0. If either
                            // dimension is zero or negative, it falls back to 1 to avoid dividing
                            // by zero.
                            feedSdkAdData.setMainImageRatio(image.getWidth() > 0 && image.getHeight() > 0 ? (1.0f * image.getWidth()) / image.getHeight() : 1);
                            // Points the data back at this executor, so whoever renders it can
                            // route view registration here.
                            feedSdkAdData.setExecute(ToutiaoFeed.this);
                            feedAd = ad;
                            adData = feedSdkAdData;
                            callbackSuccess(feedSdkAdData);
                            // Returning here keeps the success path from also reaching the
                            // trailing error callback.
                            return;
                        } catch (Exception e) {
                            if (DEBUG) {
                                LogUtils.d("ToutiaoFeed", "onFeedAdLoad() called with: e = [" + e.toString() + "]");
                            }
                            ad.registerViewForInteraction(null, null, null, null);
                        }
                    }
                }
                callbackError(1000, "NO AD DATA");
            }
        });
    }

    @Override
    public void registerViewForInteraction(final FeedSdkAdRender render) {
        if (DEBUG) {
            LogUtils.d("ToutiaoFeed", "registerViewForInteraction() called with: render = [" + render + "]");
        }
        // Silently ignored when no ad has been loaded or no render is given.
        if (feedAd != null && render != null) {
            TTNativeAd.AdInteractionListener adInteractionListener = new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdShow(TTNativeAd ttNativeAd) {

                }

                @Override
                public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                    if (DEBUG) {
                        LogUtils.d("ToutiaoFeed", "onAdClicked() called with:");
                    }
                    // Clicks are forwarded only if the render carries a listener; otherwise the
                    // SDK handles the click alone.
                    if (render.listener != null) {
                        render.listener.onClick(view);
                    }
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                    if (DEBUG) {
                        LogUtils.d("ToutiaoFeed", "onAdCreativeClick() called with:");
                    }
                    if (render.listener != null) {
                        render.listener.onCreativeClick(view);
                    }
                }
            };
            // Without creative views, the overload taking a single click view is used; otherwise
            // both click and creative view lists are registered.
            if (CollectionUtils.isEmpty(render.creativeViews)) {
                feedAd.registerViewForInteraction(render.container, render.clickView, adInteractionListener);
            } else {
                feedAd.registerViewForInteraction(render.container, render.clickViews, render.creativeViews, adInteractionListener);
            }
        }
    }

    private void callbackError(int i, String s){
        if (DEBUG) {
            LogUtils.d("ToutiaoFeed", "callbackError() called with: i = [" + i + "], s = [" + s + "]");
        }
        // All failures, local and SDK, are routed through FeedSdkManager rather than calling the
        // callback directly.
        FeedSdkManager.notifyDataFailed(callback, i, s);
    }

    private void callbackSuccess(FeedSdkAdData adData) {
        if (DEBUG) {
            LogUtils.d("ToutiaoFeed", "callbackSuccess() called with: adData = [" + adData + "]");
        }
        FeedSdkManager.notifyDataSuccess(callback, adData);
    }
}
