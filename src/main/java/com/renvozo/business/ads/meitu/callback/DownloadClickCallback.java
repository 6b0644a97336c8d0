/*
 * Receives a click on a download ad element, with the clicked view and its event parameters.
 */
package com.renvozo.business.ads.meitu.callback;

import android.view.View;

import java.util.Map;

/**
 * 下载类广告元素的点击
 */
public interface DownloadClickCallback {
    void onClick(View view, Map<String, String> eventParams);
}
