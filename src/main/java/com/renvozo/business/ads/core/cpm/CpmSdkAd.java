/*
 * Singleton holding the single CPM request for the startup ad position. request destroys any
 * earlier CpmAd and starts a new one, and render later gives it the splash page's render target.
 * If no request was made, render reports failure to the listener.
 */
package com.renvozo.business.ads.core.cpm;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdIdxBean.PriorityBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.dsp.MtbDspRender;

import java.util.List;

/**
 * 开屏广告位的 Cpm 请求：结果保留到开屏页面提供渲染目标
 */
public final class CpmSdkAd {
    private static final CpmSdkAd INSTANCE = new CpmSdkAd();
    private CpmAd cpmAd;

    private CpmSdkAd() {
    }

    public static CpmSdkAd getInstance() {
        return INSTANCE;
    }

    public void request(String adPositionId, SyncLoadParams params, double timeout, int concurrentNum,
                        List<PriorityBean> priority, MtbClickCallback clickCallback, ICpmListener listener) {
        // Only one request is kept, so a second request destroys the first even if it was never
        // rendered.
        if (cpmAd != null) {
            cpmAd.destroy();
        }
        cpmAd = CpmAd.request(adPositionId, params, timeout, concurrentNum, priority, false, null,
                clickCallback, listener);
        if (cpmAd != null) {
            cpmAd.start();
        }
    }

    /**
     * 把竞价结果渲染到开屏页面的布局
     */
    public void render(MtbDspRender render, ICpmListener listener) {
        if (cpmAd != null) {
            cpmAd.setDspRender(render, listener);
        } else if (listener != null) {
            listener.onCpmRenderFailure();
        }
    }
}
