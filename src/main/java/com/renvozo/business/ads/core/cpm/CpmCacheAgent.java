/*
 * Wraps one cached CPM request for a position. start builds a CpmAd limited to the index entries
 * of a single DSP and starts it, and render later hands that CpmAd a render target. render has to
 * follow start: until then there is no CpmAd, and the listener is told the render failed.
 */
package com.renvozo.business.ads.core.cpm;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.bean.AdIdxBean.PriorityBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.dsp.MtbDspRender;

import java.util.ArrayList;
import java.util.List;

/**
 * 用预拉取缓存中的 Dsp 结果组成一次 Cpm：缓存命中即成功，渲染目标到来时再渲染
 */
public class CpmCacheAgent {
    private final String adPositionId;
    private final SyncLoadParams params;
    private final String dspName;
    private final int concurrentNum;
    private final MtbClickCallback clickCallback;
    private final ICpmListener listener;
    private CpmAd cpmAd;

    CpmCacheAgent(String adPositionId, SyncLoadParams params, String dspName, int concurrentNum,
                  MtbClickCallback clickCallback, ICpmListener listener) {
        this.adPositionId = adPositionId;
        this.params = params;
        this.dspName = dspName;
        this.concurrentNum = concurrentNum;
        this.clickCallback = clickCallback;
        this.listener = listener;
    }

    public void start() {
        AdIdxBean adIdx = params != null ? params.getAdIdxBean() : null;
        List<PriorityBean> priority = new ArrayList<>();
        if (adIdx != null && adIdx.priority != null) {
            for (PriorityBean bean : adIdx.priority) {
                // Keeps only priority entries whose ad_tag equals dspName, so the request targets
                // that one DSP; a null dspName leaves the list empty.
                if (bean != null && dspName != null && dspName.equals(bean.ad_tag)) {
                    priority.add(bean);
                }
            }
        }
        // A missing index gives a timeout of 0. Unlike CpmSdkAd, which passes false, this request
        // passes true as the sixth argument.
        cpmAd = CpmAd.request(adPositionId, params, adIdx != null ? adIdx.request_timeout : 0,
                concurrentNum, priority, true, null, clickCallback, listener);
        if (cpmAd != null) {
            cpmAd.start();
        }
    }

    public void render(MtbDspRender render) {
        if (cpmAd != null) {
            cpmAd.setDspRender(render, listener);
        } else if (listener != null) {
            listener.onCpmRenderFailure();
        }
    }
}
