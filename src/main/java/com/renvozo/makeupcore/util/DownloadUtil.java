/*
 * For users outside mainland China, as RegionUtil reports, a page download opens in a browser the
 * system chooses and counts as handled. Otherwise it returns false.
 */
package com.renvozo.makeupcore.util;

import com.renvozo.library.application.BaseApplication;

/**
 * 网页下载：海外版交给浏览器（与应用内下载回调同一规则），其它版本由网页自己的下载处理
 */
public class DownloadUtil {

    /**
     * @return true 已处理
     */
    public static boolean interceptDownload(String url) {
        if (RegionUtil.isOverseas()) {
            BrowserUtil.openUrl(BaseApplication.getApplication(), url, "");
            return true;
        }
        return false;
    }
}
