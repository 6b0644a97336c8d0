/*
 * Describes one CPM scheduling round: a position, preload flags, how many DSPs may be scheduled at
 * once, and an ordered list of per-DSP Config objects. Builder is the only way to fill it; it
 * writes the private fields directly and build returns that same instance. Each Config keeps a
 * back reference to its ConfigInfo, reads its settings from a ConfigArgs, and records per-DSP
 * progress in a mutable data type and success flags.
 */
package com.renvozo.business.ads.core.cpm.config;

import android.text.TextUtils;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.dsp.AbsRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次 Cpm 调度的配置：广告位、并发数，以及按优先级排列的各 Dsp 配置
 */
public class ConfigInfo {
    private String adPositionId;
    private boolean preload;
    /**
     * Set only by Builder.setUsePreload; nothing resets it.
     */
    private String usePreload = "";
    /**
     * Never below 1, since the default is 1 and the builder clamps smaller values.
     */
    private int maxScheduleCount = 1;
    private final List<Config> configList = new ArrayList<>();

    public String getAdPositionId() {
        return adPositionId;
    }

    public boolean isPreload() {
        return preload;
    }

    /**
     * 内存缓存 key 的一部分：使用预加载时为 "preload"
     */
    public String getUsePreload() {
        return usePreload;
    }

    public int getMaxScheduleCount() {
        return maxScheduleCount;
    }

    public List<Config> getConfigList() {
        // Returns the live list, so changes made by a caller alter this configuration.
        return configList;
    }

    public static class Builder {
        private final ConfigInfo info = new ConfigInfo();

        public Builder setUsePreload() {
            info.usePreload = "preload";
            return this;
        }

        public Builder setMaxScheduleCount(int maxScheduleCount) {
            // Example: 0 and -3 both become 1, while 4 stays 4.
            info.maxScheduleCount = Math.max(1, maxScheduleCount);
            return this;
        }

        public Builder setAdPositionId(String adPositionId) {
            info.adPositionId = adPositionId;
            return this;
        }

        public Builder setPriorityList(List<ConfigArgs> argsList, MtbClickCallback clickCallback) {
            // Replaces rather than appends, so a second call keeps only its own list. Null entries
            // are skipped, a null list leaves no DSPs, and the input order is kept.
            info.configList.clear();
            if (argsList != null) {
                for (ConfigArgs args : argsList) {
                    if (args != null) {
                        // Every Config shares this ConfigInfo and the same click callback.
                        info.configList.add(new Config(info, args, clickCallback));
                    }
                }
            }
            return this;
        }

        public Builder setIsPreload(boolean preload) {
            info.preload = preload;
            return this;
        }

        /**
         * Returns the builder's own instance, so setter calls made after build still change the
         * built object.
         */
        public ConfigInfo build() {
            return info;
        }
    }

    /**
     * 单个 Dsp 的调度配置
     */
    public static class Config {
        private final ConfigInfo configInfo;
        private final ConfigArgs args;
        private final MtbClickCallback clickCallback;
        private int dataType = 1;
        /**
         * volatile, so a flag written on one thread is seen by other threads without locking.
         */
        private volatile boolean networkSuccessFlag;
        private volatile boolean materialSuccessFlag;

        Config(ConfigInfo configInfo, ConfigArgs args, MtbClickCallback clickCallback) {
            this.configInfo = configInfo;
            this.args = args;
            this.clickCallback = clickCallback;
        }

        public ConfigInfo getConfigInfo() {
            return configInfo;
        }

        public AbsRequest getAbsRequest() {
            return args.request;
        }

        /**
         * 广告来源标签，如 gdt、dfp
         */
        public String getDspName() {
            return args.adNetwork;
        }

        public String getConfigDsp() {
            // Prefers specialDsp: adNetwork "n1" with a null or empty specialDsp gives "n1", and
            // with specialDsp "s1" gives "s1".
            return TextUtils.isEmpty(args.specialDsp) ? args.adNetwork : args.specialDsp;
        }

        public SyncLoadParams getSyncLoadParams() {
            return args.syncLoadParams;
        }

        public MtbClickCallback getMtbClickCallback() {
            return clickCallback;
        }

        public String getlruId() {
            // Uses the LRU type from the load parameters, or "default" when there are none.
            return args.syncLoadParams != null ? args.syncLoadParams.getLruType() : "default";
        }

        /**
         * 请求超时（毫秒）
         */
        public double getTimeout() {
            return args.timeout;
        }

        public double getCacheTime() {
            return args.cacheTime;
        }

        /**
         * 内存缓存有效期（秒）
         */
        public int getExpireTime() {
            // The cast truncates toward zero, so a cacheTime of 59.9 gives 59.
            return (int) args.cacheTime;
        }

        public int getDataType() {
            return dataType;
        }

        public void setDataType(int dataType) {
            this.dataType = dataType;
        }

        public boolean isNetworkSuccessFlag() {
            return networkSuccessFlag;
        }

        public void setNetworkSuccessFlag(boolean networkSuccessFlag) {
            this.networkSuccessFlag = networkSuccessFlag;
        }

        public void setMaterialSuccessFlag(boolean materialSuccessFlag) {
            this.materialSuccessFlag = materialSuccessFlag;
        }

        @Override
        public String toString() {
            // Reads the position from the owning ConfigInfo's private field, which is legal
            // because Config is nested inside it.
            return "Config{dspName='" + getDspName() + "', position=" + configInfo.adPositionId + ", dataType=" + dataType + '}';
        }
    }
}
