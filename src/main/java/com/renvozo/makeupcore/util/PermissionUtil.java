/*
 * Three entry points each ask for a fixed set of permissions. A shared helper drops the ones
 * already granted and sends the rest in one system request, so nothing is asked when all are held.
 */
package com.renvozo.makeupcore.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：只申请尚未授予的权限
 */
public class PermissionUtil {

    private static final int REQUEST_CODE = 0x101;

    /**
     * 启动时：存储和设备信息权限
     */
    public static void checkPermissions(Activity activity) {
        request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 打开其它页面时：存储权限
     */
    public static void onActivityStart(Activity activity) {
        request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 打开相机时：相机和存储权限
     */
    public static void onCameraStart(Activity activity) {
        request(activity, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void request(Activity activity, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // For example, with storage granted and phone state missing, checkPermissions requests
        // only READ_PHONE_STATE. The results reach the activity under REQUEST_CODE.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
