package com.renvozo.business.ads.core.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.callback.MtbCloseCallback;
import com.renvozo.business.ads.core.callback.MtbCompleteCallback;
import com.renvozo.business.ads.core.callback.MtbDefaultCallback;
import com.renvozo.business.ads.core.callback.MtbReturnCallback;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 广告容器：渲染结果放入其中，持有该广告位的回调与开屏跳过视图
 */
public class MtbBaseLayout extends VideoBaseLayout {
    private static final boolean DEBUG = LogUtils.isEnabled;
    private String adConfigId;
    private String adJson;
    private boolean paused;
    private boolean recentRenderFailed;
    private View countDownView;
    private MtbDefaultCallback defaultCallback;
    private MtbCompleteCallback completeCallback;
    private MtbClickCallback clickCallback;
    private MtbCloseCallback closeCallback;
    private MtbReturnCallback resumeCallback;

    public MtbBaseLayout(Context context) {
        super(context);
    }

    public MtbBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdConfigId(String adConfigId) {
        this.adConfigId = adConfigId;
    }

    public String getAdConfigId() {
        return adConfigId;
    }

    /**
     * 记录当前展示的广告来源
     */
    public void setAdJson(String adJson) {
        if (DEBUG) {
            LogUtils.d("MtbBaseLayout", "setAdJson " + adJson);
        }
        this.adJson = adJson;
    }

    /**
     * 布局给定的固定高度，自适应布局为 0
     */
    public int getMaxHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp != null && lp.height > 0 ? lp.height : 0;
    }

    public boolean isAdaptive() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp == null || lp.height == ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void pause() {
        paused = true;
        super.pause();
    }

    /**
     * 页面回到前台
     */
    public void resume() {
        paused = false;
        if (resumeCallback != null) {
            resumeCallback.onReturn(true);
        }
    }

    public void setRecentRenderFailed(boolean recentRenderFailed) {
        this.recentRenderFailed = recentRenderFailed;
    }

    public void setMtbResumeCallback(MtbReturnCallback callback) {
        resumeCallback = callback;
    }

    public void setMtbCloseCallback(MtbCloseCallback callback) {
        closeCallback = callback;
    }

    public MtbCloseCallback getMtbCloseCallback() {
        return closeCallback;
    }

    public void setClickCallback(MtbClickCallback callback) {
        clickCallback = callback;
    }

    public MtbClickCallback getClickCallback() {
        return clickCallback != null ? clickCallback : StartupAdClient.getInstance().getClickCallback();
    }

    public void setDefaultCallback(MtbDefaultCallback callback) {
        defaultCallback = callback;
    }

    /**
     * 未单独设置时使用全局默认 UI 回调
     */
    public MtbDefaultCallback getDefaultCallback(Activity activity) {
        return defaultCallback != null ? defaultCallback : StartupAdClient.getInstance().getDefaultCallback();
    }

    public void setCompleteCallback(MtbCompleteCallback callback) {
        completeCallback = callback;
    }

    public MtbCompleteCallback getCompleteCallback(Activity activity) {
        return completeCallback;
    }

    /**
     * 登记开屏跳过/倒计时视图（调用方自己把它加入布局）
     */
    public void setCountDownView(View view) {
        countDownView = view;
    }

    /**
     * 广告曝光后调用
     */
    public void notifyViewImpression() {
        if (DEBUG) {
            LogUtils.d("MtbBaseLayout", "notifyViewImpression adJson = " + adJson + " recentRenderFailed = " + recentRenderFailed);
        }
    }
}
