/*
 * Fans per-material download results into one result for the wrapped listener. The methods are
 * synchronized, so results arriving on several download threads update the shared counters one at
 * a time.
 */
package com.renvozo.business.ads.core.cpm.s2s;

import com.renvozo.business.ads.core.material.downloader.MaterialDownloadListener;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 把一批素材的逐条下载结果汇总为一次回调：全部成功才 onSuccess（cached 表示全部原本已缓存），
 * 第一条失败即 onError，之后的结果忽略
 */
public class S2sDownloadCallback implements MaterialDownloadListener {
    private static final boolean DEBUG = LogUtils.DEBUG;
    private final MaterialDownloadListener listener;
    private final String tag;
    private final boolean isSalveShow;
    private int remain;
    private boolean allCached = true;
    private boolean done;

    public S2sDownloadCallback(MaterialDownloadListener listener, int count, String tag) {
        this(false, listener, count, tag);
    }

    public S2sDownloadCallback(boolean isSalveShow, MaterialDownloadListener listener, int count, String tag) {
        this.isSalveShow = isSalveShow;
        this.listener = listener;
        this.remain = count;
        this.tag = tag;
    }

    @Override
    public synchronized void onSuccess(boolean cached, long endTime) {
        if (done) {
            return;
        }
        // Any single fresh download clears allCached; cached, fresh, cached gives false.
        allCached &= cached;
        // The outer listener hears on the count-th success, so with count 3 the third call
        // reports. A count of 0 or less reports on the first success.
        if (--remain <= 0) {
            done = true;
            if (DEBUG) {
                LogUtils.d("S2sDownloadCallback", tag + " all downloaded, cached = " + allCached + ", isSalveShow = " + isSalveShow);
            }
            if (listener != null) {
                listener.onSuccess(allCached, endTime);
            }
        }
    }

    @Override
    public synchronized void onError(int errorCode, long endTime) {
        if (done) {
            return;
        }
        // done is marked first, so later successes or errors are dropped even though remain never
        // reached zero.
        done = true;
        if (DEBUG) {
            LogUtils.d("S2sDownloadCallback", tag + " download failed, errorCode = " + errorCode);
        }
        if (listener != null) {
            listener.onError(errorCode, endTime);
        }
    }
}
