/*
 * Run through UIUtils.runOnMainThread by DFP.onGeneratorSuccess. It sets a resume callback on the
 * base layout, may show a debug toast, then reports onDspRenderSuccess followed by
 * onDspRenderFinished.
 */
package com.renvozo.business.ads.dfp;

import android.widget.Toast;

import app.ui.toast.widget.ToastHelper;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.callback.MtbReturnCallback;
import com.renvozo.business.ads.utils.LogUtils;

class RenderSuccessRunnable implements Runnable {
    final DFP dfp;

    RenderSuccessRunnable(DFP dfp) {
        this.dfp = dfp;
    }

    @Override
    public void run() {
        if (dfp.dspData != null) {
            if (dfp.dspData.hasBaseLayout() && dfp.dspData.hasRequest()) {
                // The resume callback is installed only when dspData has both a base layout and a
                // request, and its onReturn ignores the result.
                dfp.dspData.getMtbBaseLayout().setMtbResumeCallback(new MtbReturnCallback() {
                    @Override
                    public void onReturn(boolean success) {
                    }
                });
            }
        }
        if (DFP.DEBUG_TOAST) {
            if (DFP.DEBUG) {
                // The toast appears only when both DEBUG_TOAST and DEBUG are on. It reads
                // dfp.request, so the request must be set by then.
                ToastHelper.makeText(GlobalAdConfig.getApplication(), "DFP展示成功"
                        + "\nadPositionId   = " + dfp.request.getAdNetworkIdDefault()
                        + "\ndspName    = " + dfp.request.getDspExactName()
                        + "\nunitId     = " + dfp.request.getUnitIdByDsp()
                        , Toast.LENGTH_LONG
                ).show();
            }
        }
        if (DFP.DEBUG) {
            LogUtils.d("DFPTAG", "[dfp] onGeneratorSuccess, run mainthread,onDspRenderSuccess onDspRenderFinished");
        }
        dfp.onDspRenderSuccess();
        dfp.onDspRenderFinished();
    }
}
