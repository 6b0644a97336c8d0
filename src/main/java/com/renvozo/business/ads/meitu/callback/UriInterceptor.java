/*
 * Lets the host app take over a web link; returning true means the app handled it.
 */
package com.renvozo.business.ads.meitu.callback;

import android.content.Context;

/**
 * 应用拦截网页链接，返回 true 表示已处理
 */
public interface UriInterceptor {
    boolean intercept(Context context, String uri);
}
