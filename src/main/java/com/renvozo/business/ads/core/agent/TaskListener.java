/*
 * Marks the start and the end of a task; neither call carries a result.
 */
package com.renvozo.business.ads.core.agent;

public interface TaskListener {
    void onStart();

    void onFinish();
}
