/*
 * Keeps two cached thread pools, one for short tasks and one for slow ones such as DiskCacheUtil's
 * downloads, so slow work does not hold up fast work. Idle threads are reused. Each new thread is
 * a daemon named hwb-fast or hwb-slow, so it does not keep the process alive.
 */
package com.renvozo.hwbusinesskit.core.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 快任务与慢任务（网络加载）各用一个守护线程池 */
public final class HwbThreadExecutor {
    private static final ExecutorService FAST = pool("hwb-fast"), SLOW = pool("hwb-slow");

    private static ExecutorService pool(String name) {
        return Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
    }

    public static void executorFastTask(Runnable task) {
        FAST.execute(task);
    }

    public static void executorSlowTask(Runnable task) {
        SLOW.execute(task);
    }
}
