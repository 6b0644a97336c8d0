/*
 * Serializable holder of the startup position's per-platform unit ids, one app id and two UI
 * types. The fields are public, and each getter returns its field unchanged.
 */
package com.renvozo.business.ads.core.dsp.adconfig;

import java.io.Serializable;

/**
 * 开屏广告位各三方平台的配置（由接入方经 StartupAdClient.setDspConfigNode 提供）
 */
public class StartupDspConfigNode implements Serializable {
    /**
     * Kept fixed so that instances serialized earlier still deserialize while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Unset ids stay as empty strings, not null.
     */
    public String dfpUnitId = "";
    public String dfpHKUnitId = "";
    public String dfpMOUnitId = "";
    public String dfpTwUnitId = "";
    public String admobUnitId = "";
    /**
     * Only the two UI type fields default to a non-empty value.
     */
    public String admobUiType = "ui_type_splash";
    public String gdtAppId = "";
    public String gdtUnitId = "";
    public String gdtUiType = "ui_type_splash";

    public String getDfpUnitId() {
        return dfpUnitId;
    }

    public String getDfpHKUnitId() {
        return dfpHKUnitId;
    }

    public String getDfpMOUnitId() {
        return dfpMOUnitId;
    }

    public String getDfpTwUnitId() {
        return dfpTwUnitId;
    }

    public String getAdmobUnitId() {
        return admobUnitId;
    }

    public String getAdmobUiType() {
        return admobUiType;
    }

    public String getGdtAppId() {
        return gdtAppId;
    }

    public String getGdtUnitId() {
        return gdtUnitId;
    }

    public String getGdtUiType() {
        return gdtUiType;
    }
}
