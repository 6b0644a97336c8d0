/*
 * Run through UIUtils.runOnMainThread by DFP.onGeneratorFail; calls onDspRenderFailed and then
 * onDspRenderFinished on the DFP.
 */
package com.renvozo.business.ads.dfp;

import com.renvozo.business.ads.utils.LogUtils;

class RenderFailureRunnable implements Runnable {
    final DFP dfp;

    RenderFailureRunnable(DFP dfp) {
        this.dfp = dfp;
    }

    @Override
    public void run() {
        if (DFP.DEBUG) {
            LogUtils.i("DFPTAG", "[dfp] [onGeneratorFail] run mainthread, call onDspRenderFailed, onDspRenderFinished.");
        }
        dfp.onDspRenderFailed();
        dfp.onDspRenderFinished();
    }
}
