/*
 * Countdown view for the DFP splash ad. It takes its duration from the splash duration in
 * StartupCountDownUtils. When the base view calls reportClick, it logs a "startpage_skip" event
 * with source "2" through DfpAnalytics.
 */
package com.renvozo.business.ads.dfp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.core.utils.StartupCountDownUtils;
import com.renvozo.business.ads.core.view.CountDownView;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.dfp.data.analytics.DfpAnalytics;
import com.renvozo.business.ads.utils.LogUtils;

public class DfpCountDownView extends CountDownView<Object> {
    private static final boolean DEBUG = LogUtils.isEnabled;

    public DfpCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DfpCountDownView(Context context, ViewGroup parent, AbsRequest absRequest, SyncLoadParams params) {
        // null is passed as the base view's third argument.
        super(context, parent, null, absRequest, params);
    }

    @Override
    protected int getStartupCountMillsDuration() {
        return StartupCountDownUtils.getSplashDuration();
    }

    @Override
    protected void reportClick() {
        // The inherited request is cast to DfpRequest, so this view must be built with a
        // DfpRequest; any other AbsRequest type throws ClassCastException here.
        DfpAnalytics.logReportClick("startpage_skip", "2", (DfpRequest) adRequest, adRequest.getDspExactName());
    }

}
