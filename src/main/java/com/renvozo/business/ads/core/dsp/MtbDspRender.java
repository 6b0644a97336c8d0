/*
 * Carries everything one render pass needs: load parameters, ad data, the target layout, the
 * request, and display options such as animation and wait-for-load. Instances are assembled
 * through DspRenderBuilder, which writes the private fields directly, while the LRU id, CPM
 * listener and render flag are set afterwards through setters. destroy clears the layout's child
 * views and drops the layout and request on the main thread, after which hasBaseLayout, hasRequest
 * and isReadyToShow report false. Getters fall back to fixed values when the load parameters are
 * absent.
 */
package com.renvozo.business.ads.core.dsp;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.ThreadUtils;
import com.renvozo.business.ads.utils.UIUtils;

/**
 * 执行渲染的数据
 */
public final class MtbDspRender {
    private static final boolean DEBUG = LogUtils.DEBUG;
    private static final String TAG = "MtbDspRender";
    /**
     * 渲染的数据
     */
    private SyncLoadParams mAdLoadParams;
    /**
     * 广告数据
     */
    private AdDataBean mAdDataBean;
    /**
     * 视图容器（由外部传递进来）
     */
    private MtbBaseLayout mMtbBaseLayout;

    /**
     * 参数
     */
    private AbsRequest mMtbViewRequest;

    /**
     * 广告平台名称
     */
    private String mDsp;

    /**
     * 动画类型
     */
    private String mAnimator;

    /**
     * 是否等待广告加载完成
     */
    private boolean mWaitLoad;

    /**
     * Idea Id
     */
    private String mIdeaId;
    /**
     * LRU的Id
     */
    private String mLruId;

    /**
     * Not set by the builder; only setCpmListener assigns it, so it stays null otherwise.
     */
    private ICpmListener mCpmListener;

    /**
     * 是否需要执行渲染操作
     */
    private boolean mNeedRender = true;

    /**
     * Reached on the main thread because destroy routes it there, as Android views must be changed
     * on the thread that owns them. The references are nulled even when there is no layout. Any
     * throwable from removeAllViews is caught and logged, and in that case the nulling is skipped.
     */
    private void removeViews() {
        if (DEBUG) {
            LogUtils.debug(TAG, "removeViews() called");
        }
        try {
            if (mMtbBaseLayout != null) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[MtbDspRender] destroy, mMtbBaseLayout != null, removeAllViews.");
                }
                mMtbBaseLayout.removeAllViews();
            }

            mMtbBaseLayout = null;
            mMtbViewRequest = null;
        } catch (Throwable e) {
            if (DEBUG) {
                LogUtils.debug(TAG, "run() called e:" + e.toString());
            }
        }
    }

    public MtbBaseLayout getMtbBaseLayout() {
        return mMtbBaseLayout;
    }

    public void setCpmListener(ICpmListener cpmListener) {
        this.mCpmListener = cpmListener;
    }

    public void setMtbViewRequest(AbsRequest request) {
        this.mMtbViewRequest = request;
    }

    public void setLruId(String lruId) {
        this.mLruId = lruId;
    }

    public void setNeedRender(boolean needRender) {
        this.mNeedRender = needRender;
    }

    /**
     * 是否有base layout
     */
    public boolean hasBaseLayout() {
        if (DEBUG) {
            LogUtils.info(TAG, "render mMtbBaseLayout is null = " + (mMtbBaseLayout == null));
        }
        return mMtbBaseLayout != null;
    }

    public String getLruId() {
        return mLruId;
    }

    public SyncLoadParams getAdLoadParams() {
        return mAdLoadParams;
    }

    public AdDataBean getAdDataBean() {
        return mAdDataBean;
    }

    /**
     * 是否可以走框架加载流程
     */
    public boolean isReadyToShow() {
        // All four parts are required. This turns false once removeViews has run.
        return hasBaseLayout() && hasRequest() && mAdLoadParams != null && mAdDataBean != null;
    }

    public AbsRequest getMtbViewRequest() {
        return mMtbViewRequest;
    }

    /**
     * 是否有request
     */
    public boolean hasRequest() {
        if (DEBUG) {
            LogUtils.info(TAG, "render request is null = " + (mMtbViewRequest == null));
        }
        return mMtbViewRequest != null;
    }

    public String getLruType() {
        // Falls back to "default" only when no load parameters exist; otherwise whatever
        // SyncLoadParams returns is passed through, even null.
        String lruId = "default";
        if (mAdLoadParams != null) {
            lruId = mAdLoadParams.getLruType();
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "getLruType() called DspRender lruId = " + lruId + " mAdLoadParams = " + mAdLoadParams);
        }
        return lruId;
    }

    public String getDsp() {
        return mDsp;
    }

    /**
     * With load parameters present, an animator of "none" is returned as is, a data type of 1
     * returns the stored animator (even null), and any other data type gets "fade_in". Without
     * load parameters the result is always "fade_in", even when the animator is "none". For
     * example, mAnimator "slide" with data type 2 yields "fade_in", and with data type 1 yields
     * "slide".
     */
    public String getAnimatorType() {
        if (DEBUG) {
            LogUtils.info(TAG, "[getAnimatorType] DspRender mAnimator : " + mAnimator);
        }
        if (mAdLoadParams != null) {
            String adPositionId = mAdLoadParams.getAdPositionId();
            int dataType = mAdLoadParams.getDataType();
            if (DEBUG) {
                LogUtils.info(TAG, "[getAnimatorType] DspRender adPositionId : " + adPositionId + ", DataType : " + dataType);
            }
            if ("none".equals(mAnimator)) {
                return "none";
            } else {
                if (dataType == 1) {
                    return mAnimator;
                } else {
                    // 默认动画
                    return "fade_in";
                }
            }
        } else {
            if (DEBUG) {
                LogUtils.info(TAG, "[getAnimatorType] mAdLoadParams is null !");
            }
        }
        // 默认动画
        return "fade_in";
    }

    public boolean isWaitLoad() {
        return mWaitLoad;
    }

    public String getIdeaId() {
        return mIdeaId;
    }

    public boolean isNeedRender() {
        return mNeedRender;
    }

    public String getAdPositionId() {
        // Returns "-1" when the load parameters are missing, the same fallback
        // AdConfigAgent.getAdPositionId uses.
        return mAdLoadParams != null ? mAdLoadParams.getAdPositionId() : "-1";
    }

    /**
     * 销毁数据
     * 请注意如果子线程通过该数据又new了一个线程，逻辑做好判空操作
     */
    public void destroy() {
        if (DEBUG) {
            LogUtils.debug(TAG, "[MtbDspRender] destroy");
        }
        // Off the main thread the view removal is posted rather than run, so the references stay
        // set until the main thread runs it. A caller on a worker thread can still see the layout
        // and request right after destroy returns.
        if (!ThreadUtils.isMainThread()) {
            UIUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    removeViews();
                }
            });
        } else {
            removeViews();
        }
    }

    public ICpmListener getCpmListener() {
        return mCpmListener;
    }

    @Override
    public String toString() {
        return "DspRender{" +
                "mMtbBaseLayout=" + mMtbBaseLayout +
                ", mMtbViewRequest=" + mMtbViewRequest +
                ", mDsp='" + mDsp + '\'' +
                ", mAnimator='" + mAnimator + '\'' +
                ", mWaitLoad=" + mWaitLoad +
                ", mIdeaId=" + mIdeaId +
                '}';
    }

    public static final class DspRenderBuilder {
        /**
         * The single instance that every setter fills in. build returns this same object each
         * time, so setters called after build still change the render that was already returned.
         */
        final MtbDspRender mDspRender;

        public DspRenderBuilder() {
            mDspRender = new MtbDspRender();
        }

        public DspRenderBuilder setAdLoadParams(SyncLoadParams adLoadParams) {
            mDspRender.mAdLoadParams = adLoadParams;
            return this;
        }

        public DspRenderBuilder setAdDataBean(AdDataBean adDataBean) {
            mDspRender.mAdDataBean = adDataBean;
            return this;
        }

        public DspRenderBuilder setRequest(AbsRequest mtbRequest) {
            mDspRender.mMtbViewRequest = mtbRequest;
            return this;
        }

        public DspRenderBuilder setBaseLayout(MtbBaseLayout mtbBaseLayout) {
            mDspRender.mMtbBaseLayout = mtbBaseLayout;
            return this;
        }

        public DspRenderBuilder setDsp(String dsp) {
            mDspRender.mDsp = dsp;
            return this;
        }

        public DspRenderBuilder setWaitLoad(boolean waitload) {
            mDspRender.mWaitLoad = waitload;
            return this;
        }

        public MtbDspRender build() {
            return mDspRender;
        }

        public DspRenderBuilder setAnimator(String animatorType) {
            mDspRender.mAnimator = animatorType;
            return this;
        }

        public DspRenderBuilder setIdeaId(String ideaId) {
            mDspRender.mIdeaId = ideaId;
            return this;
        }
    }
}
