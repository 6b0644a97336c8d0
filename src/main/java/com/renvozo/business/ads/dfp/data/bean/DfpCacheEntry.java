/*
 * Plain holder of a NativeContentAd with its cache time and version number.
 */
package com.renvozo.business.ads.dfp.data.bean;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * DfpMemoryCache 的一条缓存
 */
public class DfpCacheEntry {
    public long cachedTime;
    public NativeContentAd nativeContentAd;
    public int version;
}
