/*
 * Saves a Business configuration as JSON in a file under the app's files directory, reads it back,
 * and can instead read a default copy bundled as an asset. Writing serializes with Gson and stores
 * the string. Reading opens either the saved file or the asset and passes the stream to parse,
 * which reads it fully, closes it, and deserializes it with Gson. Read and parse failures are
 * logged and give a null result instead of an exception. The two synchronized methods share the
 * class lock, so a write and a typed load of the saved file never overlap.
 */
package com.renvozo.hwbusinesskit.core.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.hwbusinesskit.core.bean.Business;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.library.util.io.FileUtil;
import com.renvozo.library.util.io.StreamUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class LocalConfigHelper {
    private static final String LOCAL_CONFIG_NAME = "hw-business-data";
    private static final String DEFAULT_LOCAL_CONFIG_NAME = "hw-business-config.json";

    /**
     * Uses getFilesDir when it is available; otherwise it builds the /data/data/<package>/files
     * path by hand, so both branches name the same file.
     */
    private static String getLocalConfigFilePath(Context context) {
        String filePath;

        if (context.getFilesDir() != null) {
            filePath = context.getFilesDir() + File.separator + LOCAL_CONFIG_NAME;
        } else {
            filePath = "/data/data/" + context.getApplicationInfo().packageName + "/files/" + LOCAL_CONFIG_NAME;
        }

        return filePath;
    }

    /**
     * 同步函数
     */
    public static synchronized void writeLocalConfig(Context context, final Gson gson, final Business hwBusiness) {
        // A null business writes nothing and leaves any saved file unchanged.
        if (null == hwBusiness) {
            return;
        }

        String jsonStr = gson.toJson(hwBusiness);
        String oldFilePath = getLocalConfigFilePath(context);
        FileUtil.writeString(jsonStr, oldFilePath);
    }

    /**
     * Returns the open stream, or null if opening fails; the caller owns the stream and must close
     * it.
     */
    public static InputStream loadLocalConfig(Context context) {
        InputStream localConfigInputStream = null;
        try {
            localConfigInputStream = StreamUtil.openFile(LocalConfigHelper.getLocalConfigFilePath(context));
        } catch (IOException e) {
            TestLog.log(e);
        }

        return localConfigInputStream;
    }

    /**
     * Same contract as above but for the bundled asset: null when there is no asset manager or the
     * asset can't be opened.
     */
    public static InputStream loadDefaultLocalConfig(Context context) {
        InputStream localConfigInputStream = null;
        AssetManager assetManager = context.getAssets();
        if (assetManager != null) {
            try {
                localConfigInputStream = StreamUtil.openAsset(assetManager, DEFAULT_LOCAL_CONFIG_NAME);
            } catch (IOException e) {
                TestLog.log(e);
            }
        }

        return localConfigInputStream;
    }

    /**
     * 同步函数
     */
    public static synchronized Business loadLocalConfig(Context context, Gson gson) {
        InputStream localConfigInputStream = null;
        try {
            localConfigInputStream = StreamUtil.openFile(getLocalConfigFilePath(context));
        } catch (IOException e) {
            TestLog.log(e);
        }

        // A missing or unreadable file gives a null stream, which parse turns into a null result.
        return parse(gson, localConfigInputStream);
    }

    public static Business parse(Gson gson, InputStream localConfigInputStream) {
        if (localConfigInputStream == null) {
            return null;
        }

        String localConfigStr = null;
        try {
            localConfigStr = StreamUtil.readString(localConfigInputStream);
        } catch (IOException e) {
            TestLog.log(e);
        } finally {
            // Closing in finally releases the stream even when reading throws.
            StreamUtil.close(localConfigInputStream);
        }

        // Empty or unread content returns null without calling Gson.
        if (TextUtils.isEmpty(localConfigStr)) {
            return null;
        }

        Business hwBusiness = null;
        try {
            hwBusiness = gson.fromJson(localConfigStr, Business.class);
        } catch (Exception e) {
            TestLog.log("本地配置解析失败");
            TestLog.log(e);
        }

        return hwBusiness;
    }

    /**
     * Reads only the bundled asset, which writeLocalConfig never writes, and takes no lock.
     */
    public static Business loadDefaultLocalConfig(Context context, Gson gson) {
        InputStream localConfigInputStream = null;
        AssetManager assetManager = context.getAssets();
        if (assetManager != null) {
            try {
                localConfigInputStream = StreamUtil.openAsset(assetManager, DEFAULT_LOCAL_CONFIG_NAME);
            } catch (IOException e) {
                TestLog.log(e);
            }
        }

        return parse(gson, localConfigInputStream);
    }
}
