/*
 * Immutable pairing of data and controller for one display, with optional parent and root views.
 * The two-argument form leaves both views null, which makes the template its own root.
 */
package com.renvozo.business.ads.core.presenter;

import android.view.ViewGroup;

/**
 * 一次展示的数据与控制器；parentView 与 rootView 都给出时，模版填入 parentView，rootView 放入广告布局
 */
public class DisplayRequest<M extends DspData, C extends AdController> {
    private final M data;
    private final C callback;
    private final ViewGroup parentView;
    private final ViewGroup rootView;

    public DisplayRequest(M data, C callback) {
        this(data, callback, null, null);
    }

    /**
     * Either view may be null. AbsDisplayView uses them only when both are non-null.
     */
    public DisplayRequest(M data, C callback, ViewGroup parentView, ViewGroup rootView) {
        this.data = data;
        this.callback = callback;
        this.parentView = parentView;
        this.rootView = rootView;
    }

    public M getData() {
        return data;
    }

    public C getCallback() {
        return callback;
    }

    public ViewGroup getParentView() {
        return parentView;
    }

    public ViewGroup getRootView() {
        return rootView;
    }
}
