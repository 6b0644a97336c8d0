/*
 * Process-wide set of URLs filled through add. The synchronized set keeps concurrent adds
 * consistent and drops duplicates.
 */
package com.renvozo.business.ads.core.material;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 待下载的视频首帧图片地址
 */
public final class VideoFirstImgCache {
    private static final Set<String> URLS = Collections.synchronizedSet(new HashSet<String>());

    public static void add(String url) {
        URLS.add(url);
    }
}
