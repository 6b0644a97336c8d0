/*
 * Abstract base for one ad platform's manager within an ad slot. It tracks a load state machine,
 * caches one native (or rewarded) ad or an interstitial/app-wall readiness flag with an expiry,
 * and forwards lifecycle events to an AdManagerListener on the main thread. init must run first.
 * The preload and show methods check the cache, claim the slot under a lock by moving NONE to
 * PRE_LOADING or LOADING, call the subclass's doLoad method and arm a timeout. The subclass then
 * reports back through the onXxxLoadSuccess or onAdLoadFail methods. Those act only while a load
 * is in flight, and a LOADING request also displays the ad at once.
 */
package com.renvozo.hwbusinesskit.core.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.bean.Platform;
import com.renvozo.hwbusinesskit.core.config.StartUpAdvertConfig;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetUtils;

import java.lang.ref.WeakReference;

/**
 * 各广告平台SDK管理类基类
 */
public abstract class BaseAdManager<NativeAd, InterstitialAd> {
    /**
     * One hour in milliseconds (1000 × 60 × 60 = 3,600,000); setExpirationTime adds it to the
     * success time unless a subclass overrides it.
     */
    private static final long DEFAULT_AD_VALID_TIME = 1000 * 60 * 60;
    /**
     * Zero marks a cache that never expires: the validity checks and hasExpireAd skip their time
     * comparison when mExpirationTime equals it.
     */
    public static final long  NO_EXPIRATION_TIME    = 0;
    // 拉取广告超时等待时间(ms)
    private static final long LOAD_OVERTIME    = 30 * 1000;
    /**
     * Preload timeout of 45 s, longer than the 30 s load timeout used by show calls; the timers
     * fail with codes 1301 and 1201 respectively.
     */
    private static final long PRELOAD_OVERTIME = 45 * 1000;

    protected Platform         mPlatform;
    protected String           mPlatformName;  // 广告平台名
    protected String           mPlatformAdType;// 广告类型
    protected MTHWBusinessConfig mConfig;
    protected AdSlot           mAdSlot;        // 广告位
    protected String           mAdSlotId;      // 广告位ID
    /**
     * Built once in init and passed unchanged to every listener callback, so the listener can tell
     * which slot and platform an event came from.
     */
    public    AdData           mAdData;        // 广告数据
    protected String           mMediationPlatform;//聚合平台
    /**
     * Assigned by onAdLoadSuccess and onRewardedVideoAdLoadSuccess, and cleared to null when
     * hasValidNativeAd finds the cache stale.
     */
    protected NativeAd         mNativeAd;      // 缓存的原生广告
    /**
     * Not assigned in this class; here it is only read for the log line in
     * onInterstitialAdLoadSuccess.
     */
    protected InterstitialAd mInterstitialAd;  // 缓存的插屏广告

    /**
     * Absolute wall-clock time in epoch milliseconds, compared against System.currentTimeMillis().
     */
    protected long mExpirationTime = NO_EXPIRATION_TIME;// 广告到期时间

    /**
     * Guarded by synchronized on this instance. Only NONE lets a new request start; LOAD_FAILED,
     * LOAD_SUCCESS and SHOW_FAILED block loads until something moves the state back to NONE. The
     * stale branches of hasValidNativeAd and hasValidInterstitialAd do that, and so can
     * interruptInterstitialAdShow.
     */
    private State mState = State.NONE;    // 广告加载状态
    private AdManagerListener mAdManagerListener;
    protected WeakReference<Activity> mCurrentActivity;
    /**
     * Set true by the success handlers (except a LOADING interstitial), cleared when a validity
     * check finds the cache stale.
     */
    protected boolean mHasCacheAd = false;    // 是否有缓存的广告
    private   int     mPlatformOrder;         // 广告平台位置

    /**
     * Read only in onRewardedVideoAdLoadSuccess. showRewardedVideoAd sets it back to true, so
     * dontShowRewardedVideoAdAfterLoaded only suppresses auto-display if it is called after the
     * show call and before the load finishes.
     */
    private boolean mShowRvAdAfterLoaded = true;

    /**
     * Bound to the main looper, so posted callbacks and both timeout runnables run on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable loadOvertimeRunnable;
    private Runnable preloadOvertimeRunnable;
    /**
     * View captured by a show call that had to start or join a load; read in the LOADING success
     * paths to know where to display.
     */
    protected WeakReference<BaseAdView> mAdView;


    /**
     * 广告加载状态
     */
    private enum State {
        NONE,           // 初始化状态
        PRE_LOADING,    // 预加载中
        LOADING,        // 加载中
        LOAD_FAILED,    // 加载失败
        LOAD_SUCCESS,   // 加载成功，等待显示
        SHOW_FAILED     // 显示异常
    }


    /**
     * Must be called before any other method, since the load, show and validity paths read
     * mPlatform, mAdSlot and mAdSlotId. The platform is the slot's entry at platformOrder.
     */
    public void init(AdSlot adSlot, int platformOrder, MTHWBusinessConfig config) {
        mAdSlot = adSlot;
        mAdSlotId = mAdSlot.getAd_slot_id();
        mPlatformOrder = platformOrder;
        mPlatform = mAdSlot.getPlatform(platformOrder);
        mPlatformName = mPlatform.getPlatform();
        mPlatformAdType = mPlatform.getType();
        mConfig = config;

        mAdData = new AdData.Builder()
                .setAdSlotId(mAdSlotId)
                .setAdSlot(mAdSlot)
                .setTag(mAdSlot.getTag())
                .setPlatform(mPlatformName)
                .setPlatformOrder(mPlatformOrder)
                .setAdType(mPlatform.getType())
                .setShowTimeSecond(mAdSlot.getShowTimeSecond())
                .build();
    }

    /**
     * 在主线程执行任务
     *
     * @param runnable
     */
    public void doMainThreadTask(Runnable runnable) {
        if (runnable != null) {
            // Runs inline when already on the main thread so the callback happens before this call
            // returns; otherwise it queues on mHandler. A null runnable is ignored.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                mHandler.post(runnable);
            }
        }
    }

    private void callbackAdLoadSuccess() {
        // Notifies the listener that the ad is cached; the null check runs on the main thread at
        // execution time, so a listener set in between still gets the event.
        doMainThreadTask(() -> {
            if (mAdManagerListener != null) {
                mAdManagerListener.onAdLoadSuccess(mAdData);
            }
        });
    }

    /**
     * 是否可预加载
     *
     * @return
     */
    public boolean canPreload() {
        // Default true. interruptInterstitialAdShow uses it to choose between PRE_LOADING and
        // NONE; subclasses may override it.
        return true;
    }

    /**
     * 设置广告加载事件监听器
     *
     * @param listener
     */
    public void setAdManagerListener(AdManagerListener listener) {
        this.mAdManagerListener = listener;
    }

    /**
     * 设置当前实例广告的Activity实例
     *
     * @param activity
     */
    public void setCurrentActivity(Activity activity) {
        // Held weakly so this manager does not keep the Activity from being garbage-collected;
        // destroyNativeAd clears it.
        mCurrentActivity = new WeakReference<>(activity);
    }

    /**
     * 获取广告平台名称
     *
     * @return
     */
    public String getPlatformName() {
        return mPlatformName;
    }

    /**
     * 获取广告平台内广告类型
     *
     * @return
     */
    public String getPlatformAdType() {
        return mPlatformAdType;
    }

    /**
     * 设置激励视频在拉取成功后不直接展示
     */
    public void dontShowRewardedVideoAdAfterLoaded() {
        mShowRvAdAfterLoaded = false;
    }

    /**
     * 是否已存在缓存广告
     * 基类的判断逻辑为：判断到期时间是否晚于当前时间
     *
     * @return true 缓存广告未到期，false 缓存广告已到期或不存在
     */
    public boolean hasCacheAd(AdSlot adSlot) {
        if (mPlatform == null) {
            return false;
        }
        // Dispatches on the platform's type, not on the passed slot, whose id is used only for
        // logging. "interstitial" and "appwall" are matched exactly; every other type, rewarded
        // included, goes through the native check. The interstitial and native checks also clear a
        // stale cache as a side effect.
        if ("interstitial".equals(mPlatform.getType())) {
            return hasValidInterstitialAd(adSlot.getAd_slot_id());
        } else if ("appwall".equals(mPlatform.getType())) {
            return hasValidAppWall(adSlot.getAd_slot_id());
        } else {
            return hasValidNativeAd(adSlot.getAd_slot_id());
        }
    }

    /**
     * Unlike the hasValid checks, this only reports and never clears. It is true only when a cache
     * exists, an expiry is set and the current time is strictly past it.
     */
    public boolean hasExpireAd() {
        if (mHasCacheAd) {
            if (mExpirationTime != NO_EXPIRATION_TIME) {
                long now = System.currentTimeMillis();
                if (now > mExpirationTime) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * App-wall validity is just the cache flag, with no expiry or readiness test; the key is not
     * used.
     */
    protected boolean hasValidAppWall(String key) {
        return mHasCacheAd;
    }

    protected boolean hasValidInterstitialAd(String currentKey) {
        if (mHasCacheAd) {
            // Valid only if the subclass says the interstitial is prepared and the expiry is unset
            // or not yet reached (the boundary instant still counts as valid).
            if (isInterstitialAdPrepared() && (mExpirationTime == NO_EXPIRATION_TIME || System.currentTimeMillis() <= mExpirationTime)) {
                return true;
            } else {
                TestLog.log("缓存的广告过期：" + currentKey);
                // On a stale or unprepared cache, the platform object is destroyed, the flag
                // cleared and the state reset to NONE, so the next preload or show call can issue
                // a fresh request.
                destroyInterstitialAd();
                mHasCacheAd = false;
                synchronized (BaseAdManager.this) {
                    mState = State.NONE;
                }
            }
        }
        return false;
    }

    private boolean hasValidNativeAd(String currentKey) {
        if (mHasCacheAd) {
            long currentTime = System.currentTimeMillis();
            // Example: cached at t = 1,000,000 ms with the default expiry of 4,600,000. A check at
            // 4,600,000 passes, while one at 4,600,001 takes the else branch and clears the cache.
            if (mNativeAd != null && (mExpirationTime == NO_EXPIRATION_TIME || currentTime <= mExpirationTime)) {// mHasCacheAd 在广告删除后需置为false
                return true;
            } else {
                TestLog.log("缓存的广告过期：" + currentKey + "，过期时间：" + mExpirationTime + "，当前时间：" + currentTime);
                // Dropping the ad, the flag and the state together keeps them consistent; leaving
                // the state at LOAD_SUCCESS would make every later preload or show stop at the
                // "not NONE" guard.
                mNativeAd = null;
                mHasCacheAd = false;
                synchronized (BaseAdManager.this) {
                    mState = State.NONE;
                }
            }
        }
        return false;
    }

    /**
     * 设置广告过期时间
     * 可根据不同平台过期时间不同，在各平台中重写本方法
     */
    protected void setExpirationTime() {
        // Example: a load that succeeds at 1,000,000 ms gets an expiry of 4,600,000 ms.
        mExpirationTime = System.currentTimeMillis() + DEFAULT_AD_VALID_TIME;
    }

    /**
     * 拉取并预缓存广告
     */
    public void preloadNativeAd() {
        // A still-valid cache ends the preload with no request and no callback.
        if (hasValidNativeAd(mAdSlotId)) {
            TestLog.log("预加载停止，该广告位已有缓存：" + mAdSlotId);
            return;
        } else {
            synchronized (this) {
                // A load already in flight is joined rather than duplicated. Even if it was a
                // show-time LOADING request, it is downgraded to PRE_LOADING, so its success will
                // only cache the ad and not display it.
                if (mState == State.LOADING || mState == State.PRE_LOADING) {
                    mState = State.PRE_LOADING;
                    TestLog.log("预加载停止，该广告位已处于加载状态：" + mAdSlotId);
                    return;
                } else if (mState != State.NONE) {
                    TestLog.log("预加载停止，该广告位已经下载失败或者展示成功：" + mAdSlotId);
                    return;
                } else {
                    mState = State.PRE_LOADING;
                }
            }
        }
        TestLog.log("预加载中：" + mAdSlotId + "；平台：" + mPlatformName);
        onAdStartRequest();
        // Native loads always use the application context, so the load does not depend on an
        // Activity.
        doLoadAdvert(BaseApplication.getApplication());
        // Arms the 45 s timer. If it fires, onAdLoadFail is ignored when the load already
        // finished, because that call only acts while a load is in flight.
        checkPreloadOvertime();
    }

    /**
     * 拉取并预缓存应用墙
     */
    public void preloadAppWall() {
        // The same claim-then-load sequence as preloadNativeAd, but the cache check is just the
        // app-wall flag.
        if (hasValidAppWall(mAdSlotId)) {
            TestLog.log("预加载应用墙停止，该广告位已有缓存：" + mAdSlotId);
            return;
        }
        synchronized (this) {
            if (mState == State.LOADING || mState == State.PRE_LOADING) {
                mState = State.PRE_LOADING;
                TestLog.log("预加载应用墙停止，该广告位已处于加载状态：" + mAdSlotId);
                return;
            } else if (mState != State.NONE) {
                TestLog.log("预加载应用墙停止，该广告位已经下载失败或者展示成功：" + mAdSlotId);
                return;
            }
            mState = State.PRE_LOADING;
        }
        TestLog.log("预加载应用墙中：" + mAdSlotId + "；平台：" + mPlatformName);
        onAdStartRequest();
        doLoadAppWall(BaseApplication.getApplication());
        checkPreloadOvertime();
    }

    /**
     * 获取并展示应用墙
     */
    public void showAppWall(WeakReference<BaseAdView> adviewRef) {
        // With a cached wall it is shown at once; a null reference is allowed and shows the wall
        // with no view. A reference whose view was collected stops with 1001 and leaves the state
        // unchanged.
        if (mHasCacheAd) {
            TestLog.log("获取到缓存应用墙：" + mAdSlotId + "；平台：" + mPlatformName);
            if (adviewRef != null) {
                BaseAdView adView = adviewRef.get();
                if (adView == null) {
                    onAdShowStop(1001, "广告控件已不存在");
                    return;
                }
                doMainThreadTask(() -> doShowAppWall(adView));
            } else {
                doMainThreadTask(() -> doShowAppWall(null));
            }
        } else {
            // Any network status other than 1 counts as unavailable. onAdShowFailed then sets
            // SHOW_FAILED, which the guards below treat as blocking.
            if (NetUtils.getNetworkStatus(BaseApplication.getApplication()) != 1) {
                onAdShowFailed(1003, "网络不可用");
            } else {
                // Stored before the state check, so a show that joins an in-flight load still has
                // its view used when that load succeeds.
                mAdView = adviewRef;
                synchronized (this) {
                    // Joining an in-flight preload upgrades it to LOADING, so the success handler
                    // will display the wall instead of only caching it.
                    if (mState == State.LOADING || mState == State.PRE_LOADING) {
                        mState = State.LOADING;
                        TestLog.log("加载应用墙停止，该广告位已处于加载状态：" + mAdSlot);
                        return;
                    } else if (mState != State.NONE) {
                        TestLog.log("加载应用墙停止，该广告位已经下载失败或者展示成功：" + mAdSlot);
                        return;
                    } else {
                        mState = State.LOADING;
                    }
                }
                TestLog.log("应用墙加载中：" + mAdSlot + "；平台：" + mPlatformName);
                onAdStartRequest();
                doLoadAppWall(BaseApplication.getApplication());
                // Arms only the 30 s load timer. A joined preload returned above and keeps
                // whichever timer it already had.
                checkLoadOvertime();
            }
        }
    }

    /**
     * Unlike the native path, the caller's context is passed through to the subclass load.
     */
    public void preloadInterstitialAd(Context context) {
        if (hasValidInterstitialAd(mAdSlotId)) {
            TestLog.log("预加载插屏广告停止，该广告位已有缓存：" + mAdSlotId);
            return;
        } else {
            synchronized (this) {
                if (mState == State.LOADING || mState == State.PRE_LOADING) {
                    mState = State.PRE_LOADING;
                    TestLog.log("预加载插屏广告停止，该广告位已处于加载状态：" + mAdSlotId);
                    return;
                } else if (mState != State.NONE) {
                    TestLog.log("预加载插屏广告停止，该广告位已经下载失败或者展示成功：" + mAdSlotId);
                    return;
                } else {
                    mState = State.PRE_LOADING;
                }
            }
        }
        TestLog.log("预加载插屏广告中：" + mAdSlotId + "；平台：" + mPlatformName);
        onAdStartRequest();
        doLoadInterstitialAdvert(context);
        checkPreloadOvertime();
    }

    public void showInterstitialAd(Context activity) {

        // A cached, prepared, unexpired interstitial is shown directly on the main thread.
        if (hasValidInterstitialAd(mAdSlotId)) {
            TestLog.log("获取到缓存插屏广告：" + mAdSlotId + "；平台：" + mPlatformName);
            doMainThreadTask(this::doShowInterstitialAdvert);
        } else {
            if (NetUtils.getNetworkStatus(BaseApplication.getApplication()) != 1) {
                onAdShowFailed(1003, "网络不可用");
            } else {
                synchronized (this) {
                    // As with app walls, joining an in-flight preload promotes it to LOADING so
                    // onInterstitialAdLoadSuccess will show it.
                    if (mState == State.LOADING || mState == State.PRE_LOADING) {
                        mState = State.LOADING;
                        TestLog.log("加载插屏广告停止，该广告位已处于加载状态：" + mAdSlot);
                        return;
                    } else if (mState != State.NONE) {
                        TestLog.log("加载插屏广告停止，该广告位已经下载失败或者展示成功：" + mAdSlot);
                        return;
                    } else {
                        mState = State.LOADING;
                    }
                }
                TestLog.log("插屏广告下载中：" + mAdSlot + "；平台：" + mPlatformName);
                onAdStartRequest();
                doLoadInterstitialAdvert(activity);
                checkLoadOvertime();
            }
        }
    }

    /**
     * 获取并展示广告
     */
    public void showNativeAd(WeakReference<BaseAdView> adviewWeak) {
        // On this cached path adviewWeak is dereferenced with no null check, so callers must pass
        // a non-null reference.
        if (hasValidNativeAd(mAdSlotId)) {
            TestLog.log("获取到缓存广告：" + mAdSlotId + "；平台：" + mPlatformName);
            BaseAdView adView = adviewWeak.get();
            if (adView == null) {
                onAdShowStop(1001, "广告控件已不存在");
            } else {
                // The lambda reads the mNativeAd field when it runs on the main thread, not when
                // it is posted.
                doMainThreadTask(() -> doShowAdvert(BaseApplication.getApplication(), adView, mNativeAd));
            }
        } else {
            if (NetUtils.getNetworkStatus(BaseApplication.getApplication()) != 1) {
                onAdShowFailed(1003, "网络不可用");
            } else {
                // Kept for onAdLoadSuccess, which displays into this view only if it is still
                // alive.
                mAdView = adviewWeak;
                synchronized (this) {
                    if (mState == State.LOADING || mState == State.PRE_LOADING) {
                        mState = State.LOADING;
                        TestLog.log("加载停止，该广告位已处于加载状态：" + mAdSlotId);
                        return;
                    } else if (mState != State.NONE) {
                        TestLog.log("加载停止，该广告位已经下载失败或者展示成功：" + mAdSlotId);
                        return;
                    } else {
                        mState = State.LOADING;
                    }
                }
                onAdStartRequest();
                doLoadAdvert(BaseApplication.getApplication());
                checkLoadOvertime();
            }
        }
    }


    // 激励视频特殊处理，无缓存的情况下拉取成功会直接展示广告
    public void showRewardedVideoAd() {
        // Forces auto-display for this request, undoing any earlier
        // dontShowRewardedVideoAdAfterLoaded call.
        mShowRvAdAfterLoaded = true;
        if (hasValidNativeAd(mAdSlotId)) {
            TestLog.log("获取到缓存广告：" + mAdSlotId + "；平台：" + mPlatformName);
            // Rewarded ads are shown with no ad view.
            doMainThreadTask(() -> doShowAdvert(BaseApplication.getApplication(), null, mNativeAd));
        } else {
            if (NetUtils.getNetworkStatus(BaseApplication.getApplication()) != 1) {
                onAdShowFailed(1003, "网络不可用");
            } else {
                synchronized (this) {
                    // A pending rewarded preload is promoted to LOADING so it auto-displays on
                    // success, subject to mShowRvAdAfterLoaded and the wait-time check.
                    if (mState == State.LOADING || mState == State.PRE_LOADING) {
                        mState = State.LOADING;
                        TestLog.log("加载停止，该广告位已处于加载状态：" + mAdSlotId);
                        return;
                    } else if (mState != State.NONE) {
                        TestLog.log("加载停止，该广告位已经下载失败或者展示成功：" + mAdSlotId);
                        return;
                    } else {
                        mState = State.LOADING;
                    }
                }
                onAdStartRequest();
                doLoadAdvert(BaseApplication.getApplication());
                checkLoadOvertime();
            }
        }
    }

    /**
     * 获取广告ID
     * 使用形式广告AD_ID或测试广告AD_ID，由MTHWBusinessConfig的useFormalAdId决定
     *
     * @return
     */
    public String getAdvertId() {
        String id = null;
        if (mPlatform != null) {
            // The test id is used only when all three hold: debug mode is on, formal ids are not
            // forced, and a test id exists. Example: debug true, useFormalAdId false, test id
            // present gives the test id; any other combination resolves the formal id from the
            // slot's style, mode and waterfall flag.
            if (MTHWBusinessConfig.isUseFormalAdId() || !MTHWBusinessConfig.isDebug() || TextUtils.isEmpty(mPlatform.getTest_id())) {// 使用形式广告ID
                id = mPlatform.getAdIdByStyleAndMode(mAdSlot.getStyle(), mAdSlot.getMode(), mAdSlot.isAd_waterfall());
            } else {
                id = mPlatform.getTest_id();
            }
        }
        // Returns null when init has not set a platform.
        TestLog.log("使用广告id：" + id);
        return id;
    }

    protected String getCustomId() {
        if (mPlatform != null) {
            // Unlike getAdvertId, isUseFormalAdId is not consulted here: a non-empty test custom
            // id wins whenever debug mode is on.
            return MTHWBusinessConfig.isDebug() && !TextUtils.isEmpty(mPlatform.getTest_custom_id()) ? mPlatform.getTest_custom_id() : mPlatform.getCustom_id();
        }
        return null;
    }


    /**
     * 展示广告
     * 执行具体广告展示逻辑
     */
    protected abstract void doShowAdvert(Context context, BaseAdView adCard, NativeAd nativeAd);

    /**
     * 展示应用墙
     */
    protected void doShowAppWall(BaseAdView ad) {
    }

    /**
     * 拉取广告
     */
    protected abstract void doLoadAdvert(Context context);

    /**
     * 拉取应用墙
     */
    protected void doLoadAppWall(Context context) {
    }

    /**
     * 展示插屏广告
     */
    protected abstract void doShowInterstitialAdvert();

    /**
     * 拉取插屏广告
     */
    protected abstract void doLoadInterstitialAdvert(Context context);


    /**
     * 广告开始加载
     */
    protected void onAdStartRequest() {
        // Posted before the subclass load starts, so on the main thread the listener sees the
        // start event before any result.
        doMainThreadTask(() -> {
            if (mAdManagerListener != null) {
                mAdManagerListener.onAdStartRequest(mAdData);
            }
        });
    }

    /**
     * 广告请求失败
     *
     * @param code
     * @param message
     */
    protected void onAdLoadFailedWhenShowing(int code, String message) {
        // Acts only after a successful load, turning LOAD_SUCCESS into LOAD_FAILED and reporting
        // through onAdLoadFailed. The cache flag and cached ad are left as they are.
        synchronized (BaseAdManager.this) {
            if (mState != State.LOAD_SUCCESS) {
                return;
            }
            mState = State.LOAD_FAILED;
        }
        TestLog.log("下载失败：" + mAdSlotId + "；平台：" + mPlatformName + "；错误信息：" + message);
        doMainThreadTask(() -> {
            if (mAdManagerListener != null) {
                mAdManagerListener.onAdLoadFailed(mAdData, code, message);
            }
        });
    }

    /**
     * 预加载或加载失败
     *
     * @param code
     * @param message
     */
    public void onAdLoadFail(int code, String message) {
        // Ignored unless a load is in flight, so a timeout firing after success or a duplicate
        // failure report is dropped.
        boolean preloadFail = false;
        synchronized (BaseAdManager.this) {
            if (mState != State.LOADING && mState != State.PRE_LOADING) {
                return;
            } else {
                // Preload and load failures are told apart by the state at failure time. A preload
                // that a show call joined is therefore reported as a load failure.
                preloadFail = mState == State.PRE_LOADING;
                mState = State.LOAD_FAILED;
            }
        }

        // Both timers are cancelled because the load may have been armed under either one, and a
        // later join may have added the other.
        removeOvertimeRunnable();

        if (preloadFail) {
            TestLog.log("预加载失败：" + mAdSlotId + "；平台：" + mPlatformName + "；错误信息：" + message);
            doMainThreadTask(() -> {
                if (mAdManagerListener != null) {
                    mAdManagerListener.onAdPreloadFailed(mAdData, code, message);
                }
            });
        } else {
            TestLog.log("下载失败：" + mAdSlotId + "；平台：" + mPlatformName + "；错误信息：" + message);
            doMainThreadTask(() -> {
                if (mAdManagerListener != null) {
                    mAdManagerListener.onAdLoadFailed(mAdData, code, message);
                }
            });
        }
    }

    /**
     * 广告请求成功
     */
    public void onAdLoadSuccess(NativeAd nativeAd) {
        // Like the failure path, this handler is a no-op unless the state is LOADING or
        // PRE_LOADING.
        boolean loading = false;
        synchronized (BaseAdManager.this) {
            if (mState != State.LOADING && mState != State.PRE_LOADING) {
                return;
            } else {
                loading = mState == State.LOADING;
                mState = State.LOAD_SUCCESS;
            }
        }

        removeOvertimeRunnable();

        TestLog.log("预加载成功：" + mAdSlotId + "；平台：" + mPlatformName);
        // The ad is cached and its expiry set for both preload and show loads, so a show whose
        // display is stopped below still leaves a usable cache.
        mNativeAd = nativeAd;
        setExpirationTime();
        mHasCacheAd = true;
        TestLog.log("缓存广告成功：" + mAdSlotId + "；广告对象：" + mPlatformName + "@" + (mNativeAd != null ? Integer.toHexString(mNativeAd.hashCode()) : "null"));
        // The load-success callback fires before any display attempt.
        callbackAdLoadSuccess();

        if (loading) {
            TestLog.log("加载成功：" + mAdSlotId + "；平台：" + mPlatformName);
            // A load promoted from preload by another path may have no stored view, and a
            // collected view also yields null; both stop with 1001.
            BaseAdView adCard = mAdView != null ? mAdView.get() : null;
            if (adCard == null) {
                onAdShowStop(1001, "广告控件已不存在");
            } else {
                // 拉取时间过长检测
                int timeout = mAdSlot.getWaitTimeSecond();
                // Seconds since StartUpAdvertConfig recorded this slot's load start, truncated by
                // the int cast. Example: recorded at 10,000 ms and now 17,900 ms gives 7.9, so 7.
                // With a wait time of 5, 7 > 5 stops the show.
                int loadedTime = (int) ((System.currentTimeMillis() - StartUpAdvertConfig.getInstance().getAdDoLoadTime(mAdSlotId)) / 1000f);
                TestLog.log("线上设置等待时间(s)：" + timeout + " 本地拉取等待时间(s)：" + loadedTime);
                // A wait time of 0 or less disables this check. A stopped show keeps the state at
                // LOAD_SUCCESS and the ad cached.
                if (timeout > 0 && loadedTime > timeout) {
                    onAdShowStop(1001, "广告拉取超过等待时间");
                } else {
                    doMainThreadTask(() -> doShowAdvert(BaseApplication.getApplication(), adCard, nativeAd));
                }
            }
        }
    }

    /**
     * 插屏广告加载成功
     */
    public void onInterstitialAdLoadSuccess() {
        boolean loading = false;
        synchronized (BaseAdManager.this) {
            if (mState != State.LOADING && mState != State.PRE_LOADING) {
                return;
            } else {
                loading = mState == State.LOADING;
                mState = State.LOAD_SUCCESS;
            }
        }

        removeOvertimeRunnable();

        // A show-time load displays immediately without setting the cache flag or expiry, so a
        // later hasValidInterstitialAd returns false for this ad.
        if (loading) {
            TestLog.log("加载插屏广告成功：" + mAdSlotId + "；平台：" + mPlatformName);
            callbackAdLoadSuccess();
            doMainThreadTask(this::doShowInterstitialAdvert);
        } else {
            TestLog.log("预加载插屏广告成功：" + mAdSlotId + "；平台：" + mPlatformName);
            // Only a preload marks the interstitial as cached, with an expiry for
            // hasValidInterstitialAd to check.
            setExpirationTime();
            mHasCacheAd = true;
            TestLog.log("缓存插屏广告成功：" + mAdSlotId + "；广告对象：" + mPlatformName + "@" + (mInterstitialAd != null ? Integer.toHexString(mInterstitialAd.hashCode()) : "null"));
            callbackAdLoadSuccess();
        }
    }

    /**
     * 应用墙加载成功
     */
    protected void onAppWallLoadSuccess() {
        boolean loading = false;
        synchronized (BaseAdManager.this) {
            if (mState != State.LOADING && mState != State.PRE_LOADING) {
                return;
            } else {
                loading = mState == State.LOADING;
                mState = State.LOAD_SUCCESS;
            }
        }

        removeOvertimeRunnable();

        // Set for both paths, so a wall shown straight after loading still counts as cached for
        // showAppWall.
        mHasCacheAd = true;
        if (loading) {
            TestLog.log("加载应用墙成功：" + mAdSlotId + "；平台：" + mPlatformName);
            Runnable task;
            // A null stored reference means the show call passed none, and the wall is shown
            // without a view.
            if (mAdView == null) {
                callbackAdLoadSuccess();
                task = () -> doShowAppWall(null);
            } else {
                BaseAdView adCard = mAdView.get();
                if (adCard == null) {
                    // Returns before callbackAdLoadSuccess, so the listener gets only onAdShowStop
                    // for this load, although the cache flag stays set.
                    onAdShowStop(1001, "广告控件已不存在");
                    return;
                }
                callbackAdLoadSuccess();
                task = () -> doShowAppWall(adCard);
            }
            doMainThreadTask(task);
        } else {
            TestLog.log("预加载应用墙成功：" + mAdSlotId + "；平台：" + mPlatformName);
            // The expiry is set for preloads, but hasValidAppWall does not read it.
            setExpirationTime();
            callbackAdLoadSuccess();
        }
    }


    /**
     * 预加载激励视频成功
     */
    public void onRewardedVideoAdLoadSuccess(NativeAd ad) {
        boolean loading = false;
        synchronized (BaseAdManager.this) {
            if (mState != State.LOADING && mState != State.PRE_LOADING) {
                return;
            } else {
                loading = mState == State.LOADING;
                mState = State.LOAD_SUCCESS;
            }
        }

        removeOvertimeRunnable();

        TestLog.log("预加载成功：" + mAdSlotId + "；平台：" + mPlatformName);
        // Caches the ad exactly as onAdLoadSuccess does, so a rewarded ad loaded without
        // auto-display can later be shown through showRewardedVideoAd.
        mNativeAd = ad;
        setExpirationTime();
        mHasCacheAd = true;
        TestLog.log("缓存广告成功：" + mAdSlotId + "；广告对象：" + mPlatformName + "@" + (mNativeAd != null ? Integer.toHexString(mNativeAd.hashCode()) : "null"));
        callbackAdLoadSuccess();

        // Auto-display needs both a show-time load and the flag; a plain preload only caches.
        if (loading && mShowRvAdAfterLoaded) {
            int timeout = mAdSlot.getWaitTimeSecond();
            int loadedTime = (int) ((System.currentTimeMillis() - StartUpAdvertConfig.getInstance().getAdDoLoadTime(mAdSlotId)) / 1000f);
            TestLog.log("线上设置等待时间(s)：" + timeout + " 本地拉取等待时间(s)：" + loadedTime);

            if (timeout > 0 && loadedTime > timeout) {
                onAdShowStop(1001, "广告拉取超过等待时间");
                return;
            }
            // Displays the ad passed to this call rather than re-reading the field.
            doMainThreadTask(() -> doShowAdvert(BaseApplication.getApplication(), null, ad));
        }
    }

    /**
     * 展示成功
     */
    protected void onAdShowSuccess(Object ad, BaseAdView adCard) {
        // The state is only checked, not changed, so repeated show reports each reach the listener
        // while the state stays LOAD_SUCCESS.
        synchronized (BaseAdManager.this) {
            if (mState != State.LOAD_SUCCESS) {
                TestLog.log("展示异常，展示前不是加载成功状态");
                return;
            }
        }

        TestLog.log("展示广告：" + mAdSlotId + "；广告对象：" + mPlatformName + "@" + (ad != null ? Integer.toHexString(ad.hashCode()) : "null"));
        doMainThreadTask(() -> {
            if (mAdManagerListener != null) {
                if (adCard != null) {
                    // The view is made visible only when a listener is set, because the visibility
                    // change sits inside that check.
                    adCard.setVisibility(View.VISIBLE);
                }
                mAdManagerListener.onAdShowSuccess(mAdData);
            }
        });
    }

    /**
     * Variant for platforms that supply their own native view: the listener receives that view
     * before the show-success event.
     */
    protected void onAdShowSuccess(Object ad, BaseAdView adCard, View adView) {
        synchronized (BaseAdManager.this) {
            if (mState != State.LOAD_SUCCESS) {
                TestLog.log("展示异常，展示前不是加载成功状态");
                return;
            }
        }
        TestLog.log("展示广告：" + mAdSlotId + "；广告对象：" + mPlatformName + "@" + (ad != null ? Integer.toHexString(ad.hashCode()) : "null"));
        doMainThreadTask(() -> {
            if (mAdManagerListener != null) {
                if (adCard != null) {
                    adCard.setVisibility(View.VISIBLE);
                }
                mAdManagerListener.onAddThirdPartyNativeAdView(mAdData, adView);
                mAdManagerListener.onAdShowSuccess(mAdData);
            }
        });
    }

    /**
     * 应用墙展示成功
     */
    protected void onAppWallShowSuccess(BaseAdView adCard) {
        // The same LOAD_SUCCESS gate as the ad show-success methods, reporting through
        // onAppWallShowSuccess instead.
        synchronized (BaseAdManager.this) {
            if (mState != State.LOAD_SUCCESS) {
                TestLog.log("展示异常，展示前不是加载成功状态");
                return;
            }
        }

        TestLog.log("应用墙展示完毕：" + mAdSlotId);
        doMainThreadTask(() -> {
            if (mAdManagerListener != null) {
                if (adCard != null) {
                    adCard.setVisibility(View.VISIBLE);
                }
                mAdManagerListener.onAppWallShowSuccess(mAdData);
            }
        });
    }

    /**
     * 广告点击
     */
    public void onAdClick() {
        // Click and close events have no state check and are always forwarded.
        doMainThreadTask(() -> {
            if (mAdManagerListener != null) {
                mAdManagerListener.onAdClick(mAdData);
            }
        });
    }

    /**
     * 广告关闭
     */
    public void onAdClosed() {
        doMainThreadTask(() -> {
            if (mAdManagerListener != null) {
                mAdManagerListener.onAdClosed(mAdData);
            }
        });
    }

    /**
     * 广告展示失败
     *
     * @param code
     * @param message
     */
    protected void onAdShowFailed(int code, String message) {
        // Set unconditionally, even mid-load. A load still in flight then has its success or
        // failure ignored, since those handlers act only in LOADING or PRE_LOADING.
        synchronized (BaseAdManager.this) {
            mState = State.SHOW_FAILED;
        }

        TestLog.log("广告展示失败，" + message);
        doMainThreadTask(() -> {
            if (mAdManagerListener != null) {
                // Only the code reaches the listener; the message is only logged.
                mAdManagerListener.onAdShowFailed(mAdData, code);
            }
        });
    }


    /**
     * 广告展示停止
     *
     * @param code
     * @param message
     */
    protected void onAdShowStop(int code, String message) {
        // Unlike onAdShowFailed, the state is untouched, so a cached ad stays usable after a stop.
        TestLog.log("广告展示停止，" + message);
        doMainThreadTask(() -> {
            if (mAdManagerListener != null) {
                mAdManagerListener.onAdShowStop(mAdData, code);
            }
        });
    }

    /**
     * 广告奖励
     */
    public void onRewardedCompleted() {
        // The listener method takes no AdData, so the slot is not identified to it.
        TestLog.log("激励广告展示完毕：" + mAdSlotId);
        doMainThreadTask(() -> {
            if (mAdManagerListener != null) {
                mAdManagerListener.onRewardedCompleted();
            }
        });
    }

    /**
     * 广告销毁
     */
    public abstract void destroyInterstitialAd();

    /**
     * 应用墙销毁，需要时各子类重写
     */
    public void destroyAppWall() {
    }

    /**
     * Only the Activity reference is released; the cached native ad, the cache flag and the state
     * are left unchanged.
     */
    public void destroyNativeAd() {
        if (mCurrentActivity != null) {
            mCurrentActivity.clear();
            mCurrentActivity = null;
        }
    }

    public AdData getAdData() {
        return mAdData;
    }


    protected abstract boolean isInterstitialAdPrepared();

    /**
     * 中断插屏广告显示
     * 当插屏广告正在加载时，修改广告位为可预加载或不可加载状态
     */
    public void interruptInterstitialAdShow() {
        // Applies only to interstitial platforms and needs init to have set mPlatform.
        if ("interstitial".equals(mPlatform.getType())) {
            synchronized (BaseAdManager.this) {
                if (mState == State.LOADING) {
                    // A LOADING interstitial becomes PRE_LOADING, so its success caches instead of
                    // showing. If canPreload is false it goes to NONE, and the subclass's success
                    // or failure report is then ignored.
                    mState = canPreload() ? State.PRE_LOADING : State.NONE;
                }
            }
        }
    }

    /**
     * 加载超时检查
     */
    private void checkLoadOvertime() {
        // The runnable is created once and reused, which lets removeCallbacks find a pending
        // instance; repeated calls restart the 30 s window instead of stacking timers.
        mHandler.removeCallbacks(loadOvertimeRunnable);

        if (loadOvertimeRunnable == null) {
            loadOvertimeRunnable = new Runnable() {
                @Override
                public void run() {
                    onAdLoadFail(1201, "加载广告超时");
                }
            };
        }

        mHandler.postDelayed(loadOvertimeRunnable, LOAD_OVERTIME);
    }

    /**
     * 预加载超时检查
     */
    private void checkPreloadOvertime() {
        // The same single-instance restart pattern as the load timer, with a 45 s window.
        mHandler.removeCallbacks(preloadOvertimeRunnable);

        if (preloadOvertimeRunnable == null) {
            preloadOvertimeRunnable = new Runnable() {
                @Override
                public void run() {
                    onAdLoadFail(1301, "预加载广告超时");
                }
            };
        }
        mHandler.postDelayed(preloadOvertimeRunnable, PRELOAD_OVERTIME);
    }

    /**
     * Called by every success and failure handler once the state has left loading.
     */
    private void removeOvertimeRunnable() {
        mHandler.removeCallbacks(loadOvertimeRunnable);
        mHandler.removeCallbacks(preloadOvertimeRunnable);
    }

    public int getPlatformOrder() {
        return mPlatformOrder;
    }


    /**
     * Empty hook for subclasses that show animated images.
     */
    protected void destroyImageLoaderGifAnim(ImageView ivGifAnim) {
    }


    /**
     * This class delivers every callback through doMainThreadTask, so implementations run on the
     * main thread.
     */
    public interface AdManagerListener {

        /**
         * 广告开始请求
         */
        void onAdStartRequest(AdData adData);

        /**
         * 广告请求失败
         */
        void onAdLoadFailed(AdData adData, int errorCode, String errorMessage);

        /**
         * 广告缓存成功
         */
        void onAdLoadSuccess(AdData adData);

        /**
         * 广告展示成功
         */
        void onAdShowSuccess(AdData adData);

        /**
         * 应用墙展示成功
         */
        void onAppWallShowSuccess(AdData adData);

        /**
         * 广告点击
         */
        void onAdClick(AdData adData);

        /**
         * 广告关闭
         */
        void onAdClosed(AdData adData);

        /**
         * 广告展示失败
         */
        void onAdShowFailed(AdData adData, int errorCode);

        /**
         * 广告展示停止
         */
        void onAdShowStop(AdData adData, int errorCode);

        /**
         * 激励广告展示完毕
         */
        void onRewardedCompleted();

        /**
         * 预加载失败
         * @param adData
         * @param errorCode
         * @param errorMessage
         */
        void onAdPreloadFailed(AdData adData, int errorCode, String errorMessage);

        /**
         * 添加第三方原生广告视图
         *
         * @param adData
         * @param adView
         */
        void onAddThirdPartyNativeAdView(AdData adData, View adView);
    }

}
