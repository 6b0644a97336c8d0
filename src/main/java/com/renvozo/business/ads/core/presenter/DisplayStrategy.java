/*
 * Receives the data, the bound view and its controller in a single call.
 */
package com.renvozo.business.ads.core.presenter;

/**
 * 绑定完成后按展示类型调整视图
 */
public interface DisplayStrategy {
    void display(DspData data, AdDisplayView view, AdController controller);
}
