/*
 * Notified when an ad is clicked, with its position, event and ad source.
 */
package com.renvozo.business.ads.core.callback;

/**
 * 广告点击
 */
public interface MtbClickCallback {
    void onAdClick(String positionId, String eventId, String adSource);
}
