/*
 * Holds the ui type, render target and cached-ad bean that DFP.prepareRender captured off the main
 * thread, and replays DFP.renderDfpView with them when UIUtils.runOnMainThread runs it.
 */
package com.renvozo.business.ads.dfp;

import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.dfp.data.bean.DfpInfoBean;
import com.renvozo.business.ads.utils.LogUtils;

class MainThreadRenderRunnable implements Runnable {
    final DFP dfp;
    final String uiType;
    final MtbDspRender render;
    final DfpInfoBean bean;

    MainThreadRenderRunnable(DFP dfp, String uiType, MtbDspRender render, DfpInfoBean bean) {
        this.dfp = dfp;
        this.uiType = uiType;
        this.render = render;
        this.bean = bean;
    }

    @Override
    public void run() {
        if (DFP.DEBUG) {
            LogUtils.i("DFPTAG", "[renderDfpView] is not on mainthread, runnable run().");
        }
        dfp.renderDfpView(uiType, render, bean);
    }
}
