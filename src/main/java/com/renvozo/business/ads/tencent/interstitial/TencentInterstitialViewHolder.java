/*
 * Inflates the interstitial layout and looks up its views once, in the constructor, then exposes
 * them through getters that the presenter and display strategy use for binding and sizing. When
 * the request has both a parent view and a root view, the layout is added to that parent and the
 * request's root becomes mRootView. Otherwise the inflated layout itself is the root and is left
 * unattached. Each holder owns one display strategy, created at the end of construction.
 */
package com.renvozo.business.ads.tencent.interstitial;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.business.ads.core.presenter.DisplayRequest;
import com.renvozo.business.ads.core.presenter.DspRenderStrategy;
import com.renvozo.business.ads.core.presenter.interstitial.AbsDisplayView;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.tencent.R;
import com.renvozo.business.ads.utils.LogUtils;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

public class TencentInterstitialViewHolder extends AbsDisplayView {

    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final String TAG = "TencentInterstitialDisplayView";

    // 主图，原生广告容器,分享，购买（两部分），分享logo,标题，关闭按钮
    private ImageView mainImage, shareLogo, adSignal;
    private ImageView closeButton;
    private TextView buyText, titleText;
    /**
     * interstitialRoot is the inflated layout in both constructor branches, whereas mRootView may
     * be the request's own root view; the presenter puts the click listener on interstitialRoot.
     */
    private View interstitialRoot, bannerView, strokeLayout;
    private NativeAdContainer adContainer;
    private LinearLayout shareBuyButton;
    private DspRenderStrategy displayStrategy;

    /**
     * Assumes the request data and its render are non-null, since both are dereferenced at once;
     * bindView checks this before constructing.
     */
    public TencentInterstitialViewHolder(DisplayRequest<InterstitialDisplay, InterstitialCallback> request) {
        if (DEBUG) {
            LogUtils.d(TAG, "TencentInterstitialDisplayView() called with: args = [" + request + "]");
        }
        InterstitialDisplay data = request.getData();
        MtbBaseLayout baseLayout = data.getDspRender().getMtbBaseLayout();
        LayoutInflater inflater = LayoutInflater.from(baseLayout.getContext());
        if (request.getParentView() != null && request.getRootView() != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[TencentInterstitialDisplayView] TencentInterstitialDisplayView(): has parent");
            }
            mRootView = request.getRootView();
            // Inflating against the parent with attachToRoot false gives the new layout layout
            // params that match the parent, and the next line attaches it explicitly.
            ViewGroup internalView = (ViewGroup) inflater.inflate(R.layout.mtb_gdt_interstitial_layout,
                    request.getParentView(), false);
            request.getParentView().addView(internalView);
            interstitialRoot = internalView;
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "[TencentInterstitialDisplayView] TencentInterstitialDisplayView(): has no parent");
            }
            // Inflated against the base layout only to get matching layout params; nothing is
            // attached here.
            mRootView = (ViewGroup) inflater.inflate(R.layout.mtb_gdt_interstitial_layout, baseLayout, false);
            interstitialRoot = mRootView;
        }
        // Lookups search under mRootView. In the parent branch that is the request's root view, so
        // the ids are found only if the parent view sits inside that root.
        mainImage = mRootView.findViewById(R.id.mtb_interstitial_img_large_picture);
        shareBuyButton = mRootView.findViewById(R.id.mtb_main_interstitial_btn_share_buy);
        buyText = mRootView.findViewById(R.id.mtb_main_interstitial_buy_text);
        shareLogo = mRootView.findViewById(R.id.mtb_main_iv_share_logo);
        closeButton = mRootView.findViewById(R.id.mtb_main_interstitial_img_close_button);
        titleText = mRootView.findViewById(R.id.mtb_main_title);
        adSignal = mRootView.findViewById(R.id.mtb_main_img_ad_signal);
        bannerView = mRootView.findViewById(R.id.mtb_main_banner_view);
        strokeLayout = mRootView.findViewById(R.id.mtb_main_interstitial_stoke_layout);
        closeButton = mRootView.findViewById(R.id.mtb_main_interstitial_img_close_button);
        adContainer = (NativeAdContainer)mRootView.findViewById(R.id.native_ad_container);

        if (DEBUG) {
            LogUtils.d(TAG, "[TencentInterstitialDisplayView] TencentInterstitialDisplayView(): displayStrategy is " +
                    "" + TencentInterstitialViewHolder.class.getSimpleName());
        }
        // Passes this holder while it is still being constructed; every view field is already
        // assigned, so the strategy can read them.
        displayStrategy = new TencentInterstitialDisplayStrategy(data.getDspRender(), this, data.getDspName());
    }

    @Override
    public SparseArray<View> getClickViews() {
        // SparseArray.put replaces any entry already at key 1, so the banner view takes that slot
        // whatever the parent class put there.
        SparseArray<View> clickViews = super.getClickViews();
        clickViews.put(1, bannerView);
        return clickViews;
    }

    @Override
    public ImageView getAdTagView() {
        return adSignal;
    }

    @Override
    public DspRenderStrategy getDisplayStrategy() {
        return displayStrategy;
    }

    public ImageView getMainImageView() {
        return mainImage;
    }

    public NativeAdContainer getAdContainer() {
        return adContainer;
    }

    public LinearLayout getShareBuyButton() {
        return shareBuyButton;
    }

    public TextView getBuyText() {
        return buyText;
    }

    public ImageView getShareLogo() {
        return shareLogo;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public ImageView getCloseButton() {
        return closeButton;
    }

    public View getBannerView() {
        return bannerView;
    }

    public View getInterstitialRoot() {
        return interstitialRoot;
    }

    public View getStrokeLayout() {
        return strokeLayout;
    }
}
