/*
 * Holds the app id, position id, ui type and position for one Tencent ad request, with a validity
 * check, a shallow clone and debug text.
 */
package com.renvozo.business.ads.tencent;

import com.renvozo.business.ads.utils.StringUtils;

public class TencentProperties implements Cloneable{

    /**
     * 账号ID
     */
    public String appId;
    /**
     * 广告位ID
     */
    public String posId;
    /**
     * 样式ID
     */
    public String uiType;

    public String position;

    /**
     * Invalid when any of appId, posId or uiType is empty; position is not checked, so an empty
     * position still passes.
     */
    public boolean isInvalid() {
        return StringUtils.anyEmpty(appId, posId, uiType);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "TencentProperties{" +
                "mTencentAppID='" + appId + '\'' +
                ", mTencentPosID='" + posId + '\'' +
                ", mUiType='" + uiType + '\'' +
                ", mPosition=" + position +
                '}';
    }
}
