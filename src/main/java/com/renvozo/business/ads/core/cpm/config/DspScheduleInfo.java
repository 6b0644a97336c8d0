/*
 * Tracks the scheduling state of each DSP in one round. getInstance builds one DspSchedule per
 * Config of a ConfigInfo, in the same order, and each schedule carries its state and the
 * IExecutable later attached to it.
 */
package com.renvozo.business.ads.core.cpm.config;

import com.renvozo.business.ads.core.cpm.callback.IExecutable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次 Cpm 调度中每个 Dsp 的调度状态，顺序即优先级
 */
public class DspScheduleInfo {
    private final List<DspSchedule> scheduleList = new ArrayList<>();

    private DspScheduleInfo() {
    }

    public static DspScheduleInfo getInstance(ConfigInfo configInfo) {
        DspScheduleInfo info = new DspScheduleInfo();
        // Each call makes a new info; a ConfigInfo without configs gives an empty list.
        for (ConfigInfo.Config config : configInfo.getConfigList()) {
            info.scheduleList.add(new DspSchedule(config));
        }
        return info;
    }

    public List<DspSchedule> getScheduleList() {
        return scheduleList;
    }

    public static class DspSchedule {
        /**
         * These numbers are separate from the CpmAd state names in Constants, where index 2 names
         * CANCEL.
         */
        public static final int IDLE = 0, RUNNING = 1, SUCCESS = 2, FAIL = 3;
        private final ConfigInfo.Config config;
        private IExecutable executable;
        /**
         * Every schedule starts IDLE, and setState accepts any int without checking it.
         */
        private int state = IDLE;

        DspSchedule(ConfigInfo.Config config) {
            this.config = config;
        }

        public ConfigInfo.Config getConfig() {
            return config;
        }

        public IExecutable getExecutable() {
            return executable;
        }

        public void setExecutable(IExecutable executable) {
            this.executable = executable;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        @Override
        public String toString() {
            return "DspSchedule{config=" + config + ", state=" + state + '}';
        }
    }
}
