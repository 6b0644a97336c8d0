/*
 * Dispatcher whose methods all do nothing, so success and failure results are dropped and destroy
 * has nothing to release.
 */
package com.renvozo.business.ads.core.cpm.schedule;

import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo.DspSchedule;

/**
 * 没有渲染目标（预加载）时使用，不做分发
 */
public class DefaultDispatcher implements Dispatcher {
    @Override
    public void dispatchSuccess(DspSchedule schedule) {
    }

    @Override
    public void dispatchFailure(DspSchedule networkSuccessSchedule) {
    }

    @Override
    public void destroy() {
    }
}
