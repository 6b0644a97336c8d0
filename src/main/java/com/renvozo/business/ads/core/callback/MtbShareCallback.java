/*
 * Share hooks implemented by the app's share module; they mirror Activity lifecycle, new-intent
 * and result callbacks, plus onItemClick carrying the chosen ShareInfo.
 */
package com.renvozo.business.ads.core.callback;

import android.content.Context;
import android.content.Intent;

import com.renvozo.business.ads.core.bean.ShareInfo;

/**
 * 广告分享，由应用的分享模块实现
 */
public interface MtbShareCallback {
    void onCreate(Context context, Intent intent);

    void onDestroy(Context context);

    void onNewIntent(Context context, Intent intent);

    void onActivityResultCallback(Context context, int requestCode, int resultCode, Intent data);

    void onItemClick(Context context, ShareInfo shareInfo);
}
