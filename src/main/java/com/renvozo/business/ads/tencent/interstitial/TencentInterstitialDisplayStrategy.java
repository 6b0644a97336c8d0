package com.renvozo.business.ads.tencent.interstitial;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.DisplayUtils;
import com.renvozo.business.ads.core.presenter.interstitial.AbsDisplayStrategy;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * Sizes the stroke layout from the main image and banner before rendering.
 */
public class TencentInterstitialDisplayStrategy extends AbsDisplayStrategy<TencentInterstitialViewHolder> {
    private static final boolean DEBUG = LogUtils.isEnabled && true;
    private static final String TAG = "TencentInterstitialDisplayStrategy";

    public TencentInterstitialDisplayStrategy(MtbDspRender dspRender, TencentInterstitialViewHolder displayView,
            String dspName) {
        super(dspRender, displayView, dspName);
    }

    @Override
    protected void showAdView() {
        if (DEBUG) {
            LogUtils.d(TAG, "[TencentInterstitialDisplayStrategy] showAdView()");
        }
        // Clearing first detaches any earlier child, including mRootView itself, because adding a
        // view that still has a parent throws IllegalStateException.
        mContainer.removeAllViews();
        mContainer.addView(mRootView);
        mRootView.setVisibility(View.VISIBLE);

        ImageView mainImage = mDisplayView.getMainImageView();
        // 主图高度加上banner的高度，并赋值给 目标Layout
        mPreferHeight = mainImage.getLayoutParams().height + DisplayUtils.getViewHeight(mDisplayView.getBannerView());
        // mMinHeight holds the main image width and becomes the stroke layout width.
        mMinHeight = mainImage.getLayoutParams().width;
        View contentLayout = mDisplayView.getStrokeLayout();
        contentLayout.getLayoutParams().width = mMinHeight;
        contentLayout.getLayoutParams().height = mPreferHeight;
        if (DEBUG) {
            LogUtils.d(TAG,
                    "[TencentInterstitialDisplayStrategy] showAdView(): preferHeight = " + mPreferHeight + ", minHeight = "
                            + mMinHeight + ", dspName = " + mDspName);
        }
        setNeedRender(true);
    }

}
