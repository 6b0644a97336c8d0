/*
 * Template presenter that gets its view from a factory, so one class serves every template type.
 * bindView either inserts a third-party view from the render or fills the template, then reports
 * the result to the callback. bindController wires the click and close listeners.
 */
package com.renvozo.business.ads.core.presenter;

import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.callback.MtbCloseCallback;
import com.renvozo.business.ads.core.display.base.AbsPresenter;
import com.renvozo.business.ads.core.presenter.interstitial.AbsCallback;
import com.renvozo.business.ads.core.presenter.interstitial.AbsDisplayView;

import java.util.function.Function;

/**
 * 模版广告的展示：创建视图，填入图片与文字（主图必需，其余有则填），绑定点击与关闭
 */
public class AdPresenter extends AbsPresenter<AdRender, AbsDisplayView, AbsCallback> {
    private final Function<DisplayRequest<AdRender, AbsCallback>, AbsDisplayView> viewFactory;

    public AdPresenter(Function<DisplayRequest<AdRender, AbsCallback>, AbsDisplayView> viewFactory) {
        this.viewFactory = viewFactory;
    }

    @Override
    protected AbsDisplayView bindView(DisplayRequest<AdRender, AbsCallback> request) {
        AdRender data = request.getData();
        AbsCallback callback = request.getCallback();
        AbsDisplayView view = viewFactory.apply(request);
        // When no relayout is needed the render may supply its own view. That view goes in at
        // index 0, beneath the template's children. A null view falls back to filling the
        // template.
        View sdkView = data.needRelayout() ? null : data.getView((FrameLayout) view.getRootView());
        if (sdkView != null) {
            view.getRootView().addView(sdkView, 0);
        } else if (displayImage(view, callback, view.getImageView(), data.getMainImageUrl(), data.getLruType())) {
            displayImage(view, callback, view.getLogoView(), data.getIconUrl(), data.getLruType());
            setText(view.getHeadlineView(), data.getTitle());
            setText(view.getBodyView(), data.getContent());
            setText(view.getCallToActionView(), data.getButtonText());
        } else {
            callback.onBindViewFailure(view);
            // Returning null signals that nothing was bound, so the ad logo and the success
            // callback are skipped.
            return null;
        }
        setAdLogo(data, view);
        callback.onBindViewSuccess(view);
        return view;
    }

    @Override
    protected void bindController(AdRender data, AbsDisplayView view, AbsCallback callback) {
        // One listener goes on every click view: the root and, when present, the call-to-action
        // control.
        View.OnClickListener listener = callback.getClickListener();
        if (listener != null) {
            SparseArray<View> clickViews = view.getClickViews();
            for (int i = 0; i < clickViews.size(); i++) {
                clickViews.valueAt(i).setOnClickListener(listener);
            }
        }
        final MtbCloseCallback closeCallback = callback.getMtbCloseCallback();
        // The close control is shown only when both a close callback and the control itself exist.
        if (closeCallback != null && view.getCloseView() != null) {
            view.getCloseView().setVisibility(View.VISIBLE);
            view.getCloseView().setOnClickListener(closeCallback::onCloseClick);
        }
    }
}
