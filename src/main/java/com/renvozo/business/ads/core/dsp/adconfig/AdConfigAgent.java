/*
 * Keeps the parsed ad configuration in memory, keyed by config id, and answers lookups by config
 * id or ad position id. init hands the file named by adConfigFileName to AdConfigFileParser on the
 * shared executor. storeConfigs stores the result once and notifies observers, and the caller's
 * callback learns whether usable data now exists. Every lookup first checks isParsed and returns
 * null or a fixed default until then, so callers must handle empty answers before parsing
 * finishes. Lookups by id hand out clones, while getMainAdConfigs returns the stored nodes.
 */
package com.renvozo.business.ads.core.dsp.adconfig;

import android.text.TextUtils;

import com.renvozo.business.ads.core.agent.settings.SettingsManager;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.asyn.AsyncExecutors;
import com.renvozo.business.ads.utils.observer.ObserverManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * 广告请求相关的数据代理，存内存
 */

public class AdConfigAgent {
    private static final String TAG = "AdConfigAgent";
    private static final boolean DEBUG = LogUtils.DEBUG;
    /**
     * Null until a non-empty parse result arrives, then set once to a concurrent copy; volatile so
     * readers on any thread see the finished map.
     */
    private static volatile Map<String, DspConfigNode> sConfigNodes;
    /**
     * dsp配置文件名字
     */
    public static String adConfigFileName;

    /**
     * 线程池
     */
    private static ExecutorService sExecutor = AsyncExecutors.getExecutor();

    /**
     * 解析完成的回调
     */
    private interface ConfigParseCallback {
        void onParsed(Map<String, DspConfigNode> configData);
    }

    /**
     * 配置文件解析的task
     */
    private static class ConfigParseTask implements Runnable {

        private final String mFileName;
        private final ConfigParseCallback mCallback;

        ConfigParseTask(String fileName, ConfigParseCallback callback) {
            this.mFileName = fileName;
            this.mCallback = callback;
        }

        /**
         * Opens the named file through the parser and hands the parse result straight to the
         * callback. The stream is passed to parse even when opening it gave null, and with no
         * callback the parse is skipped altogether.
         */
        private void doParse() {
            if (DEBUG) {
                LogUtils.debug(TAG, "doParse");
            }
            AdConfigFileParser parser = new AdConfigFileParser();
            InputStream instream = parser.getInputStream(mFileName);
            if (DEBUG) {
                LogUtils.debug(TAG, "AdConfigFileParser doParse() result " + instream);
            }
            if (mCallback != null) {
                mCallback.onParsed(parser.parse(instream));
            }
        }

        @Override
        public void run() {
            long startTime = System.currentTimeMillis();
            if (DEBUG) {
                LogUtils.debug(TAG, "AdConfigFileParser start parse time: " + startTime);
            }
            doParse();
            if (DEBUG) {
                LogUtils.debug(TAG, "AdConfigFileParser parse cost time: " + (System.currentTimeMillis() - startTime));
            }
        }
    }

    /**
     * 存储解析完成的广告配置数据
     *
     * @param configData 解析完成后的数据
     */
    private static synchronized void storeConfigs(Map<String, DspConfigNode> configData) {
        // The first successful store wins: once a non-empty map is held, later results, including
        // those from overlapping init calls, are dropped.
        if (isParsed()) {
            return;
        }
        // A null or empty result stores nothing and sends no notification, so isParsed stays false
        // and a later init will parse the file again.
        if (configData != null && !configData.isEmpty()) {
            // Copying into a ConcurrentHashMap keeps the stored map separate from the parser's map
            // and allows reads from any thread.
            Map<String, DspConfigNode> nodes = new ConcurrentHashMap<>();
            nodes.putAll(configData);
            sConfigNodes = nodes;
            //notify observers
            ObserverManager.getInstance().notifyObservers("mtb.observer.dsp_file_parse_action");
        }
    }

    /**
     * 初始化广告服务配置代理
     *
     * @param callback 配置是否成功回调
     */
    public static void init(final ConfigResultCallback callback) {
        if (DEBUG) {
            LogUtils.debug(TAG, "init");
        }
        if (!isParsed()) {
            if (DEBUG) {
                LogUtils.debug(TAG, "sConfigFileName = " + adConfigFileName);
            }
            // The file name is read now, so it must be assigned before init is called; changing it
            // later has no effect on this task.
            ConfigParseTask configParseTask = new ConfigParseTask(adConfigFileName, new ConfigParseCallback() {
                @Override
                public void onParsed(Map<String, DspConfigNode> configData) {
                    if (DEBUG) {
                        LogUtils.debug(TAG, "onParseCompleted() called with: configData = [" + configData + "]");
                    }
                    //解析完成存入内存
                    storeConfigs(configData);
                    // Runs on the executor thread, not the caller's; the result is true only if
                    // this parse or an earlier one left non-empty data.
                    if (callback != null) {
                        callback.onResult(isParsed());
                    }
                }
            });
            sExecutor.execute(configParseTask);

        } else {
            // When the data is already parsed, the callback is answered synchronously on the
            // calling thread.
            if (callback != null) {
                callback.onResult(isParsed());
            }
        }
    }

    /**
     * 通过adConfigId获取DspConfigNode
     */
    public static DspConfigNode getConfigNode(final String adConfigId) {
        if (TextUtils.isEmpty(adConfigId) || !isParsed()) {
            if (DEBUG) {
                LogUtils.debug(TAG, "getConfigNode adConfigId is empty = " + TextUtils.isEmpty(adConfigId));
            }
            return null;
        }
        DspConfigNode baseNode = sConfigNodes.get(adConfigId);
        DspConfigNode rtnNode = null;
        if (baseNode != null) {
            try {
                // A clone is returned so callers can change the node and its node list without
                // touching the stored entry; the DspNode items themselves are shared.
                rtnNode = baseNode.clone();
            } catch (CloneNotSupportedException e) {
                LogUtils.printStackTrace(e);
            }
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "getConfigNode rtn == null = " + (rtnNode == null));
        }
        return rtnNode;
    }

    /**
     * 根据一个广告位id，查找到对应的AdConfigId
     */
    public static String getAdConfigId(final String adPositionId) {
        if (DEBUG) {
            LogUtils.debug(TAG, "getAdConfigId adPositionId= " + adPositionId);
        }
        if (!isParsed()) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] getAdConfigId() for adPositionId = " + adPositionId + ", NOT PARSED");
            }
            return null;
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "[CPMTest] getAdConfigId() for adPositionId = " + adPositionId);
        }
        // Linear scan over every entry. If several configs share a position id, which key comes
        // back depends on ConcurrentHashMap's unspecified iteration order.
        for (Map.Entry<String, DspConfigNode> entry : sConfigNodes.entrySet()) {
            DspConfigNode node = entry.getValue();
            String key = entry.getKey();
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] getAdConfigId() for key = " + key + ", node = " + node);
            }
            if (node != null && node.mAdPositionId != null && node.mAdPositionId.equals(adPositionId)) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[CPMTest] getAdConfigId() find node for adPositionId = " + adPositionId
                            + ", key = " + key);
                }
                return key;
            }
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "[CPMTest] getAdConfigId() find NO node for adPositionId = " + adPositionId);
        }

        return null;
    }

    /**
     * 通过AdConfigId获得
     */
    public static String getAdPositionId(final String adConfigId) {
        // Returns "-1" when the config id is empty or unknown, or when parsing has not finished.
        DspConfigNode node = getConfigNode(adConfigId);
        if (node != null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "getAdPositionId node.adPositionId:" + node.mAdPositionId);
            }
            return node.mAdPositionId;
        }

        return "-1";
    }


    /**
     * 通过adPositionId获取AdToken配置文件的当前节点对象
     */
    public static DspConfigNode getConfigNodeByPosition(final String adPositionId) {
        // A null config id from a failed lookup makes getConfigNode return null through its empty
        // check.
        String adConfigId = getAdConfigId(adPositionId);
        return getConfigNode(adConfigId);
    }

    /**
     * 判断解析结果是否存在
     *
     * @return 是否存在解析结果
     */
    private static boolean isParsed() {
        if (DEBUG) {
            LogUtils.debug(TAG, "isParsed is " + (sConfigNodes != null && !sConfigNodes.isEmpty()));
        }

        return !(sConfigNodes == null || sConfigNodes.isEmpty());
    }

    /**
     * 是否等待广告加载完成
     */
    public static boolean isWaitLoad(String adPositionId) {
        DspConfigNode node = getConfigNodeByPosition(adPositionId);
        if (node != null) {
            return node.mWaitload;
        }
        // With no config for the position, the default is to wait for loading.
        return true;
    }

    /**
     * 功控关闭的广告位不请求
     */
    public static boolean isPositionBlocked(String adPositionId) {
        return !SettingsManager.isAdOpen(adPositionId);
    }

	/**
	 * 是否是激励视频类型
	 */
	public static boolean isRewardAd(String adPositionId) {
		DspConfigNode node = getConfigNodeByPosition(adPositionId);
		if (node != null) {
			return node.mIsRewardAd;
    }
		return false;
	}

    /**
     * 获取动画类型
     */
    public static String getAnimator(String adPositionId) {
        DspConfigNode node = getConfigNodeByPosition(adPositionId);
        if (node != null) {
            // An empty animator in the config falls back to "fade_in", as does a missing node.
            return !TextUtils.isEmpty(node.mAnimator) ? node.mAnimator : "fade_in";
        }
        return "fade_in";
    }

    /**
     * 返回所有主广告位的配置数据数组
     */
    public static List<DspConfigNode> getMainAdConfigs() {
        if (!isParsed()) {
            return null;
        }
        // Returns the stored nodes themselves rather than clones, so changes made by callers show
        // up in later lookups of the same entries. The result is null before parsing, and an empty
        // list when no node is a main ad.
        List<DspConfigNode> mainAdConfigs = new ArrayList<>(sConfigNodes.size());
        for (Map.Entry<String, DspConfigNode> entry : sConfigNodes.entrySet()) {
            DspConfigNode node = entry.getValue();
            if (node.mIsMainAd) {
                mainAdConfigs.add(node);
            }
        }
        return mainAdConfigs;
    }
}
