/*
 * CountDownView calls this on its first attach when the splash is a top view.
 */
package com.renvozo.business.ads.core.view;

/**
 * 开屏倒计时开始时的回调，参数为倒计时总时长（毫秒）
 */
public interface OnCountDownListener {
    void onCountDown(long startupCountMillsDuration);
}
