/*
 * Countdown view for a splash-screen ad. It passes all construction to CountDownView, takes its
 * duration from StartupCountDownUtils, and on click only writes a debug log.
 */
package com.renvozo.business.ads.tencent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.core.utils.StartupCountDownUtils;
import com.renvozo.business.ads.core.view.CountDownView;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 广点通启动页广告倒计时view
 */
public class TencentCountDownView extends CountDownView<Object> {
    private static final boolean debug = LogUtils.isEnabled;

    /**
     * Two-argument form used when the view is inflated from layout XML.
     */
    public TencentCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TencentCountDownView(Context context, ViewGroup rootView, Object adsBean, AbsRequest request, SyncLoadParams syncLoadParams) {
        super(context, rootView, adsBean, request, syncLoadParams);
    }

    @Override
    protected void reportClick() {
        //处理点击事件
        if (debug) LogUtils.d("", "Report baidu count downview clicked");
    }

    @Override
    protected int getStartupCountMillsDuration() {
        // The splash duration is read again on every call rather than stored.
        return StartupCountDownUtils.getSplashDuration();
    }
}
