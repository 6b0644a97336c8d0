/*
 * Base class for the DSP adapters used in CPM scheduling. It keeps a per-DSP state and forwards
 * outcomes to an ICpmCallback only while the DSP is running. execute, cancel and onTimeout change
 * the state only when both mConfig and mConfigInfo are set. onDspSuccess, onDspFailure and
 * onDspDataSuccess reach mCpmCallback only in RUNNING with mConfig and mCpmCallback set. Success
 * and failure leave RUNNING, so at most one of them is reported per execute. Render failure goes
 * to mICpmListener instead, and several AbsDsp hooks have empty bodies here.
 */
package com.renvozo.business.ads.core.cpm;

import android.app.Activity;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.callback.AdLoadCallback;
import com.renvozo.business.ads.core.callback.LoadNextCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.core.cpm.callback.IRenderable;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.AbsDsp;
import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.dsp.adconfig.DspNode;
import com.renvozo.business.ads.reward.callback.RewardAdCallback;
import com.renvozo.business.ads.utils.LogUtils;

public abstract class CpmDsp extends AbsDsp implements IExecutable, IRenderable {
    private static final boolean DEBUG = LogUtils.DEBUG;

    private static final String TAG = "CpmDsp";

    // Dsp 执行状态
    private static final int IDLE = 0;
    private static final int RUNNING = 1;
    private static final int CANCEL = 2;
    private static final int FAIL = 3;
    private static final int SUCCESS = 4;
    private static final int TIMEOUT = 5;

    public ConfigInfo.Config mConfig;
    public ConfigInfo mConfigInfo;

    protected ICpmCallback mCpmCallback;
    protected ICpmListener mICpmListener;

    /**
     * Only RUNNING lets the outcome hooks reach mCpmCallback. CANCEL, TIMEOUT, FAIL and SUCCESS
     * all silence them until execute runs again.
     */
    private volatile int state = IDLE;

    @Override
    public void buildRequest(String ownerRequestTag, String adPositionId, DspNode dspNode) {

    }

    private void setState(int state) {
        this.state = state;
    }

    @Override
    public void cancel() {
        // Without both configs the state is left alone, so a running DSP can still report success
        // or failure after cancel.
        if (mConfig != null && mConfigInfo != null) {
            setState(CANCEL);
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] cancel() for adPositionId = " + mConfigInfo.getAdPositionId()
                        + ", isAsync = " + mConfigInfo.isPreload() + ", dspName = " + mConfig.getDspName());
            }
        }
    }

    @Override
    public void clear() {
        if (mConfig != null && mConfigInfo != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] clear() for adPositionId = " + mConfigInfo.getAdPositionId()
                        + ", isAsync = " + mConfigInfo.isPreload() + ", dspName = " + mConfig.getDspName());
            }
        }
    }

    @Override
    public void execute() {
        // Without both configs the state stays as it was (IDLE for a new instance), so every later
        // outcome callback is ignored.
        if (mConfig != null && mConfigInfo != null) {
            setState(RUNNING);
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] execute() for adPositionId = " + mConfigInfo.getAdPositionId()
                        + ", isAsync = " + mConfigInfo.isPreload() + ", dspName = " + mConfig.getDspName());
            }
        }
    }

    @Override
    public AbsRequest getRequest() {
        return null;
    }

    public ConfigInfo.Config getConfig() {
        return mConfig;
    }

    public ConfigInfo getConfigInfo() {
        return mConfigInfo;
    }

    @Override
    public boolean isCacheOwnLoaded() {
        return true;
    }

    public boolean isCancel() {
        return state == CANCEL;
    }

    public boolean isRunning() {
        return state == RUNNING;
    }

    public boolean isTimeout() {
        return state == TIMEOUT;
    }

    public void onDspDataSuccess() {
        if (DEBUG) {
            LogUtils.d(TAG,
                    "onDspDataSuccess() called (isRunning() && mCpmCallback != null && mConfig != null)" + " = " +
                            (isRunning() && mCpmCallback != null && mConfig != null));
        }
        // The state stays RUNNING here, so a later onDspSuccess or onDspFailure can still be
        // delivered after the data arrives.
        if (isRunning() && mCpmCallback != null && mConfig != null) {
            mCpmCallback.onAdDataSuccess(mConfig);
        }
    }

    public void onDspFailure(int errorCode) {
        if (isRunning() && mCpmCallback != null && mConfig != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] onDspFailure() for adPositionId = " + mConfigInfo.getAdPositionId() + ", isAsync = " +
                        mConfigInfo.isPreload() + ", dspName = " + mConfig.getDspName());
            }
            // The state moves to FAIL before the callback runs, so a success arriving during or
            // after it is dropped.
            setState(FAIL);
            mCpmCallback.onFailure(mConfig, errorCode);
        }
    }

    /**
     * This is final and has no state check: the superclass handling runs first, then the listener,
     * in any state.
     */
    @Override
    public final void onDspRenderFailed() {
        super.onDspRenderFailed();
        if (DEBUG) {
            LogUtils.d(TAG, "onDspRenderFailed() called mICpmListener :" + mICpmListener);
        }
        if (mICpmListener != null) {
            mICpmListener.onCpmRenderFailure();
        }
    }

    public void onDspSuccess() {
        if (isRunning() && mCpmCallback != null && mConfig != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] onDspSuccess() for adPositionId = " + mConfigInfo.getAdPositionId() + ", isAsync = " +
                        mConfigInfo.isPreload() + ", dspName = " + mConfig.getDspName());
            }
            // Like the failure path, the state leaves RUNNING before the callback, so a later
            // onDspFailure is ignored.
            setState(SUCCESS);
            mCpmCallback.onSuccess(mConfig);
        }
    }

    @Override
    public void onTimeout() {
        // TIMEOUT blocks later success and failure reports, and isTimeout then returns true.
        // Without both configs, nothing changes.
        if (mConfig != null && mConfigInfo != null) {
            setState(TIMEOUT);
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] onTimeout() for adPositionId = " + mConfigInfo.getAdPositionId()
                        + ", isAsync = " + mConfigInfo.isPreload() + ", dspName = " + mConfig.getDspName());
            }
        }
    }

    public void preload(String adPositionId, DspNode dspNode) {

    }

    @Override
    public void loadNext(String ownerRequestTag, String adPositionId, LoadNextCallback callback) {

    }

    public void preloadMainAds(String adPositionId, int dspMaxDisplayNum, String oldArAdPositionId) {

    }

    @Override
    public void renderNativePage(MtbDspRender mtbDspRender, AdLoadCallback adLoadCallback) {

    }

    @Override
    public void showRewardAd(Activity activity, RewardAdCallback callback) {

    }

    protected void supplementSyncLoadParams(SyncLoadParams syncLoadParams, ConfigInfo.Config config) {
        if (DEBUG) {
            LogUtils.d(TAG, "supplementSyncLoadParams() called with: syncLoadParams = [" + syncLoadParams + "], config = [" + config + "]");
        }
        // A null config leaves syncLoadParams untouched. Otherwise the params are marked as an SDK
        // ad and get the DSP name and data type from the config, so syncLoadParams must be
        // non-null.
        if (config != null) {
            syncLoadParams.setIsSdkAd(true);
            syncLoadParams.setDspName(config.getDspName());
            syncLoadParams.setDataType(config.getDataType());
        }
    }
}
