/*
 * Logs an impression for the render's load params once the watched view is shown. It uses a
 * pre-draw listener that removes itself.
 */
package com.renvozo.business.ads.core.presenter;

import android.view.View;
import android.view.ViewTreeObserver;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.core.dsp.MtbDspRender;

/**
 * 曝光辅助类：开启后监听广告视图，视图显示时上报一次曝光
 */
public class ImpressionHelper {
    private final View view;
    private final MtbDspRender dspRender;

    public ImpressionHelper(View view, MtbDspRender dspRender) {
        this.view = view;
        this.dspRender = dspRender;
    }

    public void startImpression() {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Checked before each draw until isShown is true. The listener then removes
                // itself, so each startImpression call logs at most once.
                if (view.isShown()) {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    AdAnalytics.logImpression(dspRender.getAdLoadParams(), null);
                }
                // Returns true so that no draw is cancelled, whether or not the view is shown yet.
                return true;
            }
        });
    }
}
