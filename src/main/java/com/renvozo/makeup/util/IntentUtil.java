/*
 * Reads app-specific data from incoming intents. It maps the two makeup actions to type codes,
 * parses a numeric result query parameter, and extracts file paths from the data URI, a query
 * parameter or a shared stream.
 */
package com.renvozo.makeup.util;

import android.content.Intent;
import android.net.Uri;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.io.FileUtil;
import com.renvozo.makeupcore.util.UriUtil;

/**
 * intent工具类
 */
public class IntentUtil {

    /**
     * 获取intent的类型
     */
    public static int getIntentType(Intent intent) {
        //默认无效
        int type = -1;
        // Returns -1 for a null intent, a missing action or any other action; MAKEUPBEAUTY gives 1
        // and ONEKEYMAKEUPBEAUTY gives 2.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            if ("com.renvozo.makeup.intent.action.MAKEUPBEAUTY".equals(action)) {
                type = 1;
            } else if ("com.renvozo.makeup.intent.action.ONEKEYMAKEUPBEAUTY".equals(action)) {
                type = 2;
            }
        }
        return type;
    }

    /**
     * 获取intent中额外存放的result的值
     */
    public static int getResultCode(Intent intent) {
        // A null intent, a missing data URI or a missing result parameter all give 0.
        if (intent == null) {
            return 0;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return 0;
        }
        String rst = uri.getQueryParameter("result");
        Debug.log("IntentUtil", "localUri =" + uri + "==rst=" + rst);
        if (rst == null) {
            return 0;
        }
        // A non-numeric value, such as result=ok, throws NumberFormatException to the caller.
        return (Integer.parseInt(rst));
    }

    public static String getMakeupData(Intent intent) {
        // The intent must not be null; for any action besides the two makeup actions, the URI
        // passed to UriUtil.getPath is null.
        String action = intent.getAction();
        Uri uri = null;
        if ("com.renvozo.makeup.intent.action.MAKEUPBEAUTY".equals(action)
                || "com.renvozo.makeup.intent.action.ONEKEYMAKEUPBEAUTY".equals(action)) {
            uri = intent.getData();
        }

        return UriUtil.getPath(uri);
    }

    public static String getPathParam(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            try {
                // The path is returned only when that file exists; otherwise the result is null,
                // and any exception is printed.
                String path = uri.getQueryParameter("path");
                if (FileUtil.isFileExist(path)) {
                    return path;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getFilePathFromIntent(Intent intent) {
        Uri uri = null;
        String action = intent.getAction();
        // VIEW, EDIT and the custom edit action take the path from the data URI, and SEND takes it
        // from EXTRA_STREAM; for any other action, a null URI is passed on.
        if (Intent.ACTION_VIEW.equals(action)) {
            uri = intent.getData();
        } else if (Intent.ACTION_SEND.equals(action)) {
            uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        } else if (Intent.ACTION_EDIT.equals(action) || "com.renvozo.makeup.intent.action.MEIOS_EDIT".equals(action)) {
            uri = intent.getData();
        }
        return UriUtil.getPath(uri);
    }
}
