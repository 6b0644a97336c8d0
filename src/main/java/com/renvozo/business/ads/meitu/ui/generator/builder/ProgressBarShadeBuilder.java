/*
 * Builds an ad's download progress overlay (bar, shade view, text and installed icon) inside a
 * SingleMediaViewGroup and keeps it in step with an app download handled by DownloadManager.
 * inflateLayout inflates the views and registers this object as the parent's download click
 * callback. initData4 parses the element's link_instructions, queries any existing download record
 * and paints the bar for that status, applyLayoutParams positions and attaches the views, and
 * initActions adds the touch listener. Clicks then reach onClick, which starts, pauses, installs
 * or launches according to appInfo's status, while DownloadReceiver updates appInfo and the bar
 * from local broadcasts. Receivers are shared between builders through
 * GlobalAdConfig.progressBarShadeReceivers, keyed by download and ad position.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.meitu.MeituRequest;
import com.renvozo.business.ads.meitu.callback.DownloadClickCallback;
import com.renvozo.business.ads.meitu.jump.WidgetJumpHelper;
import com.renvozo.business.ads.meitu.report.click.AdReporter;
import com.renvozo.business.ads.meitu.ui.position.AdPosition;
import com.renvozo.business.ads.meitu.ui.widget.CustomToast;
import com.renvozo.business.ads.meitu.ui.widget.EntranceAdViewTouchListener;
import com.renvozo.business.ads.meitu.ui.widget.MtbProgress;
import com.renvozo.business.ads.meitu.ui.widget.SingleMediaViewGroup;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.UIUtils;
import com.renvozo.mtcpdownload.DownloadManager;
import com.renvozo.mtcpdownload.entity.AppInfo;

import java.util.HashMap;
import java.util.Map;

public class ProgressBarShadeBuilder extends AdBuilder implements DownloadClickCallback {
    protected static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * Static, so every builder in the process shares it: the download toast appears at most once,
     * and nothing here sets this public flag back to false.
     */
    public static boolean toastShown = false;
    private RelativeLayout rootLayout;
    private MtbProgress progressBar;
    private View shadowView;
    private TextView progressText;
    private LayerDrawable progressDrawable;
    private DownloadManager downloadManager;
    private String packageName = "";
    private String appName = "";
    private int versionCode = -1;
    /**
     * Tracks whether this builder currently owns a registered receiver; registerReceiver clears it
     * when it replaces an existing entry, so a fresh receiver can be registered.
     */
    private boolean receiverRegistered;
    private AppInfo appInfo;
    private DownloadReceiver downloadReceiver;
    private CustomToast toast;
    /**
     * Set by onClick in the download and install branches; the receiver logs the complete and
     * install analytics only when this is true.
     */
    private boolean downloadStarted = false;  // 是否手动点击了下载

    private ImageView installedIcon;//安装好后的图标
    private Uri linkUri;
    /**
     * Chooses between the shaded look (separate text view, installed icon) and the in-bar text
     * look; initData4 sets it and shouldSkipBrowser reads it.
     */
    private boolean showShadow;
    /**
     * Parsed from the type_v3, type_v2 or type query parameter, stays 0 if parsing fails, and is
     * passed to every AdReporter.report call.
     */
    private int adType = 0;
    private SyncLoadParams syncLoadParams;
    private AdDataBean adData;
    private AdDataBean.ElementsBean elementBean;
    private MeituRequest adCallback;

    /**
     * 初始化Toast，下载时的提示
     */
    private void initToast() {
        if (DEBUG) {
            LogUtils.d("ProgressBarBuilder", "initToast() called");
        }
        toast = CustomToast.makeText(GlobalAdConfig.getApplication(), "已开始下载，可在“我的”中查看", 0);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * 某个动作是否阻止浏览器打开
     */
    private boolean shouldSkipBrowser(View v) {
        if (DEBUG)
            LogUtils.d("ProgressBarBuilder", "notOpenInternalBrowser() called with: v = [" + v + "], mShowShadow = " + showShadow);
        // True only when the shade is off and the touch was on the progress bar itself; any other
        // view, or any touch while the shade is on, lets onClick try the internal browser first.
        return !showShadow && v == progressBar;
    }

    /**
     * 显示Toast
     */
    private void showToast() {
        if (DEBUG)
            LogUtils.d("ProgressBarBuilder", "download begin, toastShow() called mToastShowed :" + toastShown + ",mToastCustom:" + toast);
        // Needs initToast to have run; with the static flag, only the first download click in the
        // process shows the toast.
        if (!toastShown && toast != null) {
            toastShown = true;
            toast.show();
        }
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        if (DEBUG) LogUtils.d("ProgressBarBuilder", "register() called with mIsRegister = " + receiverRegistered);
        //先根据唯一标识去取广播，若存在则先销毁，再帮助重新注册；若不存在则新注册亦可
        String key = appInfo.getUrl() + appInfo.getPackageName() + appInfo.getVersionCode() + syncLoadParams.getAdPositionId();
        // The key concatenates url, package name, version code and ad position id, e.g. "u" + "p"
        // + 3 + "7" gives "up37", so builders for the same download in the same ad position share
        // one slot. An earlier receiver under that key, whether from this builder or another, is
        // unregistered and dropped, so one receiver per key stays live.
        if (GlobalAdConfig.progressBarShadeReceivers.containsKey(key)) {
            DownloadReceiver downloadReceiver = GlobalAdConfig.progressBarShadeReceivers.get(key);
            if (downloadReceiver != null) {
                LocalBroadcastManager.getInstance(GlobalAdConfig.getApplication()).unregisterReceiver(downloadReceiver);
                GlobalAdConfig.progressBarShadeReceivers.remove(key);
                receiverRegistered = false;
            }
        }
        // Registers only when the slot is now empty and this builder holds no receiver.
        if (!GlobalAdConfig.progressBarShadeReceivers.containsKey(key) && !receiverRegistered) {
            receiverRegistered = true;
            downloadReceiver = new DownloadReceiver();
            GlobalAdConfig.progressBarShadeReceivers.put(key, downloadReceiver);
            // LocalBroadcastManager delivers only broadcasts sent within this process;
            // DownloadReceiver checks the same action string again.
            LocalBroadcastManager.getInstance(GlobalAdConfig.getApplication()).registerReceiver(downloadReceiver, new IntentFilter("action_download_broad_cast"));
        }
    }

    /**
     * 反注册广播
     */
    private void unregisterReceiver() {
        if (DEBUG) LogUtils.d("ProgressBarBuilder", "unRegister() called with ");
        // Leaves the entry in GlobalAdConfig.progressBarShadeReceivers; a later registerReceiver
        // with the same key finds it, unregisters it again and puts in a new receiver.
        receiverRegistered = false;
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(GlobalAdConfig.getApplication()).unregisterReceiver(downloadReceiver);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void bindLayout(View layoutView, AdBuilderParams params) {
        // The cast relies on createView having returned the RelativeLayout built by inflateLayout.
        applyLayoutParams((RelativeLayout) layoutView, params);
    }

    @Override
    public void onClick(View v, Map<String, String> adMap) {
        if (DEBUG)
            LogUtils.d("ProgressBarBuilder", "clickCallback() called mAppInfo = [" + appInfo + "" + v);
        // Makes the overlay visible even when initData4 hid it because no download record existed.
        rootLayout.setVisibility(View.VISIBLE);
        // Registering again on each click replaces the receiver under this key, so the builder
        // clicked last is the one that receives updates.
        registerReceiver();
        // 记录点击时本条广告的adPositionId
        GlobalAdConfig.setClickAdPositionId(syncLoadParams.getAdPositionId());
        // Holds the result of the web SDK launch; cases 3 and 6 return early when it is true, so a
        // successful browser open stops pausing and installing but not the start of a download.
        boolean sldNotOpenSuc = false;
        //不是只点了进度条时，先尝试交给WebSDK打开，并记录是否成功
        if (!shouldSkipBrowser(v)) {
            sldNotOpenSuc = WidgetJumpHelper.launchInternalBrowserByWebSdk(progressBar.getContext(), linkUri, syncLoadParams.getAdPositionId(), syncLoadParams.getAdIdeaId(), "", syncLoadParams.getAdId(), syncLoadParams.getUUId());
        }
        try {
            // Switches on the status last stored by initData4 or DownloadReceiver.
            switch (appInfo.getStatus()) {
                //1.暂停状态下
                //2.下载错误
                //3.sdk没拉起来就执行download逻辑
                case 0:
                case 2:
                case 4:
                case 5:
                case 8:
                    // Starts or resumes the download: shows the toast once, marks the download as
                    // started by the user, repaints both layers and hands appInfo to
                    // DownloadManager.
                    showToast();
                    downloadStarted = true;
                    progressBar.showStatus(2, progressText);
                    progressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(progressBar.getContext().getResources().getColor(R.color.mtb_btn_style_download_continue_color), PorterDuff.Mode.SRC);
                    progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(progressBar.getContext().getResources().getColor(R.color.mtb_btn_download_background_color), PorterDuff.Mode.SRC);
                    downloadManager.download(progressBar.getContext(), appInfo);

                    // Status 4, which the receiver's log names paused, is reported as a click but
                    // not logged as download_start, so a resume is not counted as a new start.
                    if (4 != appInfo.getStatus()) {
                        AdAnalytics.logDownload(syncLoadParams, "download_start");
                        AdReporter.report("", "", adType, adData, adCallback, adMap, adCallback.getJoinId(), syncLoadParams);
                    } else {
                        AdReporter.report("", "", adType, adData, adCallback, adMap, adCallback.getJoinId(), syncLoadParams);
                    }

                    break;
                case 3:
                    //如果sdk成功打开了，就返回吧
                    if (sldNotOpenSuc) {
                        return;
                    }
                    // Status 3 is the state in which the receiver shows progress, so a click here
                    // pauses the download by URL and paints the continue colour.
                    progressBar.showStatus(1, progressText);
                    progressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(progressBar.getContext().getResources().getColor(R.color.mtb_btn_download_continue_color), PorterDuff.Mode.SRC);
                    downloadManager.pause(progressBar.getContext(), appInfo.getUrl());

                    AdReporter.report("", "", adType, adData, adCallback, adMap, adCallback.getJoinId(), syncLoadParams);
                    break;
                case 6:
                    // Set before the early return, so a later install broadcast can still log
                    // install_complete even when the browser opened instead.
                    downloadStarted = true;
                    //如果sdk成功打开了，就返回吧
                    if (sldNotOpenSuc) {
                        return;
                    }
                    progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(progressBar.getContext().getResources().getColor(R.color.mtb_btn_download_install_color), PorterDuff.Mode.SRC);
                    downloadManager.install(progressBar.getContext(), appInfo);
                    break;
                case 7:
                    // Status 7 launches the installed app; this branch reports nothing.
                    downloadManager.launchApp(progressBar.getContext(), appInfo);
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            // Any exception in the status branches is logged and swallowed, leaving the view in
            // whatever state the earlier steps set.
            LogUtils.e(e);
            if (DEBUG) {
                LogUtils.w("ProgressBarBuilder", "ProgressBarBuilder clickCallback Throwable = " + e);
            }
        }
    }

    protected void applyLayoutParams(RelativeLayout layoutView, AdBuilderParams params) {
        // Size and margins come from AdPosition for the element's position value and are applied
        // as pixels; only the left and top margins are set, so the bar sits at an offset from the
        // root's top-left corner.
        AdPosition positionType = AdPosition.of(params.getElementsBean().position);
        int height = positionType.getHeight();
        int width = positionType.getWidth();
        int x = positionType.getMarginX();
        int y = positionType.getMarginY();
        if (DEBUG)
            LogUtils.d("ProgressBarBuilder", "setLayoutParams() called with: x = [" + x + "" + y + "" + width + "" + height + "]");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.setMargins(x, y, 0, 0);
        progressBar.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) progressText.getLayoutParams();
        // Places the text 30 dp above the bar's top margin; e.g. y = 200 px on a 2x screen gives
        // 200 - 60 = 140 px, and a y below 30 dp gives a negative top margin.
        layoutParams2.setMargins(0, y - UIUtils.dpToPx(progressText.getContext(), 30.0F), 0, 0);
        progressText.setLayoutParams(layoutParams2);
        // The root was inflated unattached, so it joins the parent only here; a second call would
        // throw, because a View can have only one parent.
        params.getParentView().addView(rootLayout);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected View createView(AdBuilderParams params) {
        return inflateLayout(params);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initData(View layoutView, AdBuilderParams params) {
        initData4((RelativeLayout) layoutView, params);
    }

    /**
     * Must run after inflateLayout, since it uses progressBar, shadowView, progressText,
     * progressDrawable, installedIcon and downloadManager without null checks.
     */
    protected void initData4(RelativeLayout layoutView, AdBuilderParams params) {
        if (DEBUG)
            LogUtils.d("ProgressBarBuilder", "initData() called with: relativeLayout = [" + layoutView + "], args = [" + params + "]");
        // Created before the early return, so appInfo is non-null after this call even when params
        // carry no element.
        appInfo = new AppInfo();
        initToast();

        // Without an element there is no link to parse, so the rest of the setup, including
        // receiver registration, is skipped.
        if (params == null || params.getElementsBean() == null) {
            if (DEBUG) LogUtils.d("ProgressBarBuilder", "initData() called with: args==null||args.getData()==null");
            return;
        }
        syncLoadParams = params.getSyncLoadParams();
        adData = params.getAdDataBean();
        adCallback = params.getAdRequest();
        elementBean = params.getElementsBean();

        AppInfo downloadInfo = null;
        String downloadUrl = null;
        try {
            // Any step can throw and jump to the catch, leaving later values at their defaults;
            // e.g. a missing version_code makes parseInt throw before the query, so downloadInfo
            // stays null and the status becomes 0.
            final String linkInstructions = elementBean.link_instructions;
            linkUri = Uri.parse(linkInstructions);
            downloadUrl = linkUri.getQueryParameter("download_url");
            packageName = linkUri.getQueryParameter("package_name");
            appName = linkUri.getQueryParameter("app_name");
            versionCode = Integer.parseInt(linkUri.getQueryParameter("version_code"));
            if (DEBUG) {
                LogUtils.d("ProgressBarBuilder", "initData linkInstructions = " + linkInstructions
                        + " downloadUrl = " + downloadUrl + " packageName = " + packageName + " versionCode = " + versionCode);
            }
            appInfo.setUrl(downloadUrl);
            // Looks up an existing download record for this URL, package and version; null means
            // none exists yet.
            downloadInfo = downloadManager.query(progressBar.getContext(), downloadUrl, packageName, versionCode, "");
            // Takes the first of type_v3 and type_v2 that is non-empty and listed in
            // SingleMediaViewGroup.supportedTypes, otherwise falls back to type without that
            // check; e.g. with type_v3 absent and type_v2 unsupported, type is used.
            String typeStr = linkUri.getQueryParameter("type_v3");
            if (TextUtils.isEmpty(typeStr) || !SingleMediaViewGroup.supportedTypes.contains(typeStr)) {
                typeStr = linkUri.getQueryParameter("type_v2");
                if (TextUtils.isEmpty(typeStr) || !SingleMediaViewGroup.supportedTypes.contains(typeStr)) {
                    typeStr = linkUri.getQueryParameter("type");
                }
            }
            // A null or non-numeric type throws here, so adType keeps its previous value.
            adType = Integer.parseInt(typeStr);
        } catch (Throwable e) {
            LogUtils.e(e);
            if (DEBUG) {
                LogUtils.d("ProgressBarBuilder", "initData Exception args.getData().link_instructions = " + elementBean.link_instructions + "" + e.toString());
            }
        }
        // Set to true here, which selects the shaded look below: separate text view, bar without
        // its own text, and the installed icon for status 7.
        showShadow = true;
        if (DEBUG)
            LogUtils.d("ProgressBarBuilder", "initData() called with: showShadow = [" + showShadow + "]");
        if (showShadow) {
            shadowView.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            progressBar.setShowText(false);
        } else {
            shadowView.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            progressBar.setShowText(true);
        }
        installedIcon.setVisibility(View.GONE);
        if (DEBUG) LogUtils.d("ProgressBarBuilder", "initData downloadInfo = [" + downloadInfo + "] downloadUrl = " + downloadUrl);
        // With no record the status is 0 and the overlay stays invisible until a click shows it; a
        // record restores status, progress, name and title.
        if (downloadInfo == null) {
            appInfo.setStatus(0);
            rootLayout.setVisibility(View.INVISIBLE);
        } else {
            rootLayout.setVisibility(View.VISIBLE);
            appInfo.setStatus(downloadInfo.getStatus());
            appInfo.setProgress(downloadInfo.getProgress());
            appInfo.setName(downloadInfo.getName());
            appInfo.setTitle(downloadInfo.getTitle());
        }

        // 上面downloadInfo的内容不能覆盖之前的值
        if (packageName == null) packageName = "";
        if (appName == null) appName = "";
        // Link values replace the record's title, and empty strings replace nulls, so appInfo
        // carries non-null names for the receiver's package comparison.
        appInfo.setPackageName(packageName);
        appInfo.setVersionCode(versionCode);
        appInfo.setTitle(appName);

        // Attaches this ad's UUId to the download as ad_join_id.
        Map<String, String> extraMap = new HashMap<>();
        extraMap.put("ad_join_id", syncLoadParams.getUUId());
        appInfo.setExtraMap(extraMap);

        // Registered only after url, package and version are set, because the receiver key is
        // built from them.
        registerReceiver();
        // appInfo.status在下载的过程中一直在变化，所以要判断一下进行下载的初始化
        switch (appInfo.getStatus()) {
            // Status 1 sets bar status 5 and then falls through to status 3, so both repaint the
            // layers and call DownloadManager.download again.
            case 1:
                progressBar.showStatus(5, progressText);
                // fall through
            case 3:
                progressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(progressBar.getContext().getResources().getColor(R.color.mtb_btn_style_download_continue_color), PorterDuff.Mode.SRC);
                progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(progressBar.getContext().getResources().getColor(R.color.mtb_btn_download_background_color), PorterDuff.Mode.SRC);
                downloadManager.download(progressBar.getContext(), appInfo);
                break;
            // Statuses 2, 4 and 5 restore the saved progress and show bar status 1 with the
            // continue colour, unpaused, without restarting the download; a click later resumes
            // it.
            case 2:
            case 4:
            case 5:
                progressBar.showProgress(appInfo.getProgress(), progressText);
                progressBar.showStatus(1, progressText);
                progressBar.setPaused(false);
                progressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(progressBar.getContext().getResources().getColor(R.color.mtb_btn_download_continue_color), PorterDuff.Mode.SRC);
                progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(progressBar.getContext().getResources().getColor(R.color.mtb_btn_download_background_color), PorterDuff.Mode.SRC);
                break;
            case 6://在完成状态，进度就不要更新了
                progressBar.showStatus(3, progressText);
                progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(progressBar.getContext().getResources().getColor(R.color.mtb_btn_style_download_continue_color), PorterDuff.Mode.SRC);

                break;
            case 7: {
                if (DEBUG) {
                    LogUtils.d("ProgressBarBuilder", "initData() called with: onstants.DOWNLOAD.STATUS_INSTALLED mShowShadow = [" + showShadow + "]");
                }
                // 已安装则显示已安装图标
                if (showShadow) {
                    progressBar.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);
                    shadowView.setVisibility(View.GONE);
                    installedIcon.setVisibility(View.VISIBLE);
                    progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(progressBar.getContext().getResources().getColor(R.color.mtb_btn_style_download_continue_color), PorterDuff.Mode.SRC);
                } else {
                    progressBar.setText(4);
                    progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(progressBar.getContext().getResources().getColor(R.color.mtb_btn_download_install_color), PorterDuff.Mode.SRC);
                    progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(progressBar.getContext().getResources().getColor(R.color.mtb_btn_style_download_continue_color), PorterDuff.Mode.SRC);
                }
                break;
            }
            // Status 8 shows bar status 7; 0 and any other status show bar status 0.
            case 8:
                progressBar.showStatus(7, progressText);
                break;
            default:
                progressBar.showStatus(0, progressText);
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void bindAction(View layoutView, AdBuilderParams params) {
        initActions((RelativeLayout) layoutView, params);
    }

    /**
     * Calls super.bindAction for the common touch reporting, then gives the progress bar its own
     * EntranceAdViewTouchListener; the parent view must implement AdClickListener or the cast
     * throws ClassCastException.
     */
    protected void initActions(RelativeLayout relativeLayout, AdBuilderParams args) {
        if (DEBUG)
            LogUtils.d("ProgressBarBuilder", "initActions() called with: relativeLayout = [" + relativeLayout + "], args = [" + args + "]");
        // 通用的触摸点击上报
        super.bindAction(relativeLayout, args);

        //这部分是特有的
        //触摸点击动作
        EntranceAdViewTouchListener entranceAdViewTouchListener = new EntranceAdViewTouchListener(
                progressBar,
                args.getAdDataBean(),
                args.getAdRequest(),
                args.getElementsBean(),
                args.getSyncLoadParams());
        entranceAdViewTouchListener.setOnAdClickListener((EntranceAdViewTouchListener.AdClickListener) args.getParentView());
        progressBar.setOnTouchListener(entranceAdViewTouchListener);
    }

    /**
     * Registers this builder as the parent's DownloadClickCallback, so the parent must be a
     * SingleMediaViewGroup. The layout takes the parent's layout params but is not attached;
     * applyLayoutParams attaches it. The bar's drawable must be a LayerDrawable with progress and
     * background layers, since every colour change looks them up by id.
     */
    protected RelativeLayout inflateLayout(AdBuilderParams params) {
        //下载实现  监听广告中的元素被点击
        ((SingleMediaViewGroup) params.getParentView()).setDownloadClickCallback(this);
        rootLayout = (RelativeLayout) LayoutInflater.from(params.getParentView().getContext()).inflate(R.layout.mtb_kit_progress_bar_shade, params.getParentView(), false);
        progressBar = rootLayout.findViewById(R.id.horizontal_progress);
        shadowView = rootLayout.findViewById(R.id.view_shadow);
        progressText = rootLayout.findViewById(R.id.tv_text);
        progressDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        downloadManager = DownloadManager.getInstance(GlobalAdConfig.getApplication());
        installedIcon = rootLayout.findViewById(R.id.imgView_installed);
        return rootLayout;
    }

    /**
     * 广播处理
     */
    public class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DEBUG)
                LogUtils.d("ProgressBarBuilder", "onReceive() called with context = [" + context + "], intent = [" + intent + "], action = " + action);
            // Broadcasts with another action or without an AppInfo extra are ignored.
            if (action == null || !action.equals("action_download_broad_cast"))
                return;

            final AppInfo tmpInfo = intent.getParcelableExtra("extra_app_info");

            if (DEBUG)
                LogUtils.d("ProgressBarBuilder", "onReceive() called with adPositionId = [-1], tmpInfo = [" + tmpInfo + "]");
            if (tmpInfo == null)
                return;

            // Matches on package name only, so updates for any download of the same package reach
            // this builder; a null package name in appInfo matches nothing.
            boolean isSamePackageName = appInfo.getPackageName() != null ? appInfo.getPackageName().equals(tmpInfo.getPackageName()) : false;
            if (isSamePackageName) {
                // Storing the status first lets the next onClick act on the latest state.
                appInfo.setStatus(tmpInfo.getStatus());
                int downloadStatus = tmpInfo.getStatus();
                if (DEBUG) {
                    LogUtils.d("ProgressBarBuilder", "onReceive() called with downloadStatus = [" + downloadStatus + "]");
                }
                switch (downloadStatus) {
                    case 1:
                        progressBar.showStatus(5, progressText);
                        break;
                    case 3:
                        // An extra status of 21 logs download_connected, once for each such
                        // broadcast.
                        if (21 == tmpInfo.getExtrStatus()) {
                            AdAnalytics.logDownload(syncLoadParams, "download_connected");
                        }
                        if (DEBUG) {
                            LogUtils.d("ProgressBarBuilder", "onReceive() called with mpInfo.getProgress() = [" + tmpInfo.getProgress() + "]");
                        }
                        progressBar.showProgress(tmpInfo.getProgress(), progressText);
                        break;
                    case 4:
                        // Repaints only when the bar does not report itself paused.
                        if (!progressBar.isPaused()) {
                            if (DEBUG)
                                LogUtils.d("ProgressBarBuilder", "onReceive() called with AppInfo.STATUS_PAUSED error for something");
                            progressBar.showStatus(1, progressText);
                            progressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(progressBar.getContext().getResources().getColor(R.color.mtb_btn_style_download_continue_color), PorterDuff.Mode.SRC);
                        }

                        break;
                    case 5:
                        // Status 5, logged below as a download error, shows bar status 6 and
                        // paints both layers in the download-now colour.
                        progressBar.showStatus(6, progressText);
                        progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(progressBar.getContext().getResources().getColor(R.color.mtb_btn_download_now_color), PorterDuff.Mode.SRC);
                        progressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(progressBar.getContext().getResources().getColor(R.color.mtb_btn_download_now_color), PorterDuff.Mode.SRC);
                        if (DEBUG)
                            LogUtils.d("ProgressBarBuilder", "onReceive AppInfo.STATUS_DOWNLOAD_ERROR");
                        break;
                    case 6:
                        // Analytics fire only if this builder's click started the download and its
                        // ad position was the last one clicked, so other builders listening for
                        // the same package do not log it; an extra status of 11 logs
                        // install_page_show instead of download_complete.
                        if (downloadStarted && syncLoadParams.getAdPositionId().equals(GlobalAdConfig.getClickAdPositionId())) {
                            if (11 == tmpInfo.getExtrStatus()) {
                                AdAnalytics.logDownload(syncLoadParams, "install_page_show");
                            } else {
                                AdAnalytics.logDownload(syncLoadParams, "download_complete");
                            }
                        }
                        progressBar.showProgress(tmpInfo.getProgress(), progressText);
                        progressBar.showStatus(3, progressText);
                        break;
                    case 7: {
                        if (DEBUG)
                            LogUtils.d("ProgressBarBuilder", "onReceive AppInfo.STATUS_INSTALLED mShowShadow:" + showShadow);
                        if (showShadow) {
                            // Fades the shade and bar out over 200 ms while the installed icon
                            // scales from 0 to 1.2 about its centre; with no fill-after it returns
                            // to its laid-out size when the animation ends.
                            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                            animation.setDuration(200);
                            shadowView.setAnimation(animation);
                            progressBar.setAnimation(animation);
                            shadowView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);

                            ScaleAnimation animation2 = new ScaleAnimation(0.0f, 1.2f, 0.0f, 1.2f,
                                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                            animation2.setDuration(200);
                            installedIcon.startAnimation(animation2);
                            installedIcon.setVisibility(View.VISIBLE);
                        } else {
                            progressBar.setText(4);
                            progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(progressBar.getContext().getResources().getColor(R.color.mtb_btn_style_download_continue_color), PorterDuff.Mode.SRC);
                        }

                        // Stops listening once the app is installed; the map entry stays until the
                        // next registerReceiver with the same key replaces it.
                        unregisterReceiver();

                        if (downloadStarted && syncLoadParams.getAdPositionId().equals(GlobalAdConfig.getClickAdPositionId())) {
                            AdAnalytics.logDownload(syncLoadParams, "install_complete");
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }
}
