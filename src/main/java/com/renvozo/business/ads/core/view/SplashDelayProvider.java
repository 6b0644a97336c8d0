/*
 * Supplies the splash wait time in seconds as a double, so fractional seconds are possible.
 */
package com.renvozo.business.ads.core.view;

/**
 * 开屏等待时长（秒）的提供者
 */
public interface SplashDelayProvider {
    double getSplashDelay();
}
