/*
 * Notified when an ad's display completes, with position, failure flag, DSP, idea id and load
 * parameters.
 */
package com.renvozo.business.ads.core.callback;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;

/**
 * 广告展示调整完成
 */
public interface MtbCompleteCallback {
    void onAdComplete(String adPositionId, boolean isFailed, String dsp, String ideaId, SyncLoadParams syncLoadParams);
}
