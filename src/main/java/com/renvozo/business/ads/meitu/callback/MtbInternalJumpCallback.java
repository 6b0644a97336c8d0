/*
 * Asks the host app to handle an in-app scheme for an ad position, and returns whether it could.
 */
package com.renvozo.business.ads.meitu.callback;

import android.content.Context;

/**
 * 应用内置 scheme 跳转，返回应用能否处理
 */
public interface MtbInternalJumpCallback {
    boolean onInternalJump(Context context, String adPositionId, String scheme);
}
