/*
 * Downloads the icon and main image of a loaded AdMob content ad so they are cached before
 * display. cacheNativeImage pulls both URLs with AdmobAdExtractor and passes them to
 * downloadImages. downloadImages starts one MaterialDownloader batch and relays its result to the
 * AdmobAdListener, handing over the ad itself on success.
 */
package com.renvozo.business.ads.admob.data;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.admob.callback.AdmobAdListener;
import com.renvozo.business.ads.admob.util.AdmobAdExtractor;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.cpm.s2s.S2sDownloadCallback;
import com.renvozo.business.ads.core.material.downloader.MaterialDownloadListener;
import com.renvozo.business.ads.core.material.downloader.MaterialDownloader;
import com.renvozo.business.ads.utils.CollectionUtils;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.Arrays;
import java.util.List;

public final class AdmobImageUtils {
    private static final boolean DEBUG = LogUtils.DEBUG;
    private static final String TAG = "AdmobImageUtils";

    /**
     * 下载广告图片
     */
    private static void downloadImages(final AdmobAdListener downloadCallback, final NativeContentAd nativeContentAd, SyncLoadParams syncLoadParams, String... imageUrls) {
        if (DEBUG) {
            LogUtils.logDebug(TAG, "downloadAdmobImage() called with: downloadCallback = [" + downloadCallback + "], nativeContentAd = [" + nativeContentAd + "], imageUrls = [" + imageUrls + "]");
        }
        // cacheNativeImage always passes an array of two entries, one per URL, whether or not each
        // URL is null.
        if (CollectionUtils.isEmpty(imageUrls)) {
            return;
        }
        List<String> urls = Arrays.asList(imageUrls);
        // The LRU type comes from syncLoadParams, or "default" when they are null. urls.size() and
        // the name "admob" go to the S2sDownloadCallback that wraps the listener.
        MaterialDownloader.download(urls,
                false,
                syncLoadParams != null ? syncLoadParams.getLruType() : "default",
                new S2sDownloadCallback(new MaterialDownloadListener() {
                    @Override
                    public void onError(final int errorCode, final long loadPic) {
                        // A null downloadCallback makes both outcomes silent; otherwise the error
                        // code and loadPic value are passed on unchanged.
                        if (downloadCallback != null) {
                            downloadCallback.onFailed(errorCode, "url is empty", loadPic);
                        }
                    }

                    @Override
                    public void onSuccess(boolean isLoadFromServer, final long loadPic) {
                        if (downloadCallback != null) {
                            // On success the listener gets the ad object itself along with the
                            // load flag, so the caller can display the ad from this callback.
                            downloadCallback.onSuccess(nativeContentAd, isLoadFromServer, loadPic);
                        }
                    }
                }, urls.size(), "admob"));
    }

    /**
     * 缓存Native的图片
     */
    public static void cacheNativeImage(String adPositionId, NativeContentAd nativeContentAd, SyncLoadParams syncLoadParams, AdmobAdListener downloadCallback) {
        if (DEBUG) {
            LogUtils.logDebug(TAG, "cacheNativeAdmobImage() called with: adPositionId = [" + adPositionId + "], nativeContentAd = [" + nativeContentAd + "], downloadCallback = [" + downloadCallback + "]");
        }
        // Both URLs are read from the same ad; their order in the array is icon first, then main
        // image.
        String iconUrl = AdmobAdExtractor.getIconUrl(nativeContentAd);
        String mainImageUrl = AdmobAdExtractor.getMainImageUrl(nativeContentAd);
        downloadImages(downloadCallback, nativeContentAd, syncLoadParams, iconUrl, mainImageUrl);
    }
}
