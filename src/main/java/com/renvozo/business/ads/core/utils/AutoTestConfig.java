/*
 * Reads optional test settings from ConfigForMTB.xml at the root of external storage into a
 * singleton. loadConfig walks the XML with a pull parser. For each start tag whose first attribute
 * names a known setting, it reads the tag's text and applies it: a static debug flag, the
 * analytics report time, the material cache size, or the big-data test flag. If storage is removed
 * or unmounted, or the file is missing, every setting stays unchanged. A value that fails to parse
 * is logged and skipped.
 */
package com.renvozo.business.ads.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import com.renvozo.business.ads.analytics.common.AnalyticsConfig;
import com.renvozo.business.ads.core.material.MaterialCacheUtils;
import com.renvozo.business.ads.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 处理自动化测试参数配置相关的类
 */

@SuppressLint({"LogUtilsNotUsed", "LogWrongUsed"})
public class AutoTestConfig {

    // Static and public, so it is read without the instance. Together with isDebug it gates the
    // Log.i lines below, so a DebugModel tag only affects logging for settings that come after it
    // in the file.
    public static boolean debugModel = false; // 是否测试模式
    private boolean bigDataAutoTest; // 是否为大数据自动化测试

    private AutoTestConfig() {
    }

    // The holder class is initialized on the first getInstance call, and class initialization
    // makes that creation thread-safe.
    private static class SingletonHolder {
        private static AutoTestConfig instance = new AutoTestConfig();
    }

    public static AutoTestConfig getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 加载配置
     */
    public void loadConfig(Context context, boolean isDebug) {
        InputStream is = null;
        try {
            // This holds the storage state, not a path. Only the removed and unmounted states stop
            // loading; other states fall through to the file existence check.
            String rootDir = Environment.getExternalStorageState();
            // 自动化测试用到的配置文件路径
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + "ConfigForMTB.xml";
            // 检查外部存储状态及配置文件是否存在
            if (rootDir.equals(Environment.MEDIA_REMOVED) || rootDir.equals(Environment.MEDIA_UNMOUNTED)
                    || !(new File(path)).exists()) {
                return;
            }
            is = new FileInputStream(path);

            // 获取 XML 解析器
            XmlPullParser parser = Xml.newPullParser(); // 获取 XmlPullParser 的实例
            parser.setInput(is, null); // 设置输入流和编码,参数(输入流,编码方式)。
            // Event Type 的值
            // START_DOCUMENT 0
            // END_DOCUMENT 1
            // START_TAG 2
            // END_TAG 3
            // TEXT 4
            try {
                // 获取事件类型
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            // Only the first attribute is checked, whatever its name, so the
                            // setting key must be the tag's first attribute, as in <item
                            // key="ReportTime">60</item>.
                            if (parser.getAttributeCount() > 0) {
                                String attrType = parser.getAttributeValue(0);
                                if ("DebugModel".equals(attrType)) {
                                    // 获取 debug 调试开关参数
                                    String text = parser.nextText();
                                    try {
                                        // parseBoolean returns true only for "true" in any case
                                        // and never throws, so any other text turns the flag off.
                                        debugModel = Boolean.parseBoolean(text);
                                        if (debugModel || isDebug) {
                                            Log.i("AutoTestConfig", "debugModel = [" + text + "]");
                                        }
                                    } catch (Exception e) {
                                        LogUtils.logException(e);
                                    }
                                } else if ("ReportTime".equals(attrType)) {
                                    String text = parser.nextText();
                                    try {
                                        // A non-integer value throws NumberFormatException, which
                                        // is logged and leaves the report time as it was.
                                        AnalyticsConfig.setReportTime(Integer.parseInt(text));
                                        if (debugModel || isDebug) {
                                            Log.i("AutoTestConfig", "ReportTime = ["
                                                    + Integer.parseInt(text) + "]");
                                        }
                                    } catch (Exception e) {
                                        LogUtils.logException(e);
                                    }
                                } else if ("MaterialCache".equals(attrType)) {
                                    String text = parser.nextText();
                                    try {
                                        int cache = Integer.parseInt(text);
                                        if (cache > 0) {
                                            // Applies only to positive values, in MB, to the
                                            // default material cache.
                                            MaterialCacheUtils.setLRUCacheSize(context, cache * 1024L * 1024, null);
                                        }
                                        if (debugModel || isDebug) {
                                            Log.i("AutoTestConfig", "MaterialCache = [" + cache + "]");
                                        }
                                    } catch (Exception e) {
                                        LogUtils.logException(e);
                                    }
                                } else if ("BigDataAutoTest".equals(attrType)) {
                                    String text = parser.nextText();
                                    try {
                                        // Read back through isBigDataAutoTest.
                                        bigDataAutoTest = Boolean.parseBoolean(text);
                                        if (debugModel || isDebug) {
                                            Log.i("AutoTestConfig", "isAutoTestForBigData = ["
                                                    + bigDataAutoTest + "]");
                                        }
                                    } catch (Exception e) {
                                        LogUtils.logException(e);
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
            // Runs after the loop, whether it reached the end of the document or was stopped by a
            // logged exception. Anything it throws goes to the outer catch.
            parser.nextTag();
        } catch (Exception e2) {
            LogUtils.logException(e2);
        } finally {
            // Closes the stream on every path that opened it, including parse failures.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtils.logException(e);
                }
            }
        }
    }

    /**
     * 是否处于大数据自动化测试流程中
     */
    public boolean isBigDataAutoTest() {
        return bigDataAutoTest;
    }
}
