/*
 * Notified when the user returns from an ad page, with whether it was closed.
 */
package com.renvozo.business.ads.core.callback;

/**
 * 从广告页返回
 */
public interface MtbReturnCallback {
    void onReturn(boolean closed);
}
