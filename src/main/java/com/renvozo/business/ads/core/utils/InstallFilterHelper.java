package com.renvozo.business.ads.core.utils;

import com.renvozo.business.ads.core.StartupAdClient;

/**
 * 过滤辅助类
 */

public class InstallFilterHelper {
    /**
     * 根据 position_id 来判断数据是不是重复
     */
    public static boolean isFiltered(String positionId) {
        // Filtered means the position id matches the one StartupAdClient already holds.
        boolean isAlreadyShow = StartupAdClient.getInstance().isSamePositionId(positionId);
        // 如果本次请求到广告的 postion_id 和缓存的 postion_id 相同
        return isAlreadyShow;
    }
}
