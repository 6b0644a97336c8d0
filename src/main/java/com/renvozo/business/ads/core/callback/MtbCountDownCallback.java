/*
 * Notified when the ad countdown ends, with the remaining time.
 */
package com.renvozo.business.ads.core.callback;

/**
 * 广告倒计时结束
 */
public interface MtbCountDownCallback {
    void onCountDownFinish(long remaining);
}
