/*
 * Implemented by a DSP whose result can be shown: layout renders into the render target, loadNext
 * fetches another ad for a position and page, and showRewardAd presents a reward ad.
 */
package com.renvozo.business.ads.core.cpm.callback;

import android.app.Activity;

import com.renvozo.business.ads.core.callback.LoadNextCallback;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.reward.callback.RewardAdCallback;

/**
 * 可把请求结果渲染到广告布局的 Dsp
 */
public interface IRenderable {
    void layout(MtbDspRender render);

    void loadNext(String adPositionId, String pageId, LoadNextCallback callback);

    void showRewardAd(Activity activity, RewardAdCallback callback);
}
