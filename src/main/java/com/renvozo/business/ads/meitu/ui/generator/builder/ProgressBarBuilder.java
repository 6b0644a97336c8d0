/*
 * Builds the download progress button for an ad and keeps it in step with the download. createView
 * inflates the MtbProgress and grabs its layer drawable and the download manager; it must run
 * before initData, which reads those fields. initData parses the element's link_instructions URI,
 * seeds mAppInfo from any download record the manager already has, registers a local broadcast
 * receiver and styles the button for the current status. After that, onClick starts, pauses,
 * installs or launches according to the status and reports the click. DownloadReceiver reads each
 * download broadcast, updates the status in mAppInfo and redraws the button. Receivers are shared
 * across builders through GlobalAdConfig.progressBarReceivers, keyed by url, package, version and
 * ad position.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.meitu.MeituRequest;
import com.renvozo.business.ads.meitu.callback.DownloadClickCallback;
import com.renvozo.business.ads.meitu.report.click.AdReporter;
import com.renvozo.business.ads.meitu.jump.WidgetJumpHelper;
import com.renvozo.business.ads.meitu.ui.widget.MtbProgress;
import com.renvozo.business.ads.meitu.ui.widget.SingleMediaViewGroup;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.mtcpdownload.DownloadManager;
import com.renvozo.mtcpdownload.entity.AppInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link MtbProgress} 构造器
 */
public class ProgressBarBuilder extends AdBuilder implements DownloadClickCallback {
    /**
     * Every log call in this class is wrapped in this flag, so logging costs nothing when it is
     * off.
     */
    protected static final boolean debug = LogUtils.isEnabled;
    /**
     * The receiver this instance registered most recently; unregister() only detaches this one.
     */
    private DownloadReceiver mReceiver;
    /**
     * Layer drawable of mProgressView; its background and progress layers are tinted for each
     * state with the SRC mode, which replaces their colors outright.
     */
    private LayerDrawable mProgressDrawable;
    private DownloadManager mDownloadManager;
    private MtbProgress mProgressView;
    private String packageName = "";
    /**
     * Stays -1 when version_code is missing or not an integer, because parseInt throws before it
     * is assigned.
     */
    private int versionCode = -1;
    /**
     * Created anew in each initData call and passed to the download manager. onClick and the
     * receiver both read its status, and the receiver writes it.
     */
    private AppInfo mAppInfo;
    /**
     * Set by register() and cleared by unregister(), or when register() drops an old receiver
     * under the same key.
     */
    private boolean isRegister = false;
    /**
     * Set by onClick for the start/resume statuses and for status 6. The receiver only logs
     * completion and install events while it is true.
     */
    private boolean mDownloadStarted = false;
    private int mMaterialType = 0; //从链接中解析的类型,用于点击时上报
    private SyncLoadParams syncParams;
    private Uri linkUri;
    private AdDataBean adData;
    private MeituRequest adCallback;
    private AdDataBean.ElementsBean elementsBean;

    /**
     * Inner class, so it reads the enclosing builder's mAppInfo, views and syncParams directly.
     */
    public class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (debug) {
                LogUtils.i("ProgressBarBuilder", "onReceive() called with context = [" + context + "], intent = [" + intent + "], action = " + action);
            }
            if (action == null)
                return;
            if (action.equals("action_download_broad_cast")) {
                // The broadcast carries the latest AppInfo for some download; a broadcast without
                // it is dropped.
                AppInfo mpInfo = intent.getParcelableExtra("extra_app_info");
                if (debug) {
                    LogUtils.i("ProgressBarBuilder", "onReceive() called with adPositionId = [-1], tmpInfo = [" + mpInfo + "]");
                }
                if (null == mpInfo) {
                    return;
                }
                // 此处通过packageName判断是否是接收的相同app的广播，若否，则直接忽略。
                boolean equals = false;
                // A null package name on our side leaves equals false, so the broadcast is
                // ignored.
                if (mAppInfo.getPackageName() != null) {
                    equals = mAppInfo.getPackageName().equals(mpInfo.getPackageName());
                }
                if (!equals) {
                    return;
                }

                // 更新mAppInfo状态
                mAppInfo.setStatus(mpInfo.getStatus());
                int downloadStatus = mpInfo.getStatus();

                if (debug) {
                    LogUtils.i("ProgressBarBuilder", "onReceive() called with downloadStatus = [" + downloadStatus + "]");
                }

                // Statuses with no case here, such as 0, 2 or 8, only update mAppInfo and leave
                // the button unchanged.
                switch (downloadStatus) {
                    case 1:
                        mProgressView.setText(5);
                        break;
                    case 3:
                        // Extra status 21 logs a connected event; the progress is applied either
                        // way.
                        if (21 == mpInfo.getExtrStatus()) {
                            AdAnalytics.logDownload(ProgressBarBuilder.this.syncParams, "download_connected");
                        }
                        if (debug) {
                            LogUtils.i("ProgressBarBuilder", "onReceive() called with mpInfo.getProgress() = [" + mpInfo.getProgress() + "]");
                        }
                        mProgressView.setProgress(mpInfo.getProgress());
                        break;
                    case 6:
                        // Logs only if this builder started the download and its ad position is
                        // the last one clicked, as recorded by onClick. Other builders getting the
                        // same broadcast therefore log nothing.
                        if (mDownloadStarted) {
                            if (syncParams.getAdPositionId().equals(GlobalAdConfig.getClickAdPositionId())) {
                                if (11 == mpInfo.getExtrStatus()) {
                                    AdAnalytics.logDownload(ProgressBarBuilder.this.syncParams, "install_page_show");
                                } else {
                                    AdAnalytics.logDownload(ProgressBarBuilder.this.syncParams, "download_complete");
                                }
                            }
                        }
                        // Progress and text are updated even when nothing is logged.
                        mProgressView.setProgress(mpInfo.getProgress());
                        mProgressView.setText(3);
                        break;
                    case 7:
                        if (debug) {
                            LogUtils.i("ProgressBarBuilder", "onReceive() called with: STATUS_INSTALLED");
                        }
                        mProgressView.setText(4);
                        // Drops this receiver before the install event is logged; the flags it
                        // checks are still readable afterwards.
                        mProgressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(mProgressView.getContext().getResources().getColor(R.color.mtb_btn_download_install_color), PorterDuff.Mode.SRC);
                        // 安装成功后，移除所有下载监听器
                        unregister();
                        if (mDownloadStarted && syncParams.getAdPositionId().equals(GlobalAdConfig.getClickAdPositionId())) {
                            AdAnalytics.logDownload(ProgressBarBuilder.this.syncParams, "install_complete");
                        }
                        break;
                    case 5:
                        mProgressView.setText(6);
                        // Both layers get the same color, so the bar shows as one solid color
                        // whatever the progress.
                        mProgressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(mProgressView.getContext().getResources().getColor(R.color.mtb_btn_download_now_color), PorterDuff.Mode.SRC);
                        mProgressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(mProgressView.getContext().getResources().getColor(R.color.mtb_btn_download_now_color), PorterDuff.Mode.SRC);
                        if (debug) {
                            LogUtils.i("ProgressBarBuilder", "onReceive AppInfo.STATUS_DOWNLOAD_ERROR");
                        }
                        break;
                    case 4: // may be error for something
                        // Restyles only when the view does not already report itself paused.
                        if (!mProgressView.isPaused()) {
                            if (debug) {
                                LogUtils.i("ProgressBarBuilder", "onReceive() called with AppInfo.STATUS_PAUSED error for something");
                            }
                            mProgressView.setText(1);
                            mProgressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(mProgressView.getContext().getResources().getColor(R.color.mtb_btn_download_continue_color), PorterDuff.Mode.SRC);
                        }
                        break;
                }


            }
        }
    }

    /**
     * 注册下载状态广播
     */
    private void register() {
        if (debug) {
            LogUtils.i("ProgressBarBuilder", "register() called with mIsRegister = " + isRegister);
        }
        // Plain string concatenation, e.g. url "u", package "p", version 3 and position "9" give
        // "up39". Builders for the same app and position share one key.
        String key = mAppInfo.getUrl() + mAppInfo.getPackageName() + mAppInfo.getVersionCode() + syncParams.getAdPositionId();
        // 先取消接收
        if (GlobalAdConfig.progressBarReceivers.containsKey(key)) {
            DownloadReceiver oldReceiver = GlobalAdConfig.progressBarReceivers.get(key);
            if (null != oldReceiver) {
                LocalBroadcastManager.getInstance(GlobalAdConfig.getApplication()).unregisterReceiver(oldReceiver);
                GlobalAdConfig.progressBarReceivers.remove(key);
                isRegister = false;
            }
        }
        // 后注册广播
        if (!GlobalAdConfig.progressBarReceivers.containsKey(key) && !isRegister) {
            isRegister = true;
            mReceiver = new DownloadReceiver();
            GlobalAdConfig.progressBarReceivers.put(key, mReceiver);
            LocalBroadcastManager.getInstance(GlobalAdConfig.getApplication()).registerReceiver(
                    mReceiver,
                    new IntentFilter("action_download_broad_cast")
            );
        }
    }

    /**
     * 取消注册下载状态广播
     */
    private void unregister() {
        if (debug) {
            LogUtils.i("ProgressBarBuilder", "unRegister() called with ");
        }
        isRegister = false;
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(GlobalAdConfig.getApplication()).unregisterReceiver(mReceiver);
        }
    }

    /**
     * 点击回调触发:ProgressBarBuilder的下载事件
     *
     * @param view
     * @param newStrParams
     */
    @Override
    public void onClick(View view, Map<String, String> newStrParams) {
        if (debug) {
            LogUtils.i("ProgressBarBuilder", "clickCallback() called mAppInfo = [" + mAppInfo + "" + view);
        }
        // Registering again on click lets this instance take over the key from any other builder
        // that registered under it.
        register();
        // The receiver compares broadcasts against this position before logging completion events.
        GlobalAdConfig.setClickAdPositionId(syncParams.getAdPositionId());
        // Runs before the status switch; its boolean result lets statuses 3 and 6 stop without
        // pausing or installing.
        boolean isAppStartSuccess = WidgetJumpHelper.launchInternalBrowserByWebSdk(mProgressView.getContext(),
                linkUri,
                syncParams.getAdPositionId(),
                syncParams.getAdIdeaId(),
                "",
                syncParams.getAdId(),
                syncParams.getUUId());
        try {
            // Branches on the status held before this click. Statuses with no case do nothing.
            switch (mAppInfo.getStatus()) {
                // Statuses 0, 2, 4, 5 and 8 start or resume the download, restyling the button
                // first.
                case 0:
                case 2:
                case 4:
                case 5:
                case 8:
                    mDownloadStarted = true;
                    mProgressView.setText(2);
                    mProgressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(mProgressView.getContext().getResources().getColor(R.color.mtb_btn_download_install_color), PorterDuff.Mode.SRC);
                    mProgressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(mProgressView.getContext().getResources().getColor(R.color.mtb_btn_download_background_color), PorterDuff.Mode.SRC);
                    mDownloadManager.download(mProgressView.getContext(), mAppInfo);

                    // Status 4 reports the click without the download_start event; the other
                    // statuses log both.
                    if (4 != mAppInfo.getStatus()) {
                        AdAnalytics.logDownload(this.syncParams, "download_start");
                        AdReporter.report("", "", this.mMaterialType, this.adData, this.adCallback, newStrParams, adCallback.getJoinId(), syncParams);
                    } else {
                        AdReporter.report("", "", this.mMaterialType, this.adData, this.adCallback, newStrParams, adCallback.getJoinId(), syncParams);
                    }
                    break;
                case 3:
                    // Status 3 with a successful start: no pause and no report.
                    if (isAppStartSuccess) {
                        // 跳转到app成功不需要继续下载亦不需要上报
                        break;
                    }
                    mProgressView.setText(1);
                    mProgressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(mProgressView.getContext().getResources().getColor(R.color.mtb_btn_download_continue_color), PorterDuff.Mode.SRC);
                    // Pausing is keyed by URL only.
                    mDownloadManager.pause(mProgressView.getContext(), mAppInfo.getUrl());
                    AdReporter.report("", "", this.mMaterialType, this.adData, this.adCallback, newStrParams, adCallback.getJoinId(), syncParams);
                    break;
                case 6:
                    // Set before the start check, so later broadcasts for this download can still
                    // log install events.
                    mDownloadStarted = true;
                    if (isAppStartSuccess) {
                        // 跳转到app成功不需要继续下载亦不需要上报
                        break;
                    }
                    mProgressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(mProgressView.getContext().getResources().getColor(R.color.mtb_btn_download_install_color), PorterDuff.Mode.SRC);
                    mDownloadManager.install(mProgressView.getContext(), mAppInfo);
                    break;
                // Status 7 launches the installed app and reports nothing.
                case 7:
                    mDownloadManager.launchApp(mProgressView.getContext(), mAppInfo);
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(e);
            if (debug) {
                LogUtils.e("ProgressBarBuilder", "ProgressBarBuilder clickCallback Throwable = " + e);
            }
        }
    }

    protected void initData(MtbProgress widget, AdBuilderParams widgetParams) {
        mAppInfo = new AppInfo();
        this.syncParams = widgetParams.getSyncLoadParams();
        this.adData = widgetParams.getAdDataBean();
        this.adCallback = widgetParams.getAdRequest();
        this.elementsBean = widgetParams.getElementsBean();

        AppInfo downloadInfo = null;
        String downloadUrl = null;
        try {
            // A missing or malformed link throws inside the try. The catch then leaves the
            // defaults: no URL query, status 0 and material type 0.
            String linkInstructions = elementsBean.link_instructions;
            linkUri = Uri.parse(linkInstructions);
            downloadUrl = linkUri.getQueryParameter("download_url");
            packageName = linkUri.getQueryParameter("package_name");
            // A missing version_code makes parseInt throw here, so the manager query below is
            // skipped and downloadInfo stays null.
            versionCode = Integer.parseInt(linkUri.getQueryParameter("version_code"));
            if (debug) {
                LogUtils.i("ProgressBarBuilder", "initData linkInstructions = " + linkInstructions + " downloadUrl = " + downloadUrl + " packageName = " + packageName + " versionCode = " + versionCode);
            }
            mAppInfo.setUrl(downloadUrl);
            // Looks up an existing download record so the button can resume from its saved status
            // and progress.
            downloadInfo = mDownloadManager.query(mProgressView.getContext(), downloadUrl, packageName, versionCode, "");
            /*
             * 获取类型配置
             */
            String keyType = "type_v3";
            String type = linkUri.getQueryParameter(keyType);
            String keyType2 = "type_v2";
            // Takes type_v3 if it is non-empty and supported, else type_v2 under the same test,
            // else the plain "type" parameter without any check. For example, no type_v3 and an
            // unsupported type_v2 fall through to "type".
            if (TextUtils.isEmpty(type) || !SingleMediaViewGroup.supportedTypes.contains(type)) {
                type = linkUri.getQueryParameter(keyType2);
                if (TextUtils.isEmpty(type) || !SingleMediaViewGroup.supportedTypes.contains(type)) {
                    type = linkUri.getQueryParameter("type");
                }
            }
            // A missing or non-numeric type throws here and leaves mMaterialType at 0.
            mMaterialType = Integer.parseInt(type);
        } catch (Throwable th) { // link缺少参数或格式不正确时不中断初始化
            LogUtils.e(th);
            if (debug) {
                LogUtils.i("ProgressBarBuilder", "initData Exception args.getData().link_instructions = " + elementsBean.link_instructions + "" + th.toString());
            }
        }
        if (debug) {
            LogUtils.i("ProgressBarBuilder", "initData downloadInfo = [" + downloadInfo + "] downloadUrl = " + downloadUrl);
        }
        // With no stored record the download counts as not started (status 0).
        if (null == downloadInfo) {
            mAppInfo.setStatus(0);
        } else {
            mAppInfo.setStatus(downloadInfo.getStatus());
            mAppInfo.setProgress(downloadInfo.getProgress());
            mAppInfo.setName(downloadInfo.getName());
        }
        // A missing package_name query parameter gives null; it is reset to the empty string.
        if (null == packageName) {
            packageName = "";
        }

        mAppInfo.setPackageName(packageName);
        mAppInfo.setVersionCode(versionCode);

        Map<String, String> extraMap = new HashMap<>();
        // Carries the ad's UUID with the download as ad_join_id.
        extraMap.put("ad_join_id", syncParams.getUUId());
        mAppInfo.setExtraMap(extraMap);
        // Registered before the styling below, so broadcasts from the download() call in cases 1
        // and 3 reach this instance.
        register();

        // 根据当前下载状态设置按钮样式
        switch (mAppInfo.getStatus()) {
            default:
                mProgressView.setText(0);
                break;
            case 6:
                mProgressView.setText(3);
                mProgressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(widget.getContext().getResources().getColor(R.color.mtb_btn_download_install_color), PorterDuff.Mode.SRC);
                break;
            case 7:
                mProgressView.setText(4);
                mProgressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(widget.getContext().getResources().getColor(R.color.mtb_btn_download_install_color), PorterDuff.Mode.SRC);
                break;
            case 8:
                mProgressView.setText(7);
                break;
            // Statuses 2, 4 and 5 show the saved progress with text 1 and the view marked not
            // paused, so the paused check in the receiver can restyle it.
            case 2: // fall through
            case 4: // fall through
            case 5:
                mProgressView.setProgress(mAppInfo.getProgress());
                mProgressView.setText(1);
                mProgressView.setPaused(false);
                mProgressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(mProgressView.getContext().getResources().getColor(R.color.mtb_btn_download_continue_color), PorterDuff.Mode.SRC);
                mProgressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(widget.getContext().getResources().getColor(R.color.mtb_btn_download_background_color), PorterDuff.Mode.SRC);
                break;
            // Status 1 sets text 5 and then falls through into case 3, so both tint the layers and
            // call download() again to resume.
            case 1:
                mProgressView.setText(5);
                // fall through
            case 3:
                mProgressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(mProgressView.getContext().getResources().getColor(R.color.mtb_btn_download_install_color), PorterDuff.Mode.SRC);
                mProgressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(mProgressView.getContext().getResources().getColor(R.color.mtb_btn_download_background_color), PorterDuff.Mode.SRC);
                mDownloadManager.download(mProgressView.getContext(), mAppInfo);
                break;
        }
    }


    @Override
    protected View createView(AdBuilderParams widgetParams) {
        // Only inflates the view. The fields it sets are needed by initData, which reads them.
        return inflateProgressBar(widgetParams);
    }

    @Override
    protected void initData(View widget, AdBuilderParams widgetParams) {
        // The widget must be the MtbProgress made by createView; any other view fails this cast.
        MtbProgress dfpWidget = (MtbProgress) widget;
        initData(dfpWidget, widgetParams);
    }

    /**
     * 初始化PregressBar对应的View
     *
     * @param widgetParams
     * @return
     */
    protected MtbProgress inflateProgressBar(AdBuilderParams widgetParams) {
        ((SingleMediaViewGroup) widgetParams.getParentView()).setDownloadClickCallback(this);
        // Inflated with attachToRoot false: the parent only supplies layout params, and the caller
        // adds the view.
        mProgressView = (MtbProgress) LayoutInflater.from(widgetParams.getParentView().getContext()).inflate(R.layout.mtb_kit_progress_bar, widgetParams.getParentView(), false);
        // The layout's progress drawable must be a LayerDrawable with background and progress
        // layers, or this cast or the later layer lookups fail.
        mProgressDrawable = (LayerDrawable) mProgressView.getProgressDrawable();
        // Obtained with the application context rather than the view's.
        mDownloadManager = DownloadManager.getInstance(GlobalAdConfig.getApplication());
        return mProgressView;
    }

}
