/*
 * Pulls image URLs from a native content ad as strings, giving null at any missing step: a null
 * ad, an empty image list, a null image or a null URI.
 */
package com.renvozo.business.ads.admob.util;

import android.net.Uri;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.utils.CollectionUtils;

import java.util.List;

/**
 * 取 AdMob 原生广告的图片地址：主图为第一张图，图标为 logo；没有时为 null
 */
public final class AdmobAdExtractor {

    public static String getMainImageUrl(NativeContentAd nativeContentAd) {
        if (nativeContentAd == null) {
            return null;
        }
        List<NativeAd.Image> images = nativeContentAd.getImages();
        // Only the first image counts as the main image; with three images, images.get(0) is used
        // and the other two are ignored.
        return CollectionUtils.isEmpty(images) ? null : getUrl(images.get(0));
    }

    public static String getIconUrl(NativeContentAd nativeContentAd) {
        return nativeContentAd == null ? null : getUrl(nativeContentAd.getLogo());
    }

    private static String getUrl(NativeAd.Image image) {
        Uri uri = image != null ? image.getUri() : null;
        return uri != null ? uri.toString() : null;
    }
}
