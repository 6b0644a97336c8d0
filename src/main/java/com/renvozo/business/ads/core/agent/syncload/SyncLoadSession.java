/*
 * Runnable that starts one synchronous load. It builds fresh SyncLoadParams from the LoadOption,
 * tags them with a random UUID, and picks the processor by the network state at the moment run()
 * executes. The session and click callbacks are passed unchanged to whichever processor runs.
 */
package com.renvozo.business.ads.core.agent.syncload;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.agent.SyncLoadSessionCallback;
import com.renvozo.business.ads.core.callback.MtbClickCallback;

import java.util.UUID;

/**
 * 一次同步加载：按加载选项建立参数，有网走 NetConnectedAdProcessor，无网走 NetDisconnectionAdProcessor
 */
public class SyncLoadSession implements Runnable {
    private final LoadOption loadOption;
    private final SyncLoadSessionCallback callback;
    private final MtbClickCallback clickCallback;

    public SyncLoadSession(LoadOption loadOption, SyncLoadSessionCallback callback, MtbClickCallback clickCallback) {
        this.loadOption = loadOption;
        this.callback = callback;
        this.clickCallback = clickCallback;
    }

    @Override
    public void run() {
        SyncLoadParams params = new SyncLoadParams();
        params.setAdPositionId(loadOption.getPositionId());
        params.setPrefetch(loadOption.isPrefetch());
        params.setAdDataSupplyTimes(loadOption.getAdDataSupplyTimes());
        params.supplyQuantityTimes = loadOption.getSupplyQuantityTimes();
        params.wakeType = loadOption.getWakeType();
        // A new UUID is made on every run, so running the same session twice gives two loads with
        // different ids.
        params.setUUId(UUID.randomUUID().toString());
        // The network check uses the analytics GlobalAdConfig, while the application comes from
        // the core class of the same name.
        if (com.renvozo.business.ads.analytics.common.GlobalAdConfig.isNetworkConnected(GlobalAdConfig.getApplication())) {
            new NetConnectedAdProcessor(params, callback, clickCallback).load();
        } else {
            new NetDisconnectionAdProcessor(params, callback, clickCallback).load();
        }
    }
}
