/*
 * Defines the key and value stored by the in-memory preload cache. The key is made of three
 * nullable strings that are compared by value, and the value records its creation time in
 * milliseconds alongside a validity period and an untyped payload. Because the key's equals and
 * hashCode agree, two keys built separately from the same strings find the same map entry.
 */
package com.renvozo.business.ads.core.cpm.cache;

import android.text.TextUtils;

import com.renvozo.business.ads.utils.DeviceUtils;

public class CacheModels {
    /**
     * KEY
     */
    public static class CacheKey {
        private final String tag;

        private final String adPositionId;

        private final String preload;

        public CacheKey(String tag, String adPositionId, String preload) {
            this.tag = tag;
            this.adPositionId = adPositionId;
            this.preload = preload;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }

            // Uses getClass rather than instanceof, so an instance of a subclass never equals a
            // plain CacheKey.
            if (o.getClass() != this.getClass()) {
                return false;
            }

            CacheKey k = (CacheKey) o;
            // TextUtils.equals treats two nulls as equal, so a key with a null part still matches
            // another key that has null in the same place.
            return TextUtils.equals(tag, k.tag)
                    && TextUtils.equals(adPositionId, k.adPositionId)
                    && TextUtils.equals(preload, k.preload);
        }

        @Override
        public int hashCode() {
            // Adds the three hash codes, with a null part contributing zero, so equal keys hash
            // equally. Keys holding the same strings in a different order also collide, for
            // example ("a","b","c") and ("b","a","c").
            return DeviceUtils.hashCodeOrZero(tag) + DeviceUtils.hashCodeOrZero(adPositionId) + DeviceUtils.hashCodeOrZero(preload);
        }

        @Override
        public String toString() {
            return "CacheKey{" +
                    "tag='" + tag + '\'' +
                    ", adPositionId=" + adPositionId +
                    ", preload='" + preload + '\'' +
                    '}';
        }
    }

    /**
     * VALUE
     */
    public static class CacheValue {
        /**
         * 最后修改时间
         */
        private long lastModify = System.currentTimeMillis();

        /**
         * 过期时间
         */
        private int expiredTime;

        /**
         * 数据
         */
        private Object data;

        /**
         * lastModify is set by its field initializer, so it marks the moment this value was built.
         * MemCache reads expiredTime as a number of seconds.
         */
        public CacheValue(Object data, int expiredTime) {
            this.expiredTime = expiredTime;
            this.data = data;
        }


        public long getLastModify() {
            return lastModify;
        }


        public Object getData() {
            return data;
        }

        public long getExpiredTime() {
            return expiredTime;
        }

        @Override
        public String toString() {
            return "CacheValue{" +
                    "lastModify=" + lastModify +
                    ", expiredTime=" + expiredTime +
                    ", data=" + data +
                    '}';
        }
    }
}
