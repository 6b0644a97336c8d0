/*
 * Runs ad loading sessions on two shared executors and keeps one future per ad position id for
 * each executor, in two maps. runLoad replaces a pending load for the same position by cancelling
 * it and then submits the new one. runPrefetch submits only when no earlier prefetch for that
 * position is still running. hasDone reads the load map, and shutDown stops the load executor and
 * clears that map; the next runLoad fetches a new load executor. All state is static, so every
 * caller shares the same executors and maps.
 */
package com.renvozo.business.ads.core.agent;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadSession;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.asyn.AsyncExecutors;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class AdSessionPool {
    public static final boolean DEBUG = LogUtils.DEBUG;

    /**
     * Not final because runLoad puts a new executor here once this one has been shut down.
     */
    private static ExecutorService loadExecutor = AsyncExecutors.getLoadExecutor();
    /**
     * Keyed by ad position id and holds only the latest load future for each position; runLoad
     * replaces the entry on every call.
     */
    private static final Map<String, Future<?>> loadFutures = new HashMap<>();

    private static final ExecutorService prefetchExecutor = AsyncExecutors.getPrefetchExecutor();
    /**
     * Keyed by ad position id; an entry stays after its task finishes until the next prefetch for
     * that position overwrites it.
     */
    private static final Map<String, Future<?>> prefetchFutures = new HashMap<>();

    /**
     * 关闭加载线程池并清空已提交的任务记录
     *
     */
    public static void shutDown() {
        if (DEBUG) {
            LogUtils.d("AdSessionPool", "shutDown() called "
                    + "mLoadExecutorService=" + loadExecutor
                    + " isShutdown = " + loadExecutor.isShutdown()
                    + " isTerminated = " + loadExecutor.isTerminated());
        }
        // shutdown lets sessions that were already submitted finish but refuses new ones. Clearing
        // the map makes hasDone return true for every position afterwards.
        loadExecutor.shutdown();
        loadFutures.clear();
    }

    /**
     * 提交一个同步加载
     * <p>
     * 注意：对于同一个广告位，后提交的任务会取消之前提交的任务
     *
     * @param adPositionId 广告位id
     * @param session      同步加载session
     */
    public static void runLoad(String adPositionId, SyncLoadSession session) {
        if (DEBUG) {
            LogUtils.d("AdSessionPool", "runLoad "
                    + " adPositionId: " + adPositionId
                    + " mLoadExecutorService  =" + loadExecutor
                    + " map = " + loadFutures.toString());
        }
        // The old future is removed and cancelled with interruption before the new session is
        // submitted, so only one load per position is tracked. For example, two runLoad calls for
        // "p1" leave only the second future in the map, and the first is interrupted if it is
        // still running.
        Future<?> f = loadFutures.get(adPositionId);
        if (f != null) {
            loadFutures.remove(adPositionId);
            f.cancel(true);
            if (DEBUG) {
                LogUtils.d("AdSessionPool", "runLoad "
                        + " adPositionId: " + adPositionId
                        + " delete =" + f);
            }
        }
        // Once shutDown has shut the executor down, a fresh load executor is fetched
        // so later loads still run.
        if (loadExecutor.isShutdown()) {
            loadExecutor = null;
            loadExecutor = AsyncExecutors.getLoadExecutor();
        }
        if (DEBUG) {
            LogUtils.d("AdSessionPool", "runLoad "
                    + " adPositionId: " + adPositionId
                    + "  mLoadExecutorService.submit(session) " + loadExecutor);
        }
        Future<?> load = loadExecutor.submit(session);
        if (DEBUG) {
            LogUtils.d("AdSessionPool", "runLoad "
                    + " adPositionId: " + adPositionId
                    + " put f=" + load);
        }
        loadFutures.put(adPositionId, load);
    }

    /**
     * True when no load is recorded for the position, because none was submitted or the map was
     * cleared, or when the recorded future has finished, failed or been cancelled.
     */
    public static boolean hasDone(String adPositionId) {
        if (DEBUG) {
            LogUtils.d("AdSessionPool", "hasDone "
                    + " adPositionId: [" + adPositionId + "]");
        }
        Future<?> future = loadFutures.get(adPositionId);
        return future == null || future.isDone();
    }

    public static void runPrefetch(String adPositionId, SyncLoadSession session) {
        if (DEBUG) {
            LogUtils.d("AdSessionPool", "runPrefetch "
                    + " adPositionId: " + adPositionId
                    + "mLoadExecutorService  =" + loadExecutor
                    + " map = " + prefetchFutures.toString());
        }
        Future<?> future = prefetchFutures.get(adPositionId);
        // If a prefetch for the same position is still running, this call does nothing and the new
        // session is dropped, not queued.
        if (future == null || future.isDone() || future.isCancelled()) {
            Future<?> f = prefetchExecutor.submit(session);
            prefetchFutures.put(adPositionId, f);
            if (DEBUG) {
                LogUtils.d("AdSessionPool", "runPrefetch "
                        + " adPositionId: " + adPositionId
                        + " put f=" + f);
            }
        }
    }
}
