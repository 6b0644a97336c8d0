package com.renvozo.business.ads.core.cpm.config;

/**
 * Cpm 常量
 */
public final class Constants {
    /**
     * CpmAd 各状态的名称，下标即状态值
     */
    public static final String[] CPM_AGENT_STATE = {"IDLE", "RUNNING", "CANCEL", "SUCCESS", "FAIL", "DESTROY"};
}
