/*
 * Runs the full-screen video (topview) stage of the startup ad as a main-thread singleton:
 * initData validates the option and resets the per-run flags, attach supplies the activity,
 * container, video view and callback, and the display listener then reports render success or
 * failure. Each countdown callback reschedules a jump that either shrinks the container onto the
 * feed slot given by setFeedPosition or ends without animation; both paths notify the callback,
 * log the play once and release every held view. onStop forces the same teardown while the flow is
 * active, and each countdown also starts a prefetch of the configured startup ad positions.
 */
package com.renvozo.business.ads.core.topview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.LaunchTypes;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.agent.TaskListener;
import com.renvozo.business.ads.core.agent.settings.SettingsManager;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.leaks.LeakRecord;
import com.renvozo.business.ads.core.leaks.LeakRecords;
import com.renvozo.business.ads.core.utils.FileCacheUtils;
import com.renvozo.business.ads.core.view.OnCountDownListener;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.utils.CollectionUtils;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.UIUtils;
import com.renvozo.business.ads.utils.asyn.AsyncExecutor;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 全屏流程总控
 */
public class TopViewManager {

    /**
     * Read once from LogUtils.isEnabled; every debug log and LeakRecords entry below is gated on
     * it, so those records exist only when it is true.
     */
    private static final boolean debugEnabled = LogUtils.isEnabled;
    /**
     * 视频的信息，包括素材的链接，本地链接、跳转参数
     */
    private TopViewDataInfo videoInfo;

    /**
     * 动画结束之前的流程是否完成
     */
    private boolean startupDone;

    /**
     * 是否播放时暂停
     */
    private boolean paused;
    /**
     * topview 的回调
     */
    private TopViewCallback callback;

    /**
     * topview 的广告数据源
     */
    private AdDataBean adData;

    /**
     * topview 的同步加载策略
     */
    private SyncLoadParams loadParams;
    /**
     * 是否已记录播放日志
     */
    private boolean logged;
    /**
     * 本地视频的播放进度
     */
    private long videoCurPos;
    /**
     * 视频渲染是否成功
     */
    private boolean renderSuccess;

    /**
     * 上下文环境
     */
    private WeakReference<Activity> activityRef;

    /**
     * 是否为 topview
     */
    private boolean active;
    /**
     * 是否执行动画
     */
    private boolean needAnimation;
    /**
     * 是否显示状态栏
     */
    private boolean hasStatusBar;
    /**
     * 效果承载的view
     */
    private ViewGroup container;
    /**
     * 效果展示的view
     */
    public VideoBaseLayout videoView;
    /**
     * feed流广告的展示坐标位置
     */
    private int feedX = -1, feedY = -1, feedWidth = -1, feedHeight = -1;
    /**
     * 屏幕的宽度、高度
     */
    private int screenWidth, screenHeight;

    /**
     * Bound to the main looper, so jumpTask, and through it startAnim and the animator started
     * there, run on the UI thread whichever thread posts them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 进行动画跳转
     */
    private final Runnable jumpTask = new JumpTask();
    /**
     * Each countdown callback replaces any pending jump with one delayed by the new duration, so
     * only the last duration counts; for example, a call with 3000 and then one with 1000 leaves a
     * single jump firing 1000 ms after the second call. Every call also starts another prefetch
     * task.
     */
    private final OnCountDownListener countDownListener = new OnCountDownListener() {
        @Override
        public void onCountDown(long startupCountMillsDuration) {
            if (debugEnabled) {
                LogUtils.debug("MtbTopView", "onCountDown() called with:"
                        + " startupCountMillsDuration = [" + startupCountMillsDuration + "]");
            }
            mainHandler.removeCallbacks(jumpTask);
            mainHandler.postDelayed(jumpTask, startupCountMillsDuration);
            AsyncExecutor.execute("MtbTopView", new MainAdsFetchTask());
        }
    };
    /**
     * Maps the renderer's task events onto this flow: onStart means the video was displayed,
     * onFinish means it failed.
     */
    private final TaskListener displayListener = new TaskListener() {
        @Override
        public void onStart() {
            if (debugEnabled) {
                LogUtils.debug("MtbTopView", "onDisplaySuccess() called");
            }
            onRenderSuccess();
        }

        @Override
        public void onFinish() {
            if (debugEnabled) {
                LogUtils.debug("MtbTopView", "onDisplayFailed() called");
            }
            onRenderFailed();
        }
    };

    /**
     * topview 单例对象
     */
    public static class SingletonHolder {
        /**
         * Holder idiom: the instance is created when getInstance first touches this class, and it
         * is the only instance the code here uses.
         */
        private static TopViewManager instance = new TopViewManager();
    }

    /**
     * 暂停播放
     *
     * @param removeViews 是否移除播放器的view
     * @return 是否存在视频view
     */
    private boolean pausePlayer(boolean removeViews) {
        if (debugEnabled) {
            LogUtils.debug("MtbTopView", "pausePlayer() called"
                    + " with: removeViews = [" + removeViews + "]");
        }
        // The pending jump is dropped first, so startAnim cannot fire again while the player is
        // being paused.
        mainHandler.removeCallbacks(jumpTask);
        if (videoView != null) {
            videoView.pause();
            if (removeViews) {
                videoView.removePlayerViews();
            }
            // The seek position is captured here, before the callbacks read videoCurPos; with no
            // video view the old value stays and false is returned.
            videoCurPos = videoView.getSeekPos();
            return true;
        }
        return false;
    }


    /**
     * 初始化视频的信息，包含与资源相关的内容
     *
     * @param topViewOption topview 需要的参数信息
     */
    private void initDataInfo(@NonNull TopViewOption topViewOption) {
        if (debugEnabled) {
            LogUtils.debug("MtbTopView", "initDataInfo() called with: topViewOption = [" + topViewOption + "]");
        }
        //通过视频链接和 lru 类型计算素材文件的保存地址
        AdDataBean adData = topViewOption.adData;
        // videoInfo is filled only once per run and releaseTopView nulls it, so a repeated
        // initData before release keeps the earlier paths; initData has already checked loadParams
        // and its AdIdxBean for null.
        if (adData != null && videoInfo == null) {
            videoInfo = new TopViewDataInfo();
            String videoUrl = AdDataBean.getVideoUrl(adData);
            String lruId = topViewOption.loadParams.getLruType();
            String videoPath = FileCacheUtils.getSourceDiskCachePath(videoUrl, lruId);
            videoInfo.videoUrl = videoUrl;
            videoInfo.videoPath = videoPath;
            videoInfo.passThroughParam = adData.pass_through_param;
            videoInfo.passThroughType = topViewOption.loadParams.getAdIdxBean().pass_through_type;
            if (debugEnabled) {
                LogUtils.debug("MtbTopView", "initDataInfo() called"
                        + " with: videoUrl = [" + videoUrl + "],"
                        + " lruId = [" + lruId + "], videoPath = [" + videoPath + "]");
            }
        }
    }

    public static TopViewManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 停止播放，记录播放日志并释放 topview
     */
    private void stopPlayer() {
        if (debugEnabled) {
            LogUtils.debug("MtbTopView", "stopPlayer() called");
        }
        // needAnimation stays false until the next initData sets it again, so any later startAnim
        // goes straight to showWithoutAnimation.
        needAnimation = false;
        if (videoView != null) {
            //暂停视频播放
            videoView.pause();
            //避免上层view无法移除监听
            videoView.releasePlayerListener();
        }
        // logPlay must run before releaseTopView nulls videoView, or the play would never be
        // logged.
        logPlay();
        releaseTopView();
    }

    /**
     * topview 播放成功的日志
     */
    private void logPlay() {
        if (debugEnabled) {
            LogUtils.debug("MtbTopView", "logPlay() called");
        }
        // The logged flag lets stopPlayer and startAnim both call this in one run while logging
        // only once; it stays false when no video view is attached, so a later call can still log.
        if (!logged) {
            if (videoView != null) {
                if (debugEnabled) {
                    LogUtils.debug("MtbTopView", "logPlay() called"
                            + " success");
                }
                videoView.logPlay();
                logged = true;
            }
        }
    }

    /**
     * topview 无动画要求
     */
    private void showWithoutAnimation() {
        if (debugEnabled) {
            LogUtils.debug("MtbTopView", "noAnimation() called"
                    + " mVideoCurPos: " + videoCurPos);
        }
        if (callback != null) {
            if (debugEnabled) {
                LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), loadParams.getAdPositionId(),
                        "show_startup_topview_no_animation_end",
                        GlobalAdConfig.getApplication().getString(R.string.mtb_show_startup_topview_no_animation_end)));
            }
            if (debugEnabled) {
                LeakRecords.flush();
            }
            // Reports the position last recorded by pausePlayer, or 0 if none was recorded since
            // the previous reset here; after releaseTopView the callback is null and nothing is
            // reported.
            callback.onAnimationEnd(videoCurPos);
            videoCurPos = 0;
        }
        //结束播放并释放资源
        stopPlayer();
    }

    /**
     * 视频渲染成功
     */
    private void onRenderSuccess() {
        if (debugEnabled) {
            LogUtils.debug("MtbTopView", "onRenderSuccess() called");
        }
        if (debugEnabled) {
            LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), loadParams.getAdPositionId(), "topview_render_success",
                    GlobalAdConfig.getApplication().getString(R.string.mtb_topview_render_success)));
        }
        renderSuccess = true;
        // hideStatusBar acts only when attach passed hasStatusBar as true; displayStatusBar brings
        // the bar back when the shrink animation starts.
        hideStatusBar();
        if (callback != null) {
            callback.onRenderSuccess();
        }
    }

    /**
     * 视频渲染失败
     */
    private void onRenderFailed() {
        if (debugEnabled) {
            LogUtils.debug("MtbTopView", "onRenderFailed() called");
        }
        // renderSuccess and active are both cleared on this path, and active is cleared nowhere
        // else, so after a failure isTopView returns false and onStop does nothing; stopPlayer
        // leaves active set.
        renderSuccess = false;
        if (callback != null) {
            //通知渲染失败
            callback.onRenderFailed();
        }
        //结束流程
        active = false;
        releaseTopView();
    }

    /**
     * topview动画，从全屏播放--》feedview位置展示
     */
    private void startAnim() {
        // The animation runs only when the flow has not been stopped, setFeedPosition gave a
        // usable slot and the screen size is known; every other case falls back to
        // showWithoutAnimation.
        if (debugEnabled) {
            LogUtils.debug("MtbTopView", "startAnim() called"
                    + " wScreen: " + screenWidth + ","
                    + " hScreen: " + screenHeight + ","
                    + " mNeedAnimation: " + needAnimation);
        }
        //展示在 feed流位置的条件
        if (needAnimation && isFeedPosiValid() && screenWidth > 0 && screenHeight > 0) {
            //暂停播放并移除view，返回视频view是否存在
            boolean hasAnim = pausePlayer(true);
            if (debugEnabled) {
                LogUtils.debug("MtbTopView", "startAnim() called hasAnim: "
                        + hasAnim);
            }
            // Worked example: on a 1080x1920 screen with a 540x300 feed slot at (0, 400), the
            // container scales by 0.5 horizontally and 0.15625 vertically and moves 400 px down,
            // so it ends on the slot.
            if (container != null) {
                //添加动画,将布局缩放到View大小
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(container, "scaleX", 1.0f,
                        feedWidth * 1.0f / screenWidth);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(container, "scaleY", 1.0f,
                        feedHeight * 1.0f / screenHeight);
                // With the pivot at the top-left corner the scaling keeps that corner fixed, so
                // the translation alone decides where the corner ends up.
                container.setPivotX(0);
                container.setPivotY(0);
                ObjectAnimator translationX = ObjectAnimator.ofFloat(container, "translationX", 0, feedX);
                ObjectAnimator translationY = ObjectAnimator.ofFloat(container, "translationY", 0, feedY);
                // Captured now so the listener reports to this run's callback even if teardown or
                // a new attach clears or replaces the field before the animation ends.
                final TopViewCallback animCallback = callback;
                AnimatorSet animSet = new AnimatorSet();
                animSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (debugEnabled) {
                            LogUtils.debug("MtbTopView", "onAnimationStart() called"
                                    + " with: mVideoCurPos = [" + videoCurPos + "]");
                        }
                        // The status bar hidden at render success comes back as the shrink begins.
                        displayStatusBar();
                        if (animCallback != null) {
                            animCallback.onAnimationStart(videoCurPos);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (debugEnabled) {
                            LogUtils.debug("MtbTopView", "onAnimationEnd() called"
                                    + " with: animation = [" + animation + "]");
                        }
                        if (debugEnabled) {
                            LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), loadParams.getAdPositionId(),
                                    "show_startup_topview_end",
                                    GlobalAdConfig.getApplication().getString(R.string.mtb_show_startup_topview_end)));
                        }
                        if (debugEnabled) {
                            LeakRecords.flush();
                        }
                        // The callback is notified first, then stopPlayer clears the view and
                        // callback fields.
                        if (animCallback != null) {
                            animCallback.onAnimationEnd(videoCurPos);
                        }
                        //结束播放并释放资源
                        stopPlayer();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Only logs; a cancelled Animator still delivers onAnimationEnd
                        // afterwards, and that is where teardown happens.
                        if (debugEnabled) {
                            LogUtils.debug("MtbTopView", "onAnimationCancel() called"
                                    + " with: animation = [" + animation + "]");
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        if (debugEnabled) {
                            LogUtils.debug("MtbTopView", "onAnimationRepeat() called"
                                    + " with: animation = [" + animation + "]");
                        }
                    }
                });
                animSet.playTogether(scaleX, scaleY, translationX, translationY);
                // All four property animations share a fixed 500 ms and play together.
                animSet.setDuration(500);
                animSet.start();
            } else {
                // The early return skips the logPlay below, since stopPlayer inside
                // showWithoutAnimation has already tried to log.
                showWithoutAnimation();
                return;
            }
        } else {
            showWithoutAnimation();
        }
        // Reached once the animation has only started, so the play is logged before it ends; after
        // the no-animation branch videoView is already null or logged is set, and this does
        // nothing.
        logPlay();
    }

    /**
     * 显示状态栏
     */
    private void displayStatusBar() {
        if (debugEnabled) {
            LogUtils.debug("MtbTopView", "displayStatusBar() called"
                    + " mHasStatusBar: " + hasStatusBar);
        }
        // activityRef.get() can return null once the activity is collected; the exception that
        // follows is caught and only logged, and the window flags stay as they are.
        if (hasStatusBar && activityRef != null) {
            try {
                activityRef.get()
                        .getWindow()
                        .clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } catch (Exception e) {
                if (debugEnabled) {
                    LogUtils.debug("MtbTopView", "displayStatusBar() called");
                }
            }
        }
    }

    /**
     * 隐藏状态栏
     */
    private void hideStatusBar() {
        if (debugEnabled) {
            LogUtils.debug("MtbTopView", "hideStatusBar() called"
                    + " mHasStatusBar: " + hasStatusBar);
        }
        // Adds FLAG_FULLSCREEN, with the same null and failure handling as displayStatusBar.
        if (hasStatusBar && activityRef != null) {
            try {
                activityRef.get().getWindow()
                        .addFlags(
                                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } catch (Exception e) {
                if (debugEnabled) {
                    LogUtils.debug("MtbTopView", "hideStatusBar() called");
                }
            }
        }
    }

    /**
     * 释放view，避免内存泄露
     */
    private void releaseTopView() {
        if (debugEnabled) {
            LogUtils.debug("MtbTopView", "releaseTopView() called");
        }
        if (container != null) {
            //避免展示后，动画无回调，无法清空
            container.setVisibility(View.GONE);
        }
        if (videoView != null) {
            videoView.setSkipFinishCallback(null);
            // 释放对元素的持有
            videoView.release();
            videoView = null;
        }
        // Once the reference is cleared and the field nulled, later status-bar calls see
        // activityRef as null and leave the window alone.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        container = null;
        callback = null;
        videoInfo = null;
        // Removing jumpTask means no jump fires into a released flow; the feed position and the
        // screen size are not reset here and carry over into the next run.
        mainHandler.removeCallbacks(jumpTask);
    }

    /**
     * feed流广告view，展示位置是否合理
     */
    private boolean isFeedPosiValid() {
        if (debugEnabled) {
            LogUtils.debug("MtbTopView", "isFeedPosiValid() called"
                    + " with: x = [" + feedX + "],"
                    + " y = [" + feedY + "], w = [" + feedWidth + "], h = [" + feedHeight + "]");
        }
        // Only the horizontal extent is checked against the screen: x=100 with width=900 on a 1080
        // px screen passes (1000 <= 1080), while x=300 fails (1200 > 1080). The -1 defaults fail,
        // so without setFeedPosition no animation runs.
        boolean valid = feedX >= 0 && feedY >= 0
                && feedWidth > 0 && feedHeight > 0
                && (feedX + feedWidth) <= screenWidth;
        if (debugEnabled) {
            LogUtils.debug("MtbTopView", "isFeedPosiValid() called"
                    + " valid: " + valid);
        }
        return valid;
    }

    /**
     * 初始化topView的数据
     *
     * @param topViewOption topview的加载策略
     */
    public void initData(@NonNull TopViewOption topViewOption) {
        if (debugEnabled) {
            LogUtils.debug("MtbTopView", "initData() called with: topViewOption = [" + topViewOption + "]");
        }
        // Any missing piece ends the flow through onRenderFailed, which notifies whatever callback
        // attach has supplied (none if attach has not run yet) and sets active to false.
        if (topViewOption == null || topViewOption.adData == null
                || topViewOption.loadParams == null || topViewOption.loadParams.getAdIdxBean() == null) {
            //传入初始化的数据不完整
            onRenderFailed();
        } else {
            // initDataInfo reads everything from the option, not from the fields set below, so it
            // can run first.
            initDataInfo(topViewOption);
            active = true;
            paused = false;
            adData = topViewOption.adData;
            loadParams = topViewOption.loadParams;
            // The screen size is read again for each run and serves both the scale factors and the
            // feed bounds check.
            screenWidth = UIUtils.getWidthPixels(GlobalAdConfig.getApplication());
            screenHeight = UIUtils.getHeightPixels(GlobalAdConfig.getApplication());
            // Resets the per-run flags; needAnimation becomes true again here after an earlier
            // stopPlayer cleared it.
            needAnimation = true;
            renderSuccess = false;
            startupDone = false;
            logged = false;
        }
    }

    /**
     * 开屏页面接入 topview：全屏视频所在的容器、播放视图与回调。之后把 {@link #getDisplayListener()} 交给渲染，
     * 把 {@link #getCountDownListener()} 交给倒计时
     */
    public void attach(Activity activity, ViewGroup container, VideoBaseLayout videoView, boolean hasStatusBar,
                       TopViewCallback callback) {
        if (debugEnabled) {
            LogUtils.debug("MtbTopView", "attach() called with: active = [" + active + "], container = [" + container + "]");
        }
        // Only a weak reference to the activity is kept; the container, video view and callback
        // are held strongly until releaseTopView.
        this.activityRef = new WeakReference<>(activity);
        this.container = container;
        this.videoView = videoView;
        this.hasStatusBar = hasStatusBar;
        this.callback = callback;
    }

    /**
     * feed 流广告位的位置与大小，动画结束时视频缩放到这里
     */
    public void setFeedPosition(int x, int y, int width, int height) {
        // Stored as given, in the same pixel units as screenWidth and screenHeight; the values are
        // only checked when startAnim runs.
        feedX = x;
        feedY = y;
        feedWidth = width;
        feedHeight = height;
    }

    public OnCountDownListener getCountDownListener() {
        return countDownListener;
    }

    public TaskListener getDisplayListener() {
        return displayListener;
    }

    /**
     * 是否为 topview
     *
     * @return 是否为 topview
     */
    public boolean isTopView() {
        if (debugEnabled) {
            LogUtils.debug("MtbTopView", "isTopView() called"
                    + " mIsTopView: " + active);
        }
        return active;
    }

    /**
     * onStop中调用此方法释放资源
     */
    public void onStop() {
        if (debugEnabled) {
            LogUtils.debug("MtbTopView", "onStop() called"
                    + " isPaused: " + paused + ", mIsTopView: " + active);
        }
        // active is true only between a successful initData and onRenderFailed, so before the
        // first initData or after a failure this returns without teardown.
        if (!active) {
            return;
        }
        stopPlayer();
    }

    /**
     * 执行动画
     */
    private static class JumpTask implements Runnable {
        @Override
        public void run() {
            if (debugEnabled) {
                LogUtils.debug("MtbTopView", "TopViewJumpTask run() called");
            }
            // Always acts on the singleton through getInstance, never on a captured instance.
            getInstance().startAnim();
        }
    }

    /**
     * 拉取全部模块的主广告
     */
    private static class MainAdsFetchTask implements Runnable {

        @Override
        public void run() {
            // Started through AsyncExecutor by the countdown listener; an empty list ends the task
            // without prefetching.
            List<String> mainAdPositionList = SettingsManager.getStartupAdPreloadPositionList();
            if (CollectionUtils.isEmpty(mainAdPositionList)) {
                if (debugEnabled) {
                    LogUtils.info("MtbTopView", "TopViewFetchMainAdsTask run mainAdPositionList is empty");
                }
                return;
            } else {
                if (debugEnabled) {
                    LogUtils.info("MtbTopView", "TopViewFetchMainAdsTask run mainAdPositionList size = " + mainAdPositionList.size());
                }
            }
            for (String adPositionId : mainAdPositionList) {
                // Blank ids are skipped; every other id is prefetched in list order, duplicates
                // included.
                if (!TextUtils.isEmpty(adPositionId)) {
                    if (debugEnabled) {
                        LogUtils.debug("MtbTopView", "TopViewFetchMainAdsTask run" +
                                " mainAdPositionList, adPositionId : " + adPositionId);
                    }
                    //当前配置将开屏广告也拉取一下
                    LaunchTypes.AdPreloadManager.prefetch(adPositionId);
                }
            }
        }
    }

}
