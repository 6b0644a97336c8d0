/*
 * Builds cached daemon thread pools. Threads are created on demand, reused while idle, and named
 * after the pool with a per-pool counter.
 */
package com.renvozo.business.ads.utils.asyn;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 广告 SDK 的线程池，线程为守护线程。
 */
public final class AsyncExecutors {
    static ExecutorService newPool(String name) {
        // The counter belongs to one pool, so each new pool names its first thread "<name>-1", for
        // example "mtb-load-1".
        AtomicInteger n = new AtomicInteger();
        return Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, name + "-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
    }

    /**
     * Every getter builds a new pool, so the caller owns it and must shut it down.
     */
    public static ExecutorService getExecutor() {
        return newPool("mtb-async");
    }

    /** 每次调用返回新的线程池（AdSessionPool 在旧池关闭后重新获取） */
    public static ExecutorService getLoadExecutor() {
        return newPool("mtb-load");
    }

    public static ExecutorService getPrefetchExecutor() {
        return newPool("mtb-prefetch");
    }
}
