/*
 * Pairs the ad request parameters with the clicked link, so a deeplink intercept dialog can be
 * opened later with both.
 */
package com.renvozo.business.ads.meitu.jump;

import android.net.Uri;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;

/**
 * Deeplink 弹框活动时 保存一些需要的数据
 */

public class DeeplinkJumpParams {

    public SyncLoadParams syncLoadParams;
    public Uri uri;

    DeeplinkJumpParams(SyncLoadParams syncLoadParams, Uri uri) {
        this.syncLoadParams = syncLoadParams;
        this.uri = uri;
    }
}
