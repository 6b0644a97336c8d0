/*
 * Passes AdMob open and failure events to the owning Admob's config, setting its network-success
 * flag to true on open and false on failure.
 */
package com.renvozo.business.ads.admob;

import com.renvozo.business.ads.admob.callback.AdmobActionListener;

/**
 * 根据回调设置网络请求是否成功的标志
 */
class AdmobActionListenerImpl implements AdmobActionListener {
    final Admob admob;

    AdmobActionListenerImpl(Admob admob) {
        this.admob = admob;
    }

    @Override
    public void onOpened() {
        admob.mConfig.setNetworkSuccessFlag(true);
    }

    @Override
    public void onFailed() {
        admob.mConfig.setNetworkSuccessFlag(false);
    }
}
