/*
 * Base for template views. The constructor inflates the layout, looks up a fixed set of template
 * controls in the root, and creates a display strategy and an impression helper bound to that
 * root. Subclasses only choose the layout id. The no-argument constructor leaves every field null.
 */
package com.renvozo.business.ads.core.presenter.interstitial;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.presenter.AdDisplayView;
import com.renvozo.business.ads.core.presenter.AdRender;
import com.renvozo.business.ads.core.presenter.DisplayRequest;
import com.renvozo.business.ads.core.presenter.DspRenderStrategy;
import com.renvozo.business.ads.core.presenter.ImpressionHelper;

/**
 * 模版视图：由布局创建，parentView/rootView 都给出时模版填入 parentView、根布局为 rootView，
 * 否则根布局为模版本身（显示时才放入广告布局）。模版中没有的控件为 null
 */
public abstract class AbsDisplayView implements AdDisplayView {
    /**
     * The root that presenters fill and strategies attach: either the request's rootView or the
     * inflated template.
     */
    protected ViewGroup mRootView;
    protected ViewGroup mContainer;
    private ImageView imageView, logoView, adTagView, closeView;
    private TextView headlineView, bodyView, callToActionView;
    private DspRenderStrategy displayStrategy;
    private ImpressionHelper impressionHelper;

    protected AbsDisplayView() {
    }

    protected AbsDisplayView(DisplayRequest<? extends AdRender, ?> request, int layoutId) {
        AdRender data = request.getData();
        mContainer = data.getDspRender().getMtbBaseLayout();
        LayoutInflater inflater = LayoutInflater.from(mContainer.getContext());
        if (request.getParentView() != null && request.getRootView() != null) {
            mRootView = request.getRootView();
            // The template is inflated with attachToRoot false, to get the parent's layout params,
            // and then added to parentView. The lookups below search mRootView, the supplied root,
            // so they find the template's controls only if parentView sits inside it.
            request.getParentView().addView(inflater.inflate(layoutId, request.getParentView(), false));
        } else {
            // The container serves only to resolve layout params here. The template is attached
            // later, when AbsDisplayStrategy.showAdView adds it.
            mRootView = (ViewGroup) inflater.inflate(layoutId, mContainer, false);
        }
        // findViewById returns null for ids the layout lacks, so each of these fields may be null.
        imageView = mRootView.findViewById(R.id.mtb_presenter_image);
        logoView = mRootView.findViewById(R.id.mtb_presenter_logo);
        adTagView = mRootView.findViewById(R.id.mtb_presenter_ad_tag);
        closeView = mRootView.findViewById(R.id.mtb_presenter_close);
        headlineView = mRootView.findViewById(R.id.mtb_presenter_headline);
        bodyView = mRootView.findViewById(R.id.mtb_presenter_body);
        callToActionView = mRootView.findViewById(R.id.mtb_presenter_call_to_action);
        // Must come after mRootView is assigned, because the strategy's constructor reads
        // getRootView from this view. The anonymous subclass exists because AbsDisplayStrategy is
        // abstract.
        displayStrategy = new AbsDisplayStrategy<AbsDisplayView>(data.getDspRender(), this, data.getDspName()) {
        };
        impressionHelper = new ImpressionHelper(mRootView, data.getDspRender());
    }

    /**
     * 点击时交给广告的控件
     */
    public SparseArray<View> getClickViews() {
        SparseArray<View> clickViews = new SparseArray<>();
        // Keys 0 and 1 are only slots. AdPresenter iterates with valueAt and never reads the keys.
        clickViews.put(0, mRootView);
        if (callToActionView != null) {
            clickViews.put(1, callToActionView);
        }
        return clickViews;
    }

    @Override
    public ViewGroup getContainer() {
        return mContainer;
    }

    @Override
    public ViewGroup getRootView() {
        return mRootView;
    }

    @Override
    public ImageView getAdTagView() {
        return adTagView;
    }

    @Override
    public ImpressionHelper getImpressionHelper() {
        return impressionHelper;
    }

    public DspRenderStrategy getDisplayStrategy() {
        return displayStrategy;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public ImageView getCloseView() {
        return closeView;
    }

    public TextView getHeadlineView() {
        return headlineView;
    }

    public TextView getBodyView() {
        return bodyView;
    }

    public TextView getCallToActionView() {
        return callToActionView;
    }
}
