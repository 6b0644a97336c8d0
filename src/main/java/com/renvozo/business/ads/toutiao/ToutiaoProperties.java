/*
 * Holds one DSP slot's settings. It counts as valid only when appId, posId and uiType are all
 * non-empty. clone is Object's field-by-field copy, which gives an independent copy because every
 * field is a String or an int.
 */
package com.renvozo.business.ads.toutiao;

import com.renvozo.business.ads.utils.StringUtils;

/**
 * 穿山甲 DSP config 配置信息
 */
public class ToutiaoProperties implements Cloneable {

    public String appId; // App ID

    public String posId; // 代码位ID

    public String uiType; // dsp 展示类型

    public String position; // 广告位id

    public int adType;

    public boolean isValid() {
        return StringUtils.allNotEmpty(appId, posId, uiType);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "ToutiaoProperties{" +
                "mToutiaoAppID='" + appId + '\'' +
                ", mToutiaoPosID='" + posId + '\'' +
                ", mUiType='" + uiType + '\'' +
                ", mPosition=" + position +
                ", mAdType=" + adType +
                '}';
    }
}
