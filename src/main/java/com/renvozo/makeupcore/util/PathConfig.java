package com.renvozo.makeupcore.util;

import android.os.Environment;

/**
 * 固定目录
 */
public class PathConfig {

    /** 下载的安装包存放在系统的下载目录 */
    public static final String DOWNLOAD_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
}
