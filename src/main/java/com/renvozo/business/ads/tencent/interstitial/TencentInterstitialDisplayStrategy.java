/*
 * Lays out the interstitial when the ad is shown. showAdView makes rootView the only child of
 * container and sets it visible. It then sizes the stroke layout from the main image's layout
 * params plus the banner height, and finally flags the render as needing rendering. container,
 * rootView, view, preferHeight, miniHeight and dspName are inherited from AbsDisplayStrategy,
 * which gets the render, holder and DSP name from the constructor.
 */
package com.renvozo.business.ads.tencent.interstitial;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.DisplayUtils;
import com.renvozo.business.ads.core.presenter.interstitial.AbsDisplayStrategy;
import com.renvozo.business.ads.utils.LogUtils;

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
        // Clearing first detaches any earlier child, including rootView itself, because adding a
        // view that still has a parent throws IllegalStateException.
        container.removeAllViews();
        container.addView(rootView);
        rootView.setVisibility(View.VISIBLE);

        // Sizes come from the declared layout params, not from measured sizes. For example, a main
        // image with params 600 wide and 800 high, plus a banner 120 high, gives a stroke layout
        // 600 wide and 920 high.
        ImageView mainImage = view.getMainImageView();
        // 主图高度加上banner的高度，并赋值给 目标Layout
        preferHeight = mainImage.getLayoutParams().height + DisplayUtils.getViewHeight(view.getBannerView());
        // miniHeight holds the main image width and becomes the stroke layout width.
        miniHeight = mainImage.getLayoutParams().width;
        View contentLayout = view.getStrokeLayout();
        // The params are changed in place. The new size takes effect on the next layout pass,
        // which the addView call above has already requested.
        contentLayout.getLayoutParams().width = miniHeight;
        contentLayout.getLayoutParams().height = preferHeight;
        if (DEBUG) {
            LogUtils.d(TAG,
                    "[TencentInterstitialDisplayStrategy] showAdView(): preferHeight = " + preferHeight + ", minHeight = "
                            + miniHeight + ", dspName = " + dspName);
        }
        // Runs last, once the view is attached, visible and sized.
        dspRender.setNeedRender(true);
    }

}
