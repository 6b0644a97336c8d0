/*
 * Lets the host app download the promoted install package from a URL, with extra processing data
 * as a URI.
 */
package com.renvozo.business.ads.meitu.callback;

import android.content.Context;
import android.net.Uri;

/**
 * 由应用下载广告推广的安装包
 */
public interface MtbDownloadCallback {
    void onDownload(Context context, String downloadUrl, Uri processData);
}
