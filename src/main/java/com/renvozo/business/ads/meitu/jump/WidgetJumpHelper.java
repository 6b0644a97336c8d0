/*
 * Turns ad click links, which carry their settings as Uri query parameters, into navigation: an
 * in-SDK web page (optionally with an app download model), a deeplink intercept dialog, or a
 * fallback to a backup URL. jumpAppFeature is the entry for app-feature links. An empty
 * jump_scheme goes straight to jumpBackupUrl. A filtered position hands a DeeplinkJumpParams to
 * StartupAdClient and ends the countdown or top view. Otherwise the dialog opens, and its callback
 * logs analytics on success or falls back to the backup URL on failure. block_level feeds both the
 * intercept switch and the dialog type, through SettingsManager; no mutable state is shared, since
 * everything travels through arguments.
 */
package com.renvozo.business.ads.meitu.jump;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.advertiseweb.callback.JumpDeepLinkCallBack;
import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.analytics.AnalyticsUrlHelper;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.agent.settings.SettingsManager;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.topview.TopViewManager;
import com.renvozo.business.ads.core.utils.InstallFilterHelper;
import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.business.ads.meitu.callback.MtbInternalJumpCallback;
import com.renvozo.business.ads.meitu.ui.widget.SingleMediaViewGroup;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.immersive.ad.MTImmersiveAD;
import com.renvozo.mtcpweb.LaunchWebParams;
import com.renvozo.mtcpweb.constants.ContentType;
import com.renvozo.mtcpweb.entity.AdvertiseWebModel;
import com.renvozo.mtcpweb.entity.WebViewDownloadModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 跳转工具类
 */

public class WidgetJumpHelper {
    /**
     * Copied once when the class loads, so later changes to LogUtils.isEnabled do not change
     * logging here.
     */
    private static final boolean debug = LogUtils.isEnabled;
    private static final String TAG = "MtbWidgetHelper";

    /**
     * 打开拦截弹窗
     *
     * @param context  context
     * @param uri      URI，包含 jump_scheme 和 block_level 等参数
     * @param callBack 拦截弹窗的回调
     */
    public static void openDeeplinkInterceptDialog(final Context context, final Uri uri, JumpDeepLinkCallBack callBack) {
        if (debug) {
            LogUtils.debug(TAG, "openDeeplinkInterceptDialog() called with: " +
                    "context = [" + context + "], uri = [" + uri + "], callBack = [" + callBack + "]");
        }

        // The incoming uri is only a wrapper; the deeplink actually opened is the one carried in
        // its jump_scheme parameter.
        final String jumpScheme = uri.getQueryParameter("jump_scheme");
        // Uri.parse throws on a null string and this is outside the try, so a link without
        // jump_scheme throws to the caller; the SyncLoadParams overload catches it.
        Uri jumpUri = Uri.parse(jumpScheme);
        // A null or empty block_level turns interception off and yields JustJump; these
        // SettingsManager reads sit outside the try, so their exceptions reach the caller.
        String blockLevel = uri.getQueryParameter("block_level");
        final boolean isInterceptSwitchOpen = isInterceptSwitchOpen(blockLevel); // 是否开启拦截
        final boolean isAlwaysIntercept = SettingsManager.isAlwaysIntercept(blockLevel); // 是否每次都拦截
        // Anything thrown while building the dialog settings or opening the dialog is swallowed;
        // if the dialog call is never reached, this code never invokes callBack, so neither
        // success analytics nor the backup jump happens.
        try {
            final ContentType contentType = getDialogType(blockLevel);
            final int blockDplinkTime = SettingsManager.getBlockDplinkTime(blockLevel);
            if (debug) {
                LogUtils.debug(TAG, "openOnlineWebActivity() called with: jump_uri = [" + jumpUri + "], " +
                        "isInterceptSwitchOpen = [" + isInterceptSwitchOpen + "], " +
                        "isAlwaysIntercept = [" + isAlwaysIntercept + "], contentType = [" + contentType + "]," +
                        " blockDplinkTime = [" + blockDplinkTime + "]");
            }
            // The callback is handed on to the dialog; the overload below relies on its success,
            // fail and cancel methods to decide what to do next.
            MTImmersiveAD.openDeepLinkInterceptDialog(context, jumpUri, isInterceptSwitchOpen, isAlwaysIntercept, contentType,
                    blockDplinkTime, callBack);
        } catch (Throwable e) {
            if (debug) {
                LogUtils.debug(TAG, "openDeeplinkInterceptDialog() called with: e = [" + e.toString() + "]");
            }
        }
    }

    /**
     * 打开拦截弹窗，并按跳转结果统计或走备用链接
     *
     * @param context        context
     * @param link           link 包含deeplink 相关数据
     * @param syncLoadParams 请求的参数 调用对象
     * @param adPositionId   mainAdId 广告ID
     */
    public static void openDeeplinkInterceptDialog(final Context context, final Uri link, final SyncLoadParams syncLoadParams, final String adPositionId) {
        if (debug) {
            LogUtils.debug(TAG, "openDeeplinkInterceptDialog1() called with: " +
                    "context = [" + context + "], link = [" + link + "], syncLoadParams = [" + syncLoadParams + "], " +
                    "adPositionId = [" + adPositionId + "]");
        }
        // The parameters are read into final locals because the anonymous callback captures them
        // and may run after this method has returned.
        try {
            // scheme：点击后 app 跳转链接
            final String scheme = link.getQueryParameter("jump_scheme");
            // 原生下载备用链接类型
            final String backupUrlType = link.getQueryParameter("backup_url_type");
            final String eventId = link.getQueryParameter("event_id");
            final String eventType = link.getQueryParameter("event_type");
            // Cancel only logs, with no analytics and no backup jump; success and failure branch
            // to analytics and to the backup URL respectively.
            JumpDeepLinkCallBack callBack = new JumpDeepLinkCallBack() {
                @Override
                public void jumpDeepLinkCancel(Uri uri) {
                    if (debug) {
                        LogUtils.debug(TAG, "jumpDeepLinkCancel() called with: uri = [" + uri + "]");
                    }
                }

                @Override
                public void jumpDeepLinkSuccess(Uri uri) {
                    if (debug) {
                        LogUtils.debug(TAG, "jumpDeepLinkSuccess() called with: uri = [" + uri + "]");
                    }
                    logAppFeatureSuccessfulJump(context, scheme, adPositionId, syncLoadParams, eventId, eventType);
                }

                @Override
                public void jumpDeepLinkFail(Uri uri) {
                    if (debug) {
                        LogUtils.debug(TAG, "jumpDeepLinkFail() called with: uri = [" + uri + "]");
                    }
                    // The fallback reuses the original link, so backup_url, page_id and
                    // block_level come from the same wrapper as the scheme.
                    jumpBackupUrl(context, link, backupUrlType, eventId, eventType, syncLoadParams);
                }
            };
            // The wrapper link is passed, not the scheme; the inner overload extracts jump_scheme
            // again and also reads block_level from it.
            openDeeplinkInterceptDialog(context, link, callBack);
        } catch (Exception e) {
            if (debug) {
                LogUtils.debug(TAG, "openDeeplinkInterceptDialog1() called with: e = [" + e.toString() + "]");
            }
        }
    }

    /**
     * 处理 appFeature 链接：没有 scheme 时走备用链接；
     * 广告页面正在展示时交给 StartupAdClient 处理，否则打开拦截弹窗
     */
    public static void jumpAppFeature(Context context, String adPositionId, Uri link, SyncLoadParams syncLoadParams) {
        if (debug) {
            LogUtils.debug(TAG, "jumpAppFeature() called with: " +
                    "context = [" + context + "], adPositionId = [" + adPositionId + "], link = [" + link + "], syncLoadParams = [" + syncLoadParams + "]");
        }

        // Every one of these is null when its parameter is absent from the link.
        String scheme = link.getQueryParameter("jump_scheme");
        String backupUrl = link.getQueryParameter("backup_url");//备用链接地址
        String backupType = link.getQueryParameter("backup_url_type");//备用链接类型
        String eventId = link.getQueryParameter("event_id");
        String eventType = link.getQueryParameter("event_type");

        if (debug) {
            LogUtils.info(TAG, "appFeatureLink 解析出的scheme = " + scheme + " backupUrl=" + backupUrl + " backupUrlType=" + backupType);
            LogUtils.info(TAG, "appFeatureLink  app 没有拦截scheme 需要sdk处理");
        }

        // TextUtils.isEmpty treats null and "" alike, so a link without a scheme never shows the
        // dialog and goes straight to the backup URL.
        if (TextUtils.isEmpty(scheme)) {
            jumpBackupUrl(context, link, backupType, eventId, eventType, syncLoadParams);
        } else {
            // When the position is filtered, the dialog is not opened here; the link and params
            // are stored in StartupAdClient and the block flag is set, leaving the dialog to that
            // client.
            boolean isAdActivity = InstallFilterHelper.isFiltered(adPositionId);
            if (isAdActivity) {
                if (debug) {
                    LogUtils.debug(TAG, "jumpAppFeature() called with: is adActivity = [" + isAdActivity + "]");
                }
                //当前广告已经展现
                StartupAdClient.getInstance().setDplinkConfig(new DeeplinkJumpParams(syncLoadParams, link));
                StartupAdClient.getInstance().setNeedDplinkBlock(true);

                // syncLoadParams is dereferenced without a null check, so this branch requires it
                // to be non-null.
                if (syncLoadParams.getMtbCountDownCallback() != null) {
                    //有倒计时view ，关闭倒计时接口调用
                    syncLoadParams.getMtbCountDownCallback().onCountDownFinish(0L);
                    syncLoadParams.clearMtbCountDownCallback();
                } else {
                    //没有倒计时view ，关闭userview
                    if (TopViewManager.getInstance().isTopView()) {
                        TopViewManager.getInstance().onStop();
                        // The top view is stopped before the dialog opens; null is passed because
                        // the link was already stored through setDplinkConfig above.
                        StartupAdClient.getInstance().openDplinkDialog(null);
                    }
                }
            } else {
                // This is the ordinary path when the position is not filtered: the dialog opens
                // directly, with analytics and backup handling attached.
                openDeeplinkInterceptDialog(context, link, syncLoadParams, adPositionId);
            }
        }
    }

    /**
     * 跳转URL打开新页面
     *
     * @param context      generally,activity is better
     * @param pageId       page id
     * @param webUrl       url of webview
     * @param model        webview model
     * @param blockLevel   config of block dialog
     * @param adId         ad id
     * @param adIdeaId     ad idea id
     * @param adPositionId positionId
     * @param adJoinId     ad join id
     */
    private static void openOnlineWebActivity(Context context, String pageId, String webUrl, WebViewDownloadModel model, String blockLevel, String adId,
                                               String adIdeaId, String adPositionId, String adJoinId) {
        if (debug) {
            LogUtils.debug(TAG, "openOnlineWebActivity() called with: context = [" + context + "], "
                    + "pageId = [" + pageId + "], webUrl = [" + webUrl + "], model = [" + model + "], "
                    + "blockLevel = [" + blockLevel + "], "
                    + "adId = [" + adId + "], ideaId = [" + adIdeaId + "], adPositionId = [" + adPositionId + "], adJoinId = [" + adJoinId + "]");
        }
        // Any failure in here is swallowed, so callers cannot tell whether the page opened;
        // launchInternalBrowserByWebSdk still returns true.
        try {
            // The app id comes from global config rather than from the link.
            String appKey = GlobalAdConfig.getConfigAppId();
            final boolean isInterceptSwitchOpen = isInterceptSwitchOpen(blockLevel); // 是否开启拦截弹框
            final boolean isAlwaysIntercept = SettingsManager.isAlwaysIntercept(blockLevel); // 是否每次都拦截弹框
            // These four values are derived from block_level the same way as in the dialog path,
            // so web pages and deeplinks share intercept behaviour.
            ContentType contentType = getDialogType(blockLevel); // 拦截弹框类型
            int blockDplinkTime = SettingsManager.getBlockDplinkTime(blockLevel); // 自动跳转时间
            if (debug) {
                LogUtils.debug(TAG, "openOnlineWebActivity() called with: appKey = [" + appKey + "], " +
                        "isInterceptSwitchOpen = [" + isInterceptSwitchOpen + "], " +
                        "isAlwaysIntercept = [" + isAlwaysIntercept + "], contentType = [" + contentType + "]," +
                        " blockDplinkTime = [" + blockDplinkTime + "]");
            }
            // The ids are stored under fixed keys; null values are allowed by HashMap, and
            // jumpBackupUrl passes "" when it has no syncLoadParams.
            Map<String, String> mapExtend = new HashMap<>();
            mapExtend.put("ad_id", adId);
            mapExtend.put("ad_idea_id", adIdeaId);
            mapExtend.put("ad_position_id", adPositionId);
            mapExtend.put("ad_join_id", adJoinId);
            // LogUtils.isEnabled is read live here rather than through the cached debug constant.
            AdvertiseWebModel advertiseWebModel = new AdvertiseWebModel(mapExtend, pageId, model, LogUtils.isEnabled, appKey, isInterceptSwitchOpen, isAlwaysIntercept, contentType, blockDplinkTime);
            // The page is launched with its menu hidden, and the ad settings travel inside the
            // AdvertiseWebModel.
            MTImmersiveAD.openOnlineWebActivity(context, new LaunchWebParams.Builder(webUrl, "").setAdvertiseWebModel(advertiseWebModel).setShowMenu(false).create());
        } catch (Throwable e) {
            if (debug) {
                LogUtils.debug(TAG, "openOnlineWebActivity() called with: e = [" + e.toString() + "]");
            }
        }
    }

    /**
     * 内置浏览器跳转
     *
     * @return true代表触发了跳转，false代表并未触发
     */
    public static boolean launchInternalBrowserByWebSdk(Context context,
                                                         Uri link,
                                                         String adPositionId,
                                                         String adIdeaId,
                                                         String eventId,
                                                         String adId,
                                                         String adJoinId) {
        if (debug) {
            LogUtils.debug(TAG, "launchInternalBrowserByWebSdk() called with: " +
                    "context = [" + context + "], uri = [" + link + "], adPositionId = [" + adPositionId + "]," +
                    " ideaId = [" + adIdeaId + "], eventId = [" + eventId + "], adId = [" + adId + "], adJoinId = [" + adJoinId + "]");
        }

        // web_url is run through AnalyticsUrlHelper.formatUrl before use, and the formatted result
        // is what must be non-empty for a launch.
        String link0 = link.getQueryParameter("web_url");
        String link1 = AnalyticsUrlHelper.formatUrl(link0);

        String pageId = link.getQueryParameter("page_id");    // 页面ID
        final String blockLevel = link.getQueryParameter("block_level"); // 是否拦截 弹窗
        // Type fallback order: type_v3 is kept only if it is non-empty and in
        // SingleMediaViewGroup.supportedTypes; otherwise type_v2 is tried under the same test;
        // otherwise plain type is used unchecked. For example, with an unsupported type_v3, no
        // type_v2 and type "1", the result is "1".
        String type = link.getQueryParameter("type_v3");      // web 下载样式
        if (TextUtils.isEmpty(type) || !SingleMediaViewGroup.supportedTypes.contains(type)) {
            type = link.getQueryParameter("type_v2");
        }
        if (TextUtils.isEmpty(type) || !SingleMediaViewGroup.supportedTypes.contains(type)) {
            type = link.getQueryParameter("type");
        }

        if (debug) {
            LogUtils.debug(TAG, "launchInternalBrowserByWebSdk() called with: webUrl = [" + link1 + "], pageId = [" + pageId + "]," +
                    " type = [" + type + "]");
        }

        // Both the formatted URL and page_id are required; only types "8" and "1" launch a page,
        // and every other case falls through to false.
        if (!(TextUtils.isEmpty(link1)) && !TextUtils.isEmpty(pageId)) {
            // Type "8" builds a WebViewDownloadModel from the link's app parameters; type "1"
            // opens the page with no model.
            if ("8".equals(type)) {
                try {
                    String appName = link.getQueryParameter("app_name");    // 下载APP应用名
                    String versionCode = link.getQueryParameter("version_code");    // 下载APP版本号
                    // A missing or non-numeric version_code throws NumberFormatException, which is
                    // caught below, so the page is not opened and false is returned.
                    int versionCodeInt = Integer.parseInt(versionCode);
                    String packageName = link.getQueryParameter("package_name");
                    // The download_url parameter becomes the first argument of
                    // WebViewDownloadModel.
                    String iconUrl = link.getQueryParameter("download_url");
                    if (debug) {
                        LogUtils.debug(TAG, "launchInternalBrowserByWebSdk() called with: appName = [" + appName + "], versionCode = [" + versionCodeInt + "],"
                                + "packageName = [" + packageName + "], downloadUrl = [" + iconUrl + "]");
                    }

                    // Null package and app names are replaced with "" before being handed to the
                    // model.
                    openOnlineWebActivity(context, pageId, link1, new WebViewDownloadModel(iconUrl, packageName == null ? "" : packageName, appName == null ? "" : appName, versionCodeInt),
                            blockLevel, adId, adIdeaId, adPositionId, adJoinId);
                    // True means the launch was attempted; errors swallowed inside
                    // openOnlineWebActivity still return true.
                    return true;
                } catch (Throwable e) {
                    if (debug) {
                        LogUtils.debug(TAG, "launchInternalBrowserByWebSdk() called with: e " + e.toString());
                    }
                    return false;
                }
            } else if ("1".equals(type)) {
                openOnlineWebActivity(context, pageId, link1, null, blockLevel, adId, adIdeaId, adPositionId, adJoinId);
                return true;
            }
        }
        return false;
    }

    /**
     * @param blockJump config file of block dialog
     * @return is dialog switch open
     */
    private static boolean isInterceptSwitchOpen(String blockJump) {
        if (debug) {
            LogUtils.debug(TAG, "isInterceptSwitchOpen() called with: blockJump = [" + blockJump + "]");
        }
        // Any non-empty block_level switches interception on; the value itself is interpreted only
        // by SettingsManager.
        return !TextUtils.isEmpty(blockJump);
    }

    /**
     * get dialog type from url params
     *
     * @param blockLevel config file of dialog type
     * @return dialog type
     */
    private static ContentType getDialogType(String blockLevel) {
        if (debug) {
            LogUtils.debug(TAG, "getDialogType() called with: blockLevel = [" + blockLevel + "]");
        }
        // Without a block level, SettingsManager is not consulted at all.
        if (!isInterceptSwitchOpen(blockLevel)) {
            return ContentType.JustJump;
        }
        // Only values 1 to 4 map to a dialog or toast style; for example 3 gives
        // ToastShowCountDown, while 0, negatives or anything above 4 give JustJump.
        int type = SettingsManager.getBlockDplinkType(blockLevel);
        if (debug) {
            LogUtils.debug(TAG, "getDialogType() called type: " + type);
        }
        ContentType contentType;
        switch (type) {
            case 1:
                contentType = ContentType.DialogCountDownOptional;
                break;
            case 2:
                contentType = ContentType.DialogCountDown;
                break;
            case 3:
                contentType = ContentType.ToastShowCountDown;
                break;
            case 4:
                contentType = ContentType.ToastHideCountDown;
                break;
            default:
                contentType = ContentType.JustJump;
                break;
        }
        return contentType;
    }

    /**
     * 走备用链接，并记录跳转统计
     */
    private static void jumpBackupUrl(Context activity, Uri link, String backupUrlType, String eventId, String eventType,
                                      SyncLoadParams syncLoadParams) {
        if (debug) {
            LogUtils.debug(TAG, "appFeatureLink 走备用链接 " +
                    "context = [" + activity + "], linkUri = [" + link + "], backupUrlType = [" + backupUrlType + "], " +
                    "eventId = [" + eventId + "], eventType = [" + eventType + "], syncLoadParams = [" + syncLoadParams + "]");

        }
        // The backup target, page id and block level are re-read from the link, while
        // backupUrlType arrives as an argument.
        String backupUrl = link.getQueryParameter("backup_url");
        String pageId = link.getQueryParameter("page_id");    // 页面ID

        String blockLevel = link.getQueryParameter("block_level"); // 是否拦截 弹窗
        // The ids default to "" when syncLoadParams is null; adJoinId comes from getUUId.
        String adId = "";
        String adIdeaId = "";
        String adPositionId = "";
        String adJoinId = "";
        if (syncLoadParams != null) {
            adId = syncLoadParams.getAdId();
            adIdeaId = syncLoadParams.getAdIdeaId();
            adPositionId = syncLoadParams.getAdPositionId();
            adJoinId = syncLoadParams.getUUId();
        }
        Map<String, String> extras = new HashMap<>();
        // The in-SDK web page is used unless backupUrlType is "1" and the app has registered a
        // jump callback. For example, type "1" with no callback still opens the web page and
        // records 33.
        if (!"1".equals(backupUrlType) || MtbAdSetting.getInstance().getJumpCallback() == null) {
            openOnlineWebActivity(activity, pageId, backupUrl, null, blockLevel, adId, adIdeaId, adPositionId, adJoinId);
            // extras is keyed by the backup URL itself (null is an allowed HashMap key); 33 marks
            // the SDK web page and 34 marks the app callback.
            extras.put(backupUrl, String.valueOf(33));
        } else {
            AdSettingJumper.launchInternalBrowser(activity, backupUrl, link);
            extras.put(backupUrl, String.valueOf(34));
        }
        // The jump is logged as successful on both branches, whether or not the page actually
        // opened.
        AdAnalytics.logSuccessfulJump(syncLoadParams, eventId, eventType, extras, "3");
    }

    /**
     * 封装可能成功或者失败的集成内置应用跳转事件
     */
    private static void logAppFeatureSuccessfulJump(Context context, String scheme, String adPositionId,
                                                     SyncLoadParams syncLoadParams, String eventId, String eventType) {
        if (debug) {
            LogUtils.debug(TAG, "logAppFeatureSuccessfulJump() called with: " +
                    "context = [" + context + "], jumpScheme = [" + scheme + "], adPositionId = [" + adPositionId + "], " +
                    "syncLoadParams = [" + syncLoadParams + "], eventId = [" + eventId + "], eventType = [" + eventType + "]");
        }
        MtbInternalJumpCallback mtbInternalJumpCallback = MtbAdSetting.getInstance().getInternalJumpCallback();
        // With no internal jump callback registered, nothing is logged at all, not even a failure.
        if (mtbInternalJumpCallback == null) {
            // 没有注册统计内置打开Scheme的回调接口
            if (debug) {
                LogUtils.info(TAG, "appFeatureLink  scheme = " + scheme + " APP 没有注册 mtbInternalJumpCallback");
            }
            return;
        }

        // The app callback performs the jump, and its boolean result selects the code recorded
        // under the scheme key: 31 when true, 32 when false.
        boolean isExistApp = mtbInternalJumpCallback.onInternalJump(context, adPositionId, scheme);
        Map<String, String> extras = new HashMap<>();
        extras.put(scheme, String.valueOf(isExistApp ? 31 : 32));
        AdAnalytics.logSuccessfulJump(syncLoadParams, eventId, eventType, extras, "3");
    }
}
