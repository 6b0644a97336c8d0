/*
 * Contract for handing a finished scheduling round on: success with its schedule, failure, and
 * teardown.
 */
package com.renvozo.business.ads.core.cpm.schedule;

import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo.DspSchedule;

/**
 * 把调度结果分发给渲染目标
 */
public interface Dispatcher {
    void dispatchSuccess(DspSchedule schedule);

    void dispatchFailure(DspSchedule networkSuccessSchedule);

    void destroy();
}
