/*
 * Holder of the values passed to CameraRouter.startCamera, which does not read them.
 */
package com.renvozo.makeupcore.modular.extra;

/**
 * 打开相机的参数
 */
public class CameraExtra {
    public int mWhat;
    public String mStatisticFrom;
}
