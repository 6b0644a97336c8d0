/*
 * Listener for a whole CPM round: network success, or failure with elapsed time, then data ready,
 * and render success or failure.
 */
package com.renvozo.business.ads.core.cpm.callback;

import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo.DspSchedule;

/**
 * Cpm 竞价与渲染结果的监听
 */
public interface ICpmListener {
    void onCpmNetSuccess(DspSchedule schedule);

    void onCpmNetFailure(long consumeTime);

    void onCpmDataSuccess(DspSchedule schedule);

    void onCpmRenderSuccess(DspSchedule schedule);

    void onCpmRenderFailure();
}
