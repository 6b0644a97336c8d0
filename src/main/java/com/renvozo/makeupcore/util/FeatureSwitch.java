/*
 * Fixed switch that returns true and reads no stored state.
 */
package com.renvozo.makeupcore.util;

/**
 * 启动时无网络提示的开关，这一版打开
 */
public class FeatureSwitch {

    public static boolean isEnabled() {
        return true;
    }
}
