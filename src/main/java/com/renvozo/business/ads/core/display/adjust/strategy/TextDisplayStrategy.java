package com.renvozo.business.ads.core.display.adjust.strategy;

/**
 * 纯文字广告按内容高度展示
 */
public class TextDisplayStrategy extends FallbackDisplayStrategy {
}
