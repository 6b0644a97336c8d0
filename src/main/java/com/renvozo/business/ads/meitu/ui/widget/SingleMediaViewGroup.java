/*
 * Container for an image or video ad that turns clicks into jumps. onAdClick first reports the
 * click to an optional click callback. It then hands the click either to a custom download handler
 * or to launchByUri, which reads a jump type from the click URI and dispatches to the in-app
 * browser, system browser, app feature, share dialog, native page, download, immersive page or
 * mini program handler. bindAdData supplies the request, ad data and load parameters that these
 * paths read, and setAdMediaView receives the player from the video builder. The share dialog
 * pauses that player when shown and is dismissed when the view detaches.
 */
package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ReportInfoBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.utils.InstallFilterHelper;
import com.renvozo.business.ads.core.utils.LaunchUtils;
import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.core.view.ShareDialog;
import com.renvozo.business.ads.meitu.MeituRequest;
import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.business.ads.meitu.callback.DownloadClickCallback;
import com.renvozo.business.ads.meitu.callback.MiniProgramCallback;
import com.renvozo.business.ads.meitu.callback.UriInterceptor;
import com.renvozo.business.ads.meitu.jump.AdSettingJumper;
import com.renvozo.business.ads.meitu.jump.WidgetJumpHelper;
import com.renvozo.business.ads.meitu.ui.activity.NativeActivity;
import com.renvozo.business.ads.meitu.ui.generator.BaseAdGenerator;
import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.immersive.ad.MTImmersiveAD;
import com.renvozo.immersive.ad.bean.AdvertisementModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 包含图片或视频的广告外围容器
 */
public class SingleMediaViewGroup extends AdViewGroup implements EntranceAdViewTouchListener.AdClickListener {
    private static final boolean debug = LogUtils.DEBUG;
    private MeituRequest adRequest;
    /**
     * Set by the video builder's bindPlayer; it may still be null when the share dialog shows, in
     * which case nothing is paused.
     */
    private PlayerBaseView mediaView; // 广告媒体视图
    private ShareDialog shareDialog; // 分享Dialog
    private MtbClickCallback clickCallback;
    private DownloadClickCallback downloadClickCallback;

    private SyncLoadParams loadParams;//广告加载参数
    private AdDataBean adData;//广告数据

    /**
     * 支持的跳转类型数组，其中1：跳转至内置浏览器; 2:系统内置浏览器; 3:调用app内置功能; 4:分享; 5:进入apk内原生页; 6:下载;8:同1，9:跳转至沉浸式页面 10：小程序
     */
    public static final List<String> supportedTypes = Arrays.asList("1", "2", "3", "4", "5", "6", "8", "9"
            , "10");

    public SingleMediaViewGroup(Context context) {
        super(context);
    }

    /**
     * Called from the video builder's bindPlayer with the holder it built; the share dialog's show
     * listener pauses whatever view is set here.
     */
    public void setAdMediaView(PlayerBaseView mediaView) {
        this.mediaView = mediaView;
    }

    public PlayerBaseView getAdMediaView() {
        return mediaView;
    }

    /**
     * 绑定广告请求、广告数据与加载参数
     */
    public void bindAdData(MeituRequest adRequest, AdDataBean dataBean, SyncLoadParams loadParams) {
        // All three may stay null; each click path then substitutes empty or "-1" values, or skips
        // its work.
        this.adRequest = adRequest;
        this.adData = dataBean;
        this.loadParams = loadParams;
    }

    @Override
    public boolean onAdClick(Context context, Uri uri, View view, Map<String, String> eventParams) {
        if (debug) {
            LogUtils.d("MtbAdSingleMediaViewGroup", "onAdViewClick() called with: context = [" + context + "],"
                    + " uri = [" + uri + ""+ view +"], eventParams = [" + eventParams.toString() + "]");
        }
        // The click is reported before dispatch, whichever handler follows. A missing request
        // reports position "-1", and missing load params report an empty idea id.
        if (clickCallback != null) {
            String adPositionId = adRequest == null ? "-1" : adRequest.getAdPositionId();

            String dspName = BaseAdGenerator.getDspName(adRequest);
            if (debug) {
                LogUtils.d("MtbAdSingleMediaViewGroup", "onAdViewClick adPositionId = [" + adPositionId +
                        "" + dspName + "] mAdRequest = " + adRequest);
            }
            clickCallback.onAdClick(adPositionId, dspName, loadParams != null ? loadParams.getAdIdeaId() : "");
        }
        // A custom download handler replaces the default jump entirely and the method returns
        // true; otherwise launchByUri runs and false is returned.
        if (downloadClickCallback != null) {// 如果传入了下载自定义实现，按照自定义处理
            if (debug) {
                LogUtils.d("MtbAdSingleMediaViewGroup", "onAdViewClick() called with mDownloadClickCallback != null");
            }
            downloadClickCallback.onClick(view, eventParams);
            return true;
        } else {// 如果没传入下载自定义类，按照默认逻辑
            // Report info comes from the bound ad data and is used only by the native-page path.
            ReportInfoBean reportInfoBean = adData != null ? adData.report_info : null;
            launchByUri(context, uri, loadParams, reportInfoBean, shareDialog, view);
            return false;
        }
    }

    /**
     * 处理点击广告跳转的方法入口
     *
     * @param context        上下文
     * @param uri            包含页面跳转信息的uri对象
     * @param adLoadParams   素材对应的request请求参数
     * @param reportInfoBean 数据统计相关bean类
     * @param shareDialog    广告的分享弹出窗口
     */
    private static void launchByUri(Context context,
                                     Uri uri,
                                     SyncLoadParams adLoadParams,
                                     ReportInfoBean reportInfoBean,
                                     ShareDialog shareDialog,
                                     View clickView) {
        if (debug) {
            LogUtils.d("MtbAdSingleMediaViewGroup", "launchByUri() called with: context = [" + context
                    + "], uri = [" + uri + "], adLoadParams = [" + adLoadParams + "], reportInfoBean = ["
                    + reportInfoBean + "], shareDialog = [" + shareDialog + "]");
        }
        if (uri == null) {
            if (debug) {
                LogUtils.d("MtbAdSingleMediaViewGroup", "launchByUri uri null, launch fail");
            }
            return;
        }

        // The type is resolved in the order type_v3, type_v2, type. The first two are taken only
        // if listed in supportedTypes, while plain type is taken as is. For example, type_v3=7
        // with no type_v2 and type=1 resolves to "1", since 7 is not supported.
        String type = uri.getQueryParameter("type_v3");
        if (TextUtils.isEmpty(type) || !(supportedTypes.contains(type))) { //如果type_v3不支持，用type_v2
            type = uri.getQueryParameter("type_v2");
            if (TextUtils.isEmpty(type) || !(supportedTypes.contains(type))) {
                type = uri.getQueryParameter("type");
            }
        }
        if (debug) {
            LogUtils.d("MtbAdSingleMediaViewGroup", "launchByUri type:" + type);
        }
        // Only a missing type stops here; an empty or unknown plain type reaches the switch and
        // falls to default, which just logs.
        if (type == null) {
            if (debug) {
                LogUtils.d("MtbAdSingleMediaViewGroup", "launchByUri type null, launch fail");
            }
            return;
        }
        String eventId = uri.getQueryParameter("event_id");
        String eventType = uri.getQueryParameter("event_type");
        if (debug) {
            LogUtils.d("MtbAdSingleMediaViewGroup", "launchByUri event_id:" + eventId + ", event_type:"
                    + eventType);
        }
        String adPositionId;
        String adId;
        String adIdeaId;
        String adJoinId;
        switch (type) {
            case "1":
            case "8":
                // Without load params, every id sent to the in-app browser is an empty string.
                if (adLoadParams != null) {
                    adId = adLoadParams.getAdId();
                    adIdeaId = adLoadParams.getAdIdeaId();
                    adPositionId = String.valueOf(adLoadParams.getAdPositionId());
                    adJoinId = adLoadParams.getUUId();
                } else {
                    adId = "";
                    adIdeaId = "";
                    adPositionId = "";
                    adJoinId = "";
                }
                // Types 1 and 8 both open the in-app web page, passing the position, idea, event,
                // ad and join ids.
                WidgetJumpHelper.launchInternalBrowserByWebSdk(context, uri, adPositionId, adIdeaId, eventId, adId,
                        adJoinId);
                break;
            case "2":
                // Type 2 ignores load params and report info; only the URI's web_url is used.
                launchSystemWebView(context, uri);
                break;
            case "3":
                String adPosition = "";
                if (null != adLoadParams) {
                    adPosition = adLoadParams.getAdPositionId();
                }
                callAppInnerFunction(context, adPosition, uri, adLoadParams);
                break;
            case "4":
                // The dialog comes from setMtbShareDialogUtil, so it is null until that has been
                // called.
                launchShare(uri, shareDialog);
                break;
            case "5":
                launchNativePage(context, uri, adLoadParams, reportInfoBean);
                break;
            case "6":
                // Type 6 opens download_url in the in-app browser, then logs a successful jump
                // whose event map is keyed by that URL with the value "60".
                String downloadStr = uri.getQueryParameter("download_url");
                AdSettingJumper.launchInternalBrowser(context, downloadStr, uri);
                Map<String, String> eventParams = new HashMap<>();
                eventParams.put(downloadStr, String.valueOf(60));
                // 统计广告的成功跳转
                AdAnalytics.logSuccessfulJump(adLoadParams, eventId, eventType, eventParams, type);
                break;
            case "9":
                // clickView is forwarded so the immersive page can open from the view rather than
                // from the application.
                launchImmersive(uri, adLoadParams, clickView);
                break;
            case "10"://小程序
                // When no mini-program callback is registered, the click is dropped after a debug
                // log.
                MiniProgramCallback mimiProgramCallback = MtbAdSetting.getInstance().getMiniProgramCallback();
                if (mimiProgramCallback == null) {
                    if (debug) {
                        LogUtils.d("MtbAdSingleMediaViewGroup",
                                "launchByUri() called with: type = 10, mini_program_callback = null");
                    }
                    return;
                }
                mimiProgramCallback.launchMiniProgram(context, uri);
                break;
            // Any type without a case, such as one taken unchecked from plain type, ends here with
            // only a debug log.
            default:
                if (debug) {
                    LogUtils.d("MtbAdSingleMediaViewGroup",
                            "launchByUri type error");
                }
                break;
        }

    }

    /**
     * 处理调用应用内功能事件
     */
    private static void callAppInnerFunction(@NonNull Context context,
                                             String adPositionId,
                                             @NonNull Uri uri,
                                             SyncLoadParams syncLoadParams) {
        if (debug) {
            LogUtils.d("MtbAdSingleMediaViewGroup", "onClickCallAppInnerFun() called with: context = [" +
                    context + "], adPositionId = [" + adPositionId + "], uri = [" + uri + "], syncLoadParams = [" + syncLoadParams + "]");
        }
        // The position id passed is empty when the click had no load params.
        WidgetJumpHelper.jumpAppFeature(context, adPositionId, uri, syncLoadParams);
    }

    /**
     * 跳转系统默认浏览器，可由外部拦截处理
     *
     * @param uri 包含web_url参数的Uri
     */
    private static void launchSystemWebView(@NonNull Context context, @NonNull Uri uri) {
        String webUri = uri.getQueryParameter("web_url");
        if (debug) {
            LogUtils.d("MtbAdSingleMediaViewGroup", "onClickLaunchSystemWebView webUri=" + webUri);
        }
        UriInterceptor interceptor = MtbAdSetting.getInstance().getUriInterceptor();
        // An installed UriInterceptor gets first chance at web_url; the external browser opens
        // only when there is no interceptor or it returns false.
        if (interceptor == null || !interceptor.intercept(context, webUri)) {
            LaunchUtils.launchExternalBrowser(context, webUri);
        }
    }

    private static void launchNativePage(@NonNull Context context,
                                         @NonNull Uri uri,
                                         SyncLoadParams syncLoadParams,
                                         ReportInfoBean reportInfo) {
        if (debug) {
            LogUtils.d("MtbAdSingleMediaViewGroup", "onClickLaunchNativePageActivity() called with " +
                    "context = [" + context + "], uri = [" + uri + "], params = [" + syncLoadParams + "]," +
                    " reportInfo = [" + reportInfo + "]");
        }
        // Without load params nothing launches, because the DSP name and params passed to the page
        // come from them.
        if (syncLoadParams == null) {
            return;
        }
        if (debug) {
            LogUtils.d("MtbAdSingleMediaViewGroup", "onClickLaunchNativePageActivity");
        }
        String nativePageId = uri.getQueryParameter("page_id");
        String sourcePageUrl = uri.getQueryParameter("page_url");
        String modelTitle = uri.getQueryParameter("page_title");
        // The whole click URI string is forwarded alongside the extracted page fields.
        String originalLaunchJson = uri.toString();
        // An empty or absent page_id cancels the launch with only a debug log.
        if (!TextUtils.isEmpty(nativePageId)) {
            NativeActivity.launch(context, originalLaunchJson, nativePageId, sourcePageUrl,
                    modelTitle, reportInfo, syncLoadParams.getDspName(), syncLoadParams);
        } else {
            if (debug) {
                LogUtils.d("MtbAdSingleMediaViewGroup", "nativePageId empty, launch cancel");
            }
        }
    }

    private static void launchImmersive(Uri uri, SyncLoadParams syncLoadParams, View inflaterView) {
        if (debug) {
            LogUtils.d("MtbAdSingleMediaViewGroup", "onClickImmersive() called with: uri = [" + uri + "], adLoadParams = [" + syncLoadParams + "], view = [" + inflaterView + "]");
        }
        String pageId = uri.getQueryParameter("immersive_id");
        // This reads the raw type parameter, not the resolved type_v3 or type_v2 value, so
        // html5Url is set only when type equals "1".
        String launchType = uri.getQueryParameter("type");
        String html5Url = null;
        String adId = null;
        String adIdeaId = null;
        String adPositionId = null;
        String adJoinId = null;

        // Without load params the ids stay null and are stored as null values in the extra map and
        // the model.
        if (null != syncLoadParams) {
            adId = syncLoadParams.getAdId();
            adIdeaId = syncLoadParams.getAdIdeaId();
            adPositionId = syncLoadParams.getAdPositionId();
            adJoinId = syncLoadParams.getUUId();
        }

        if ("1".equals(launchType)) {
            html5Url = uri.getQueryParameter("web_url");
        }
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("ad_id", adId);
        extraMap.put("ad_idea_id", adIdeaId);
        extraMap.put("ad_join_id", adJoinId);
        extraMap.put("ad_position_id", adPositionId);
        extraMap.put("ad_sdk_version", "4.12.0");
        try {
            // The page opens from the clicked view when there is one and InstallFilterHelper does
            // not filter the position; otherwise it opens from the application context.
            if (inflaterView != null && !InstallFilterHelper.isFiltered(adPositionId)) {
                MTImmersiveAD.openImmersiveAdPage(inflaterView, new AdvertisementModel.Builder()
                        .setExtraMap(extraMap)
                        .setAdvertisementId(adId)
                        .setAdvertisementIdeaId(adIdeaId)
                        .setPageId(pageId)
                        .setHtml5Url(html5Url)
                        .create());
            } else {
                MTImmersiveAD.openImmersiveAdPage(GlobalAdConfig.getApplication(),
                        new AdvertisementModel.Builder()
                                .setExtraMap(extraMap)
                                .setAdvertisementId(adId)
                                .setAdvertisementIdeaId(adIdeaId)
                                .setPageId(pageId)
                                .setHtml5Url(html5Url)
                                .create());
            }
        } catch (Throwable e) {
            // Any Throwable from opening the page is swallowed and logged only when debug logging
            // is on.
            if (debug) {
                LogUtils.d("MtbAdSingleMediaViewGroup", "MTImmersiveAD.openImmersiveAdPage e:" +
                        e.toString());
            }
        }
    }

    /**
     * 分享，处理4作为首跳事件，即直接分享
     */
    private static void launchShare(@NonNull Uri uri, ShareDialog shareDialog) {
        if (debug) {
            LogUtils.d("MtbAdSingleMediaViewGroup", "onClickShare");
        }
        // A missing dialog, or one already showing, ends the call, so repeated clicks do not
        // reopen it.
        if (null == shareDialog || shareDialog.isShowing()) {
            if (debug) {
                LogUtils.d("MtbAdSingleMediaViewGroup", "share dialog is showing");
            }
            return;
        }
        // The clicked URI becomes the share content for this showing.
        shareDialog.setShareUri(uri);
        // The share callback is read from the settings at each share, so a callback registered
        // later is still used.
        shareDialog.setShareCallback(MtbAdSetting.getInstance().getShareCallback());
        shareDialog.show();
    }

    /**
     * 设置点击回调
     *
     * @param clickCallback 点击回调方法
     */
    public void setClickCallback(MtbClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * 设置自定义下载的点击回调
     *
     * @param downloadClickCallback 点击回调方法
     */
    public void setDownloadClickCallback(DownloadClickCallback downloadClickCallback) {
        // When set, onAdClick hands every click to this handler instead of launchByUri.
        this.downloadClickCallback = downloadClickCallback;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing on detach keeps the dialog from staying on screen after the ad view leaves
        // its window.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    /**
     * 设置分享Dialog，显示时暂停媒体视图
     */
    public void setMtbShareDialogUtil(ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
        // Passing null clears the stored dialog and installs no listener; a non-null dialog has
        // its show listener replaced.
        if (null == shareDialog) {
            return;
        }
        this.shareDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (debug) {
                    LogUtils.d("MtbAdSingleMediaViewGroup",
                            "");
                }
                // The media view is read when the dialog shows, not when the listener is
                // installed, so a player set later is still paused.
                if (mediaView != null) {
                    if (debug) {
                        LogUtils.d("MtbAdSingleMediaViewGroup",
                                "");
                    }
                    mediaView.pause();
                }
            }
        });
    }

}
