/*
 * Runs background tasks on one shared cached pool, which creates threads on demand and reuses idle
 * ones.
 */
package com.renvozo.makeupcore.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ThreadUtil {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
