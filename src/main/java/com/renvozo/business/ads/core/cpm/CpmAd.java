/*
 * Creates and runs an agent that makes one CPM request for a single ad position across a priority
 * list of DSP entries. The static factories createPrefetchAgent and request validate the input,
 * turn the PriorityBean entries into ConfigArgs through CpmHelper, and use AgentBuilder to wire up
 * the config, the schedule info, a Scheduler that holds a reference to this agent, and a
 * Dispatcher. start runs the scheduler. Results come in through dispatchNetSuccess,
 * dispatchNetFailed and dispatchDataSuccess, which forward them to the dispatcher and the
 * ICpmListener and move the state between IDLE, RUNNING, SUCCESS, FAIL, CANCEL and DESTROY.
 * setDspRender can attach a render target later and replays the stored outcome to it.
 */
package com.renvozo.business.ads.core.cpm;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.util.net.NetUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdIdxBean.PriorityBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.config.AdConstants;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.config.ConfigArgs;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.config.Constants;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo.DspSchedule;
import com.renvozo.business.ads.core.cpm.helper.CpmHelper;
import com.renvozo.business.ads.core.cpm.schedule.DefaultDispatcher;
import com.renvozo.business.ads.core.cpm.schedule.Dispatcher;
import com.renvozo.business.ads.core.cpm.schedule.RenderDispatcher;
import com.renvozo.business.ads.core.cpm.schedule.Scheduler;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.dsp.adconfig.AdConfigAgent;
import com.renvozo.business.ads.core.dsp.adconfig.DspConfigNode;
import com.renvozo.business.ads.utils.CollectionUtils;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Cpm 广告代理：按优先级列表调度各 Dsp 的请求，并把调度结果分发给渲染目标。
 */
@MainThread
public final class CpmAd {
    /**
     * {@code true} 表示打印debug日志，{@code false} 反之。便于开发调试。
     */
    private static final boolean DEBUG = LogUtils.DEBUG;

    private static final String TAG = "CpmAgent";

    // 代理状态，对应 Constants.CPM_AGENT_STATE 的下标
    private static final int IDLE = 0;
    private static final int RUNNING = 1;
    private static final int CANCEL = 2;
    private static final int SUCCESS = 3;
    private static final int FAIL = 4;
    private static final int DESTROY = 5;

    /**
     * These are static, so every agent shares them: any agent's start overwrites the start time,
     * and any success or failure overwrites the end time.
     */
    private static volatile long loadStartTime, loadEndTime;

    private DspScheduleInfo scheduleInfo;   // 调度信息
    private ConfigInfo configInfo;          // 配置信息
    private Scheduler scheduler;            // 调度器
    private Dispatcher dispatcher;       // 调度分发器
    /**
     * Only CANCEL and DESTROY block start and the dispatch methods. After SUCCESS or FAIL the
     * agent can be started again.
     */
    private volatile int state = IDLE;

    private ICpmListener listener;

    /**
     * 当前网络请求成功的调度结果，设置渲染目标时用于分发。
     */
    @Nullable
    private DspSchedule successSchedule;

    private CpmAd() {
    }

    /**
     * Returns 0 whenever the end stamp is not later than the start stamp. Example: start 1000 and
     * end 1350 give 350, but a new start at 2000 with the end still at 1350 gives 0 until the next
     * result is stamped.
     */
    public static long getLoadDuration() {
        return loadEndTime > loadStartTime ? loadEndTime - loadStartTime : 0;
    }

    /**
     * The debug logging reads configInfo, which build always sets, and indexes
     * Constants.CPM_AGENT_STATE by state, so state values must stay inside that array.
     */
    private void setState(int state) {
        if (DEBUG)
            LogUtils.d(TAG, "[CPMTest] CpmAgent old preload state " + Constants.CPM_AGENT_STATE[this.state] + " for " + configInfo.getAdPositionId());
        this.state = state;
        if (DEBUG)
            LogUtils.d(TAG, "[CPMTest] CpmAgent new preload state " + Constants.CPM_AGENT_STATE[this.state] + " for " + configInfo.getAdPositionId());
    }

    /**
     * Returns null without notifying cpmListener, unlike request.
     */
    @Nullable
    public static CpmAd createPrefetchAgent(String positionId, SyncLoadParams syncLoadParams,
                                            double maxCPMTime, int maxScheduleCount, List<PriorityBean> priorityList,
                                            ICpmListener cpmListener) {
        if (DEBUG) {
            LogUtils.d(TAG, "getPrefetchAgent() called with:" +
                    " adPositionId = [" + positionId + "], timeout = [" + maxCPMTime
                    + "], maxRequestNum = [" + maxScheduleCount + "], dspNames = [" + priorityList + "], listener = [" + cpmListener + "]");
        }
        // If validation fails, null is returned without any listener callback.
        if (!validate(maxCPMTime, priorityList)) {
            return null;
        }
        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] getPrefetchAgent() for adPositionId = " + positionId
                    + ", dspNames = " + priorityList + ", timeout = " + maxCPMTime);
        }
        // The list is copied so the caller's list is never changed. For positions that are not
        // main ads, this copy, including any null entries, is used as it is.
        List<PriorityBean> filterPriorityList = new ArrayList<>(priorityList);

        // Only the first node that matches this position id and has mIsMainAd set triggers
        // filtering, because the loop breaks after it.
        List<DspConfigNode> configNodes = AdConfigAgent.getMainAdConfigs();
        if (!CollectionUtils.isEmpty(configNodes)) {
            for (DspConfigNode dspConfigNode : configNodes) {
                // 主广告，且是预加载
                if (dspConfigNode != null && dspConfigNode.mAdPositionId != null
                        && dspConfigNode.mAdPositionId.equals(positionId) && dspConfigNode.mIsMainAd) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[CpmAgent] getPrefetchAgent(): "
                                + positionId + " is main ad and prefetch, remove all dfp");
                    }
                    // 主广告预加载的cpm优先级列表，需要去除dfp
                    filterPriorityList = new ArrayList<>();
                    // Rebuilds the list without entries whose ad_tag is in AdConstants.dfpCodes,
                    // and drops null entries too. Example: [A, dfpTag, null] becomes [A].
                    for (PriorityBean priorityBean : priorityList) {
                        if (priorityBean != null && !AdConstants.dfpCodes.contains(priorityBean.ad_tag)) {
                            filterPriorityList.add(priorityBean);
                        }
                    }
                    if (DEBUG) {
                        LogUtils.d(TAG, "[CpmAgent] getPrefetchAgent(): new dspList = " + filterPriorityList);
                    }
                    break;
                }
            }
        }
        // validate has already rejected an empty input, so an empty list here means the main-ad
        // filter removed every entry.
        if (CollectionUtils.isEmpty(filterPriorityList)) {
            // 所有cpm都是dfp
            if (DEBUG) {
                LogUtils.d(TAG, "[CpmAgent] getPrefetchAgent(): prefetch main ad "
                        + positionId + " all cpm dsp are dfp!!");
            }
            return null;
        }
        List<ConfigArgs> configArgsList = CpmHelper.initConfigArgs(positionId, syncLoadParams, maxCPMTime,
                filterPriorityList);
        if (CollectionUtils.isEmpty(configArgsList)) {
            return null;
        }
        // A prefetch agent is always preload and use-preload and has no render target or click
        // callback, so build gives it a DefaultDispatcher.
        return new AgentBuilder().setIsPreload(true)
                .setUsePreload()
                .setMaxScheduleCount(maxScheduleCount)
                .setAdPositionId(positionId)
                .setPriorityList(configArgsList, null).setCpmListener(cpmListener).build();
    }

    @Nullable
    public static CpmAd request(String positionId, SyncLoadParams syncLoadParams, double maxCPMTime,
                                       int maxScheduleCount, @NonNull List<PriorityBean> priorityList,
                                       boolean usePreload, @Nullable MtbDspRender mtbDspRender,
                                       MtbClickCallback syncLoadCallback, @Nullable ICpmListener cpmListener) {
        // Unlike createPrefetchAgent, every early return here reports both a net failure and a
        // render failure to the listener.
        if (!validate(maxCPMTime, priorityList)) {
            notifyFailure(cpmListener);
            return null;
        }
        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] getCpmAgent() for adPositionId = " + positionId + ", dspNames = " + priorityList
                    + ", usePreload = " + usePreload + ", timeout = " + maxCPMTime);
        }

        // No DFP filtering is done here. The priority list goes to CpmHelper unchanged.
        List<ConfigArgs> configArgsList = CpmHelper.initConfigArgs(positionId, syncLoadParams,
                maxCPMTime, priorityList);
        if (CollectionUtils.isEmpty(configArgsList)) {  // 如果没有可使用的Dsp，回调失败
            if (DEBUG) {
                LogUtils.d(TAG, "getCpmAgent CollectionUtils.isEmpty(configArgsList)");
            }
            notifyFailure(cpmListener);
            return null;
        }
        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] getCpmAgent() SUCCESS for adPositionId = " + positionId + ", dspNames = " + priorityList);
        }

        AgentBuilder builder = new AgentBuilder();
        builder.setIsPreload(false)
                .setAdPositionId(positionId)
                .setMaxScheduleCount(maxScheduleCount)
                .setPriorityList(configArgsList, syncLoadCallback)
                .setCpmListener(cpmListener)
                .setDspRender(mtbDspRender);
        // isPreload is false, so build picks a RenderDispatcher whenever mtbDspRender is non-null,
        // whether or not usePreload is set.
        if (usePreload) {
            builder.setUsePreload();
        }
        return builder.build();
    }

    /**
     * The duration it reports comes from the shared static timestamps, not from the request that
     * failed.
     */
    private static void notifyFailure(ICpmListener cpmListener) {
        if (cpmListener != null) {
            cpmListener.onCpmNetFailure(getLoadDuration());
            cpmListener.onCpmRenderFailure();
        }
    }

    /**
     * Checks run in order and the first failure returns false: the list must be non-empty, every
     * non-null entry's ad_tag must be known to CpmHelper, the timeout must be positive, and the
     * network must be available. Null entries are skipped, so a list of only nulls passes the
     * first two checks.
     */
    public static boolean validate(double maxCPMTime, List<PriorityBean> dspNames) {
        if (CollectionUtils.isEmpty(dspNames)) {
            if (DEBUG)
                LogUtils.d(TAG, "[CPMTest] validate() for dspNames = " + dspNames);
            return false;
        }
        for (PriorityBean priorityBean : dspNames) {
            if (priorityBean == null) {
                continue;
            }
            if (!CpmHelper.isKnownTag(priorityBean.ad_tag)) {
                if (DEBUG)
                    LogUtils.d(TAG, "[CPMTest] validate() for dspName = " + priorityBean.ad_tag);
                return false;
            }
        }
        if (maxCPMTime <= 0) {
            if (DEBUG)
                LogUtils.d(TAG, "[CPMTest] validate() for timeout = " + maxCPMTime);
            return false;
        }
        if (!NetUtils.isNetworkAvailable(GlobalAdConfig.getApplication())) {
            if (DEBUG)
                LogUtils.d(TAG, "[CPMTest] validate() for NetUtils.isNetEnable() = " + NetUtils.isNetworkAvailable(GlobalAdConfig.getApplication()));
            return false;
        }
        return true;
    }

    private void notifyNetSuccess(DspSchedule dspSchedule) {
        if (listener != null) {
            listener.onCpmNetSuccess(dspSchedule);
        }
    }

    /**
     * True in IDLE, RUNNING, SUCCESS and FAIL.
     */
    private boolean isAvailable() {
        boolean isAvailable = state != CANCEL && state != DESTROY;
        if (DEBUG) {
            LogUtils.d(TAG, "isAvailable() called :" + isAvailable);
        }
        return isAvailable;
    }

    /**
     * 遍历所有调度信息，返回第一个网络请求成功的调度，没有则返回null。
     */
    @Nullable
    private DspSchedule getNetworkSuccessSchedule() {
        // Returns the first schedule, in list order, whose config has its network-success flag
        // set. scheduleInfo is null after destroy, but the only caller checks isAvailable first.
        for (DspSchedule dspSchedule : scheduleInfo.getScheduleList()) {
            ConfigInfo.Config config = dspSchedule.getConfig();
            if (config != null && config.isNetworkSuccessFlag()) {
                return dspSchedule;
            }
        }
        return null;
    }

    private void notifyNetFailure() {
        if (listener != null) {
            listener.onCpmNetFailure(getLoadDuration());
        }
    }

    /**
     * 网络请求成功，分发请求成功的调度结果
     *
     * @param dspSchedule 请求成功的 {@link DspSchedule}
     */
    public void dispatchNetSuccess(DspSchedule dspSchedule) {
        // Results that arrive after cancel or destroy are dropped.
        if (!isAvailable()) {
            return;
        }
        dispatcher.dispatchSuccess(dspSchedule);
        // The schedule is stored after the dispatcher gets it, so a render target attached later
        // through setDspRender receives the same success.
        successSchedule = dspSchedule;
        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] dispatchNetSuccess() mSuccessSchedule = " + successSchedule);
        }
        setState(SUCCESS);
        notifyNetSuccess(dspSchedule);
        // The end time is stamped after the listener is notified.
        loadEndTime = System.currentTimeMillis();
    }

    /**
     * 设置渲染目标，并把已有的调度结果分发给它
     */
    public void setDspRender(MtbDspRender mtbDspRender, ICpmListener cpmListener) {
        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] setDspRender() for dspRender = " + mtbDspRender + ", cpmListener = " + cpmListener);
        }
        // When the agent is canceled or destroyed, the render failure goes to the listener passed
        // in here, not to the stored one.
        if (!isAvailable()) {
            if (cpmListener != null) {
                cpmListener.onCpmRenderFailure();
            }
            return;
        }
        // A missing render target, or one without a base layout, is ignored with no callback, and
        // the current dispatcher is kept.
        if (mtbDspRender == null || !mtbDspRender.hasBaseLayout()) {
            return;
        }
        // Replaces the current dispatcher, so later dispatchNetSuccess and dispatchNetFailed calls
        // reach this render target.
        dispatcher = new RenderDispatcher(mtbDspRender, cpmListener);
        // With no stored success (never started, still running, or failed), a failure is sent
        // right away, carrying the first network-success schedule if there is one, otherwise null.
        if (successSchedule == null) {
            DspSchedule networkSuccessDspSchedule = getNetworkSuccessSchedule();
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] setDspRender() mSuccessSchedule is null, networkSuccessDspSchedule = [" + networkSuccessDspSchedule + "]");
            }
            dispatcher.dispatchFailure(networkSuccessDspSchedule);
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] setDspRender() mSuccessSchedule = " + successSchedule);
            }
            dispatcher.dispatchSuccess(successSchedule);
        }
    }

    /**
     * 开始预加载该位置的Cpm广告
     */
    public void prefetchCpm() {
        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] start prefetchCpm() ");
        }
        start();
    }

    /**
     * 数据请求成功处理，数据请求成功之后分发通知数据请求成功的状态
     *
     * @param dspSchedule 调度的请求成功
     */
    public void dispatchDataSuccess(DspSchedule dspSchedule) {
        // Unlike the net dispatch methods, this does not check availability and does not change
        // state. It only notifies the listener.
        if (DEBUG) {
            LogUtils.d(TAG, "dispatchDataSuccess() called with: schedule = [" + dspSchedule + "]");
        }
        if (listener != null) {
            listener.onCpmDataSuccess(dspSchedule);
        }
    }

    public void cancel() {
        if (DEBUG) {
            LogUtils.d(TAG, "cancel() called");
        }
        // Only a running agent is canceled. In IDLE, SUCCESS or FAIL this does nothing. The state
        // is set directly, which skips the logging in setState.
        if (isRunning()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] cancel() CpmAgent preload state "
                        + Constants.CPM_AGENT_STATE[state] + " for " + configInfo.getAdPositionId());
            }
            scheduler.stop();
            state = CANCEL;
        }
    }

    public void dispatchNetFailed(DspSchedule networkSuccessDspSchedule) {
        if (DEBUG) {
            LogUtils.d(TAG, "dispatchNetFailed() called with: networkSuccessDspSchedule = [" + networkSuccessDspSchedule + "]");
        }
        if (!isAvailable()) {
            return;
        }
        dispatcher.dispatchFailure(networkSuccessDspSchedule);
        // Clearing the stored success makes a later setDspRender replay a failure instead of an
        // old success.
        successSchedule = null;
        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] dispatchNetFailed()");
        }
        setState(FAIL);
        notifyNetFailure();
        loadEndTime = System.currentTimeMillis();
    }

    /**
     * @return 当且仅当Cpm广告正在请求中时，返回true，否则返回false
     */
    public boolean isRunning() {
        if (DEBUG)
            LogUtils.d(TAG, "[CPMTest] isRunning() CpmAgent preload state " + Constants.CPM_AGENT_STATE[state] + " for " + configInfo.getAdPositionId());
        return state == RUNNING;
    }

    public boolean isSuccess() {
        if (DEBUG)
            LogUtils.d(TAG, "[CPMTest] isSuccess() CpmAgent preload state " + Constants.CPM_AGENT_STATE[state] + " for " + configInfo.getAdPositionId());
        return state == SUCCESS;
    }

    /**
     * Allowed in any state. Afterward isAvailable is false, so start, the net dispatch methods and
     * setDspRender return early, while configInfo stays set for the logging.
     */
    public void destroy() {
        if (DEBUG)
            LogUtils.d(TAG, "[CPMTest] destroy()");
        setState(DESTROY);
        if (scheduler != null) {
            scheduler.stop();
        }
        if (dispatcher != null) {
            dispatcher.destroy();
        }
        successSchedule = null;
        scheduler = null;
        dispatcher = null;
        scheduleInfo = null;
        listener = null;
    }

    public void start() {
        if (!isAvailable()) {
            return;
        }
        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] start loadCpm()");
        }
        // The start time is stamped before scheduler.start, so a result reported during that call
        // is measured from this load.
        setState(RUNNING);
        loadStartTime = System.currentTimeMillis();
        scheduler.start();
    }


    /**
     * 收集创建 {@link CpmAd} 所需参数的建造者。
     */
    static class AgentBuilder {
        /**
         * Config values collect in configBuilder. The render target and listener are kept apart,
         * because they go to the dispatcher and to the agent.
         */
        private ConfigInfo.Builder configBuilder;
        private MtbDspRender dspRender;
        private ICpmListener listener;

        public AgentBuilder() {
            configBuilder = new ConfigInfo.Builder();
        }

        public AgentBuilder setUsePreload() {
            configBuilder.setUsePreload();
            return this;
        }

        public AgentBuilder setMaxScheduleCount(int maxScheduleCount) {
            configBuilder.setMaxScheduleCount(maxScheduleCount);
            return this;
        }

        public AgentBuilder setCpmListener(ICpmListener cpmListener) {
            this.listener = cpmListener;
            return this;
        }

        public AgentBuilder setDspRender(MtbDspRender dspRender) {
            this.dspRender = dspRender;
            return this;
        }

        public AgentBuilder setAdPositionId(String positionId) {
            configBuilder.setAdPositionId(positionId);
            return this;
        }

        public AgentBuilder setPriorityList(List<ConfigArgs> configArgsList, MtbClickCallback syncLoadCallback) {
            configBuilder.setPriorityList(configArgsList, syncLoadCallback);
            return this;
        }

        public AgentBuilder setIsPreload(boolean isPreload) {
            configBuilder.setIsPreload(isPreload);
            return this;
        }

        public CpmAd build() {
            CpmAd cpmAd = new CpmAd();
            // Order matters: configInfo must be set first, because the schedule info and the
            // dispatcher choice read it, and the scheduler is built last, because it needs the
            // schedule info and the agent.
            cpmAd.configInfo = configBuilder.build();
            cpmAd.listener = listener;
            cpmAd.scheduleInfo = DspScheduleInfo.getInstance(cpmAd.configInfo);
            cpmAd.dispatcher = cpmAd.configInfo.isPreload() || dspRender == null
                    ? new DefaultDispatcher() : new RenderDispatcher(dspRender, listener);
            cpmAd.scheduler = new Scheduler(cpmAd.scheduleInfo, cpmAd);
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] build cpmAgent for preload = " + cpmAd.configInfo.isPreload());
            }
            return cpmAd;
        }
    }

}
