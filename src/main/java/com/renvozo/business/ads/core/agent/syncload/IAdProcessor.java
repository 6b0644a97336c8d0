package com.renvozo.business.ads.core.agent.syncload;

/**
 * 同步加载的处理器，结果通过 SyncLoadSessionCallback 通知
 */
public interface IAdProcessor {
    void load();
}
