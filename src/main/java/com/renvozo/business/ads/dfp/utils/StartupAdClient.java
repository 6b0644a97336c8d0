/*
 * Helpers for the DFP splash ad. buildRequest creates a DfpRequest for the startup page, using a
 * unit id chosen by DSP name from the startup DSP config. The other methods extract image URLs
 * from a NativeContentAd; DfpMemoryCache.isCached uses them to check the disk cache.
 */
package com.renvozo.business.ads.dfp.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.core.dsp.adconfig.StartupDspConfigNode;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.utils.CollectionUtils;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.List;

public class StartupAdClient {

    private static final boolean DEBUG = LogUtils.isEnabled;

    public static DfpRequest buildRequest(final String dspName) {
        // The core StartupAdClient is written out in full because it has the same simple name as
        // this class.
        StartupDspConfigNode startupDspConfigNode = com.renvozo.business.ads.core.StartupAdClient.getInstance().getDspConfigNode();
        if (startupDspConfigNode == null) {
            if (DEBUG) {
                LogUtils.warn("MtbStartupAdClient[logPreImpression]", "startupDspConfigNode == null !");
            }
            // A missing config is replaced by an empty node, so the getters below can still be
            // called.
            startupDspConfigNode = new StartupDspConfigNode();
        }
        String unitId = null;
        // Names are matched without regard to case, so "DFP_TW" picks the TW unit id. An unknown
        // name leaves the unit id null.
        if ("dfp".equalsIgnoreCase(dspName)) {
            unitId = startupDspConfigNode.getDfpUnitId();
        } else if ("dfp_tw".equalsIgnoreCase(dspName)) {
            unitId = startupDspConfigNode.getDfpTwUnitId();
        } else if ("dfp_mo".equalsIgnoreCase(dspName)) {
            unitId = startupDspConfigNode.getDfpMOUnitId();
        } else if ("dfp_hk".equalsIgnoreCase(dspName)) {
            unitId = startupDspConfigNode.getDfpHKUnitId();
        }

        if (TextUtils.isEmpty(unitId)) {
            if (DEBUG) {
                LogUtils.warn("MtbStartupAdClient[logPreImpression]", "unitId == null !");
            }
            // Null becomes an empty string, so the builder always receives a non-null unit id.
            unitId = "";
        }

        final DfpRequest dfpRequest = new DfpRequest.DfpRequestBuilder()
                .withAdPositionId(com.renvozo.business.ads.core.StartupAdClient.getInstance().getPositionId())
                .withPageId("startup_page_id")
                .withPageType("1")
                .withSaleType("share")
                .withDfpUiType("ui_type_splash")
                .withDfpUnitId(unitId)//请求的广告单元
                .withDfpTwUnitId(unitId)//请求的广告单元
                .withDfpMoUnitId(unitId)//请求的广告单元
                .withDfpHkUnitId(unitId)//请求的广告单元
                .withDspExactName(dspName)
                .build();
        return dfpRequest;
    }

    /**
     * A null image or an image without a URI yields null.
     */
    private static String getImageUrl(final NativeAd.Image image) {
        if (image != null) {
            Uri uri = image.getUri();
            if (uri != null) {
                return uri.toString();
            }
        }
        if (DEBUG) {
            LogUtils.debug("MtbStartupAdClient[logPreImpression]", "getNativeUrlFromImage return null");
        }
        return null;
    }

    public static String getLogoUrl(final NativeContentAd nativeContentAd) {
        String logoUrl = null;
        if (nativeContentAd == null) {
            if (DEBUG) {
                LogUtils.debug("MtbStartupAdClient[logPreImpression]", "getNativeLogoUrl nativeContentAd == null");
            }
            return logoUrl;
        }

        NativeAd.Image logoImage = nativeContentAd.getLogo();
        logoUrl = getImageUrl(logoImage);
        return logoUrl;
    }

    public static String getLargeImageUrl(final NativeContentAd nativeContentAd) {
        String imageUrl = null;
        if (nativeContentAd == null) {
            if (DEBUG) {
                LogUtils.debug("MtbStartupAdClient[logPreImpression]", "getNativeLargeImageUrl nativeContentAd == null");
            }
            return imageUrl;
        }
        List<NativeAd.Image> nativeAdImageList = nativeContentAd.getImages();
        if (!CollectionUtils.isEmpty(nativeAdImageList)) {
            // Only the first image counts: with three images, the URL of index 0 is returned.
            NativeAd.Image image = nativeAdImageList.get(0);
            imageUrl = getImageUrl(image);
            return imageUrl;
        } else {
            if (DEBUG) {
                LogUtils.debug("MtbStartupAdClient[logPreImpression]", "getNativeLargeImageUrl nativeContentAd == null");
            }
            return imageUrl;
        }
    }

}
