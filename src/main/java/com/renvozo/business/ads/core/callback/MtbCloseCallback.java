/*
 * Notified with the clicked view when an ad's close button is tapped.
 */
package com.renvozo.business.ads.core.callback;

import android.view.View;

/**
 * 广告关闭按钮点击
 */
public interface MtbCloseCallback {
    void onCloseClick(View view);
}
