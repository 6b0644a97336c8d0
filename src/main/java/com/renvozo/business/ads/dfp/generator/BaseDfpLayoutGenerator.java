/*
 * Builds the shared scaffolding for rendering a DFP native content ad into an ad slot. initialize
 * inflates a root layout against the render's base layout and finds the native ad view inside it,
 * and subclasses bind template views to that ad view in displayView. validate allows rendering
 * only when every input is present, including the native content ad itself. Success and failure
 * both remove the cached ad for the request's DSP unit id. destroy tears down the native ad, the
 * views and the request before the base teardown runs.
 */
package com.renvozo.business.ads.dfp.generator;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.AbsGenerator;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.AdDisplayView;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.dfp.R;
import com.renvozo.business.ads.dfp.data.DfpMemoryCache;
import com.renvozo.business.ads.dfp.data.bean.DfpInfoBean;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * DFP布局生成器
 */
public abstract class BaseDfpLayoutGenerator<V extends AdDisplayView> extends AbsGenerator<DfpRequest, DfpInfoBean, V> {
    /**
     * Read once when the class loads, so debug logging for this class stays fixed for the life of
     * the process.
     */
    private static final boolean DEBUG = LogUtils.isDebug;
    private static final String TAG = "BaseDfpLayoutGenerator";
    // 包裹Dfp AdView的根布局
    protected ViewGroup wrapperLayout;
    // Dfp广告布局，广告资源需要绑定到这个AdView上
    protected NativeContentAdView adView;

    public BaseDfpLayoutGenerator(ConfigInfo.Config config, DfpRequest request, MtbDspRender dspRender, DfpInfoBean bean) {
        super(config, request, dspRender, bean);
    }

    @Override
    protected void initialize() {
        super.initialize();
        if (DEBUG) {
            LogUtils.d(TAG, "[BaseDfpLayoutGenerator] initialize(): parent and wrapperLayout");
        }
        // Inflating with the base layout as parent and attachToRoot false gives the root view that
        // parent's layout params without adding it to the base layout here.
        wrapperLayout = (ViewGroup) LayoutInflater.from(mDspRender.getMtbBaseLayout().getContext()).inflate(R.layout.mtb_dfp_root_view_layout, mDspRender.getMtbBaseLayout(), false);
        // The cast requires the mtb_dfp_ad_container element in the layout to be a
        // NativeContentAdView. Subclasses read adView in displayView and in their callbacks, so it
        // must be set before then.
        adView = (NativeContentAdView) wrapperLayout.findViewById(R.id.mtb_dfp_ad_container);
    }

    @Override
    protected boolean validate() {
        if (DEBUG) {
            LogUtils.d(TAG, "BaseDfpLayoutGenerator [AbsCpmGenerator] validate(): start");
        }
        // Passing this check is what lets subclasses read mAdsBean.dfpNativeAd.nativeContentAd in
        // displayView() without null checks.
        if (mAdsBean != null && mConfig != null && mRequest != null && mDspRender != null && mDspRender.hasBaseLayout() && mAdsBean.dfpNativeAd != null && mAdsBean.dfpNativeAd.nativeContentAd != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "BaseDfpLayoutGenerator [AbsCpmGenerator] validate(): true");
            }
            return true;
        }
        if (DEBUG) {
            LogUtils.w(TAG, "BaseDfpLayoutGenerator You lost one of them when layout nativeAd = " + mAdsBean + ", mDspRender = " + mDspRender + ", mConfig = " + mConfig);
        }
        return false;
    }

    @Override
    public void onGeneratorSuccess(V adDisplayView) {
        super.onGeneratorSuccess(adDisplayView);
        if (DEBUG) {
            LogUtils.d(TAG, "[BaseDfpLayoutGenerator] onGeneratorSuccess()");
        }
        if (DEBUG) {
            LogUtils.d(TAG, "onGeneratorSuccess, 删除缓存 unitId : " + mRequest.getUnitIdByDsp());
        }
        // After a successful render, the ad is dropped from the memory cache under the request's
        // DSP unit id, so a later lookup for that unit will not find this ad.
        DfpMemoryCache.getInstance().remove(mRequest.getUnitIdByDsp());
    }

    @Override
    public void onGeneratorFailure() {
        super.onGeneratorFailure();
        if (DEBUG) {
            LogUtils.d(TAG, "[BaseDfpLayoutGenerator] onGeneratorFailure()");
        }
        if (DEBUG) {
            LogUtils.d(TAG, "onGeneratorFail, 删除缓存， mUnitId : " + mRequest.getUnitIdByDsp());
        }
        // Before removing, this checks the cache instance and the request for null, so a missing
        // request is skipped instead of being dereferenced.
        if (DfpMemoryCache.getInstance() != null && mRequest != null) {
            DfpMemoryCache.getInstance().remove(mRequest.getUnitIdByDsp());
        }
    }

    /**
     * 销毁DFP资源
     */
    private void destroyDfpView() {
        if (DEBUG) {
            LogUtils.i(TAG, "destroyDfpView -s");
        }
        // The native ad is destroyed before its reference is cleared. mAdsBean is null afterwards,
        // so anything that reads mAdsBean.dfpNativeAd later will fail.
        if (mAdsBean != null && mAdsBean.dfpNativeAd != null) {
            if (mAdsBean.dfpNativeAd.nativeContentAd != null) {
                mAdsBean.dfpNativeAd.nativeContentAd.destroy();
            }
            mAdsBean.dfpNativeAd = null;
            mAdsBean = null;
        }
        // Clearing the root layout detaches the ad view from it before the reference is dropped.
        if (wrapperLayout != null) {
            wrapperLayout.removeAllViews();
            wrapperLayout = null;
        }
        if (adView != null) {
            // If the ad view still has a parent, every child of that parent is removed, not only
            // the ad view. The parent is cast to ViewGroup. Then the ad view's own children are
            // cleared and the view is destroyed.
            ViewParent viewParent = adView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeAllViews();
            }
            adView.removeAllViews();
            adView.destroy();
            adView = null;
            if (DEBUG) {
                LogUtils.i(TAG, "destroyDfpView mAdView != null");
            }
        }
        // The request is destroyed but its reference is kept, so later reads of mRequest, such as
        // in onGeneratorFailure, find an object rather than null.
        if (mRequest != null) {
            mRequest.destroy();
            if (DEBUG) {
                LogUtils.i(TAG, "destroyDfpView mDfpRequest != null");
            }
        }
    }

    @Override
    public void destroy() {
        if (DEBUG) {
            LogUtils.d(TAG, "[BaseDfpLayoutGenerator] destroy()");
        }
        // DFP objects are released before the base teardown, so mAdsBean, wrapperLayout and adView
        // are already null when super.destroy() runs.
        destroyDfpView();
        super.destroy();
    }
}
