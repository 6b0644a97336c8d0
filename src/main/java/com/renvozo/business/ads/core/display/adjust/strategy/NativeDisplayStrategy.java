package com.renvozo.business.ads.core.display.adjust.strategy;

/**
 * 原生广告按布局原尺寸展示
 */
public class NativeDisplayStrategy extends FallbackDisplayStrategy {
}
