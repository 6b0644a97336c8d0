package com.renvozo.business.ads.meitu.jump;

import android.content.Context;
import android.net.Uri;

import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.business.ads.meitu.callback.MtbJumpCallback;

/**
 * 跳转工具类
 */
public final class AdSettingJumper {

    /**
     * 交给 App 注册的跳转回调处理
     *
     * @param context 调用跳转的上下文
     * @param url     跳转链接
     * @param pageUri 包含跳转信息的URI，包括页面 ID、跳转链接等
     */
    public static void launchInternalBrowser(Context context, String url, Uri pageUri) {
        MtbJumpCallback settingJumper = MtbAdSetting.getInstance().getJumpCallback();
        // Without a registered jump callback this does nothing and the jump is dropped.
        if (settingJumper != null) {
            settingJumper.onJump(context, url, pageUri);
        }
    }
}
