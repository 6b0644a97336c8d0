/*
 * Camera property enums; the preview ratio has one value, FULL_SCREEN.
 */
package com.renvozo.makeupcamera.util;

public class CamProperty {

    public enum PreviewRatio {
        FULL_SCREEN
    }
}
