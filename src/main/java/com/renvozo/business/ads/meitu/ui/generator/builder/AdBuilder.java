/*
 * Template for one ad element. build validates the args, creates a view, fills it, adds it to the
 * media container at the element's position, and attaches the click touch listener. It returns
 * false only when validation fails. Subclasses must provide createView and may override the other
 * hooks.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.view.View;
import android.widget.FrameLayout;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.meitu.callback.BackgroundLoadCallback;
import com.renvozo.business.ads.meitu.ui.position.AdPosition;
import com.renvozo.business.ads.meitu.ui.widget.EntranceAdViewTouchListener;

/**
 * 广告元素构造模板：校验参数、创建视图、绑定数据、按位置摆放、绑定点击
 */
public abstract class AdBuilder {

    public boolean build(AdBuilderParams args) {
        // A failed check adds nothing to the container.
        if (!validateArgs(args)) {
            return false;
        }
        View view = createView(args);
        initData(view, args);
        bindLayout(view, args);
        bindAction(view, args);
        return true;
    }

    protected boolean validateArgs(AdBuilderParams args) {
        return true;
    }

    protected abstract View createView(AdBuilderParams args);

    protected void initData(View view, AdBuilderParams args) {
    }

    protected void bindLayout(View view, AdBuilderParams args) {
        // Position x and y become the left and top margins, and width and height come from the
        // position string. The parent must therefore accept FrameLayout params.
        AdPosition position = AdPosition.of(args.getElementsBean().position);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(position.getWidth(), position.getHeight());
        params.setMargins(position.getMarginX(), position.getMarginY(), 0, 0);
        // initData has already run, so loaders start filling the view before it is attached.
        args.getParentView().addView(view, params);
    }

    protected void bindAction(View view, AdBuilderParams args) {
        EntranceAdViewTouchListener listener = new EntranceAdViewTouchListener(view, args.getAdDataBean(),
                args.getAdRequest(), args.getElementsBean(), args.getSyncLoadParams());
        // The parent view must implement EntranceAdViewTouchListener.AdClickListener, or this cast
        // throws ClassCastException.
        listener.setOnAdClickListener((EntranceAdViewTouchListener.AdClickListener) args.getParentView());
        view.setOnTouchListener(listener);
    }

    /**
     * 素材未缓存，本次渲染失败
     */
    protected void setRenderIsFailed(SyncLoadParams params, AdDataBean adData, BackgroundLoadCallback callback) {
        // The base version only logs failure code 41003; overriders also receive the ad data and
        // the background callback.
        AdAnalytics.logAdFailed(params, 41003);
    }
}
