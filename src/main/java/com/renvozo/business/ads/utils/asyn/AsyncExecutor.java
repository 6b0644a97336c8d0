/*
 * Runs tasks on one shared daemon pool whose threads start out named "mtb-task-N".
 */
package com.renvozo.business.ads.utils.asyn;

import java.util.concurrent.ExecutorService;

public final class AsyncExecutor {
    private static final ExecutorService POOL = AsyncExecutors.newPool("mtb-task");

    /** 在后台线程执行 runnable，线程在执行期间以 name 命名 */
    public static void execute(String name, Runnable runnable) {
        POOL.execute(() -> {
            // Renames the pool thread the task runs on. The name remains until a later task on
            // that thread renames it.
            Thread.currentThread().setName(name);
            runnable.run();
        });
    }
}
