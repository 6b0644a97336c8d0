/*
 * Adapter that implements every ICpmListener method as a no-op, so subclasses override only the
 * events they need.
 */
package com.renvozo.business.ads.core.cpm.callback;

import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo.DspSchedule;

/**
 * ICpmListener 的空实现，按需覆盖
 */
public abstract class CpmCallback implements ICpmListener {
    @Override
    public void onCpmNetSuccess(DspSchedule schedule) {
    }

    @Override
    public void onCpmNetFailure(long consumeTime) {
    }

    @Override
    public void onCpmDataSuccess(DspSchedule schedule) {
    }

    @Override
    public void onCpmRenderSuccess(DspSchedule schedule) {
    }

    @Override
    public void onCpmRenderFailure() {
    }
}
