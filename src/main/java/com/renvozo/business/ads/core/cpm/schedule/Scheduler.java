/*
 * Runs one CPM round over the ordered schedule list. start() resets every schedule to IDLE and
 * launches schedules up to the concurrency limit, and each launched Dsp gets its own timeout. Each
 * result is posted to the main-thread handler, marks its schedule SUCCESS or FAIL, launches
 * replacements after a failure and calls resolve(). resolve() walks the list in order and stops at
 * the first schedule that is neither SUCCESS nor FAIL, so a lower-priority success waits until
 * every schedule ahead of it has failed. finish() runs at most once per round: it cancels and
 * clears the losers and hands CpmAd either the winner or, on failure, the first schedule whose
 * config carries the network-success flag. stop() drops pending work and cancels running Dsps but
 * never notifies CpmAd.
 */
package com.renvozo.business.ads.core.cpm.schedule;

import android.os.Handler;
import android.os.Looper;

import com.renvozo.business.ads.core.cpm.CpmAd;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo.DspSchedule;
import com.renvozo.business.ads.core.cpm.helper.CpmHelper;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.List;

/**
 * 按优先级调度各 Dsp：同时最多运行 maxScheduleCount 个，每个有自己的超时；
 * 排在前面的都失败后，第一个成功的 Dsp 胜出；全部失败则通知失败。所有状态变化都在主线程。
 */
public class Scheduler implements ICpmCallback {
    private static final boolean DEBUG = LogUtils.DEBUG;
    private static final String TAG = "CpmScheduler";
    private final DspScheduleInfo scheduleInfo;
    private final CpmAd cpmAd;
    /**
     * Carries timeouts, posted results and off-thread start/stop tasks;
     * removeCallbacksAndMessages(null) drops all of them at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by stop(); it blocks resolve(), posted results and data callbacks until the next
     * start().
     */
    private boolean stopped;
    /**
     * Set once finish() has reported, so resolve() cannot report a second time in the same round.
     */
    private boolean finished;

    public Scheduler(DspScheduleInfo scheduleInfo, CpmAd cpmAd) {
        this.scheduleInfo = scheduleInfo;
        this.cpmAd = cpmAd;
    }

    public void start() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Clears timeouts and results left from an earlier round before the states are
                // reset.
                handler.removeCallbacksAndMessages(null);
                stopped = false;
                finished = false;
                for (DspSchedule schedule : scheduleInfo.getScheduleList()) {
                    schedule.setState(DspSchedule.IDLE);
                }
                launchNext();
                // Covers rounds that launchNext() already settled: cache hits marked SUCCESS, Dsps
                // that could not be created marked FAIL, or an empty list, which finishes with no
                // winner.
                resolve();
            }
        });
    }

    public void stop() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Running Dsps are cancelled but keep their RUNNING state; any later result is
                // dropped because onResult checks stopped first.
                stopped = true;
                handler.removeCallbacksAndMessages(null);
                for (DspSchedule schedule : scheduleInfo.getScheduleList()) {
                    if (schedule.getState() == DspSchedule.RUNNING && schedule.getExecutable() != null) {
                        schedule.getExecutable().cancel();
                    }
                }
            }
        });
    }

    private void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    private void launchNext() {
        List<DspSchedule> list = scheduleInfo.getScheduleList();
        int running = 0;
        // Only the first schedule's config sets the limit. Example: with a limit of 2 and four
        // IDLE schedules, the first two start; when one fails, the recount finds one RUNNING, and
        // the third starts.
        int max = list.isEmpty() ? 1 : list.get(0).getConfig().getConfigInfo().getMaxScheduleCount();
        for (DspSchedule schedule : list) {
            if (schedule.getState() == DspSchedule.RUNNING) {
                running++;
            }
        }
        for (DspSchedule schedule : list) {
            // Cache hits and creation failures return false from execute(), so they take no slot
            // and one pass can settle several schedules.
            if (running >= max) {
                return;
            }
            if (schedule.getState() == DspSchedule.IDLE) {
                if (execute(schedule)) {
                    running++;
                }
            }
        }
    }

    /**
     * @return 是否仍在运行（已得出结果的不占并发数）
     */
    private boolean execute(final DspSchedule schedule) {
        final ConfigInfo.Config config = schedule.getConfig();
        String className = config.getAbsRequest() != null ? config.getAbsRequest().mClassPathName : null;
        // The scheduler passes itself, its own ICpmCallback implementation, so the Dsp's results
        // come back into this round.
        CpmDsp dsp = CpmHelper.createDsp(config, this, className);
        if (DEBUG) {
            LogUtils.d(TAG, "execute " + config + ", dsp = " + dsp);
        }
        if (dsp == null) {
            schedule.setState(DspSchedule.FAIL);
            return false;
        }
        schedule.setExecutable(dsp);
        // A usable cache that the Dsp loaded itself settles the schedule as SUCCESS without
        // calling execute() or arming a timeout. It also sets the network-success flag that
        // finish() reads.
        if (dsp.isCacheAvailable() && dsp.isCacheOwnLoaded()) {
            config.setNetworkSuccessFlag(true);
            schedule.setState(DspSchedule.SUCCESS);
            return false;
        }
        schedule.setState(DspSchedule.RUNNING);
        // The timeout is never removed when a result arrives; it acts only if the schedule is
        // still RUNNING, then reports onTimeout, marks FAIL and lets the next IDLE schedule start.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (schedule.getState() == DspSchedule.RUNNING) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "timeout " + config);
                    }
                    schedule.getExecutable().onTimeout();
                    schedule.setState(DspSchedule.FAIL);
                    launchNext();
                    resolve();
                }
            }
        }, (long) config.getTimeout());
        // Called after the state and timeout are set, so a result reported from inside execute()
        // finds the schedule RUNNING when its posted task runs.
        dsp.execute();
        return true;
    }

    /**
     * 排在前面的都已失败时，第一个成功者胜出；全部失败则通知失败
     */
    private void resolve() {
        if (stopped || finished) {
            return;
        }
        List<DspSchedule> list = scheduleInfo.getScheduleList();
        // Example: states FAIL, SUCCESS, RUNNING pick the second schedule; RUNNING, SUCCESS
        // returns and waits, because the first may still win.
        for (DspSchedule schedule : list) {
            int state = schedule.getState();
            if (state == DspSchedule.SUCCESS) {
                finish(schedule);
                return;
            }
            if (state != DspSchedule.FAIL) {
                return;
            }
        }
        // Reached only when every schedule is FAIL, or when the list is empty.
        finish(null);
    }

    private void finish(DspSchedule winner) {
        finished = true;
        handler.removeCallbacksAndMessages(null);
        DspSchedule networkSuccess = null;
        for (DspSchedule schedule : scheduleInfo.getScheduleList()) {
            IExecutable executable = schedule.getExecutable();
            // The first schedule in list order whose config has the network-success flag is the
            // one passed to dispatchNetFailed, or null if there is none.
            if (networkSuccess == null && schedule.getConfig().isNetworkSuccessFlag()) {
                networkSuccess = schedule;
            }
            // The winner's executable is left uncleared; schedules that were never executed have
            // nothing to release.
            if (schedule == winner || executable == null) {
                continue;
            }
            if (schedule.getState() == DspSchedule.RUNNING) {
                executable.cancel();
                schedule.setState(DspSchedule.FAIL);
            }
            executable.clear();
        }
        if (DEBUG) {
            LogUtils.d(TAG, "finish winner = " + winner);
        }
        if (winner != null) {
            cpmAd.dispatchNetSuccess(winner);
        } else {
            cpmAd.dispatchNetFailed(networkSuccess);
        }
    }

    private DspSchedule find(ConfigInfo.Config config) {
        for (DspSchedule schedule : scheduleInfo.getScheduleList()) {
            // Matching is by reference, so a callback must pass the same Config object the
            // schedule holds; an unknown config yields null and its result is ignored.
            if (schedule.getConfig() == config) {
                return schedule;
            }
        }
        return null;
    }

    /**
     * Results are always posted, so a Dsp that answers inside execute() does not re-enter launchNext.
     */
    private void onResult(final ConfigInfo.Config config, final boolean success) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DspSchedule schedule = find(config);
                // Results that arrive after a timeout, stop or finish are dropped here, since
                // finish() turns RUNNING losers into FAIL.
                if (stopped || schedule == null || schedule.getState() != DspSchedule.RUNNING) {
                    return;
                }
                schedule.setState(success ? DspSchedule.SUCCESS : DspSchedule.FAIL);
                if (!success) {
                    // Only a failure launches a replacement; after a success, resolve() either
                    // finishes the round or waits for earlier schedules.
                    launchNext();
                }
                resolve();
            }
        });
    }

    @Override
    public void onSuccess(ConfigInfo.Config config) {
        onResult(config, true);
    }

    @Override
    public void onFailure(ConfigInfo.Config config, int errorCode) {
        if (DEBUG) {
            LogUtils.d(TAG, "onFailure " + config + ", errorCode = " + errorCode);
        }
        onResult(config, false);
    }

    @Override
    public void onAdDataSuccess(final ConfigInfo.Config config) {
        // Data success changes no state and is forwarded even after the round has finished, as
        // long as the scheduler is not stopped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                DspSchedule schedule = find(config);
                if (!stopped && schedule != null) {
                    cpmAd.dispatchDataSuccess(schedule);
                }
            }
        });
    }
}
