/*
 * Static accessors that write camera settings to the camera_setting prefs table; the preview ratio
 * is stored as the enum's name.
 */
package com.renvozo.makeupcamera.util;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.data.PrefsUtil;

/**
 * 相机设置（"camera_setting" 表）
 */
public class CameraPreferences {

    private static final String TABLE = "camera_setting";

    public static void setFirstOpen(boolean firstOpen) {
        PrefsUtil.putBoolean(TABLE, "FIRST_OPEN", firstOpen);
    }

    public static void setPreviewRatio(CamProperty.PreviewRatio ratio) {
        PrefsUtil.putString(TABLE, "PREVIEW_RATIO", ratio.name());
    }

    /**
     * 拍摄设置回到默认，首次打开标记保留
     */
    public static void resetSettings() {
        // Writing null affects only PREVIEW_RATIO, while clearPreferences wipes the whole table,
        // FIRST_OPEN included.
        PrefsUtil.putString(TABLE, "PREVIEW_RATIO", null);
    }

    public static void clearPreferences() {
        PrefsUtil.clear(BaseApplication.getApplication(), TABLE);
    }
}
