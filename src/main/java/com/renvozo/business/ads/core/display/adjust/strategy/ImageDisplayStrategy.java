package com.renvozo.business.ads.core.display.adjust.strategy;

/**
 * 图片（如圆形图标）按原尺寸展示
 */
public class ImageDisplayStrategy extends FallbackDisplayStrategy {
}
