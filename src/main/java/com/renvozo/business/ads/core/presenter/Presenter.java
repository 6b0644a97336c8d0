/*
 * PresenterHolder keeps one AdPresenter per template under this type.
 */
package com.renvozo.business.ads.core.presenter;

/**
 * 把数据绑定到视图并完成展示
 */
public interface Presenter<M extends DspData, C extends AdController> {
    void apply(DisplayRequest<M, C> request);
}
