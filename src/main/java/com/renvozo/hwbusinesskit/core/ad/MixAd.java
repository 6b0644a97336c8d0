/*
 * Runs one ad slot whose format is picked on each call from the type string of the manager that
 * PlatformChooserHelper returns: interstitial, rewarded video, app wall, or native content drawn
 * into a view. Preload, show and the three retry hooks each ask the chooser for mBaseAdManager
 * again and branch on that type. Show first destroys the inherited mShowedAdManager. init must run
 * before preload or show. The target view is held only weakly in mWeakAdView, so retries and
 * play/pause do nothing once that view is gone.
 */
package com.renvozo.hwbusinesskit.core.ad;

import android.app.Activity;

import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.config.StartUpAdvertConfig;
import com.renvozo.hwbusinesskit.core.helper.AdSlotShowHelper;
import com.renvozo.hwbusinesskit.core.helper.PlatformChooserHelper;
import com.renvozo.hwbusinesskit.core.statistics.AnalyticsAgent;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetUtils;

import java.lang.ref.WeakReference;

public class MixAd extends BaseAd
{

    /**
     * Weak so this slot never keeps a detached view alive. reshowWhenLoadFailed reads it to retry
     * in the same view, and getNativeAdView reads it for play, pause and stop.
     */
    private WeakReference<BaseAdView> mWeakAdView;

    public MixAd(String adSlotId)
    {
        super(adSlotId);
    }

    /**
     * Returns null when no view was recorded, when the view was collected, or when it is a
     * BaseAdView other than NativeAdView. Callers therefore need only one null check.
     */
    private NativeAdView getNativeAdView()
    {
        if(mWeakAdView == null)
        {
            return null;
        }
        BaseAdView baseAdView = mWeakAdView.get();
        if(baseAdView == null || !(baseAdView instanceof NativeAdView))
        {
            return null;
        }
        return (NativeAdView) baseAdView;
    }

    /**
     * The destroy call follows the manager's current type. Anything that is not interstitial or
     * app wall, rewarded video included, falls to destroyNativeAd. Nulling the field afterwards
     * keeps a second call from destroying the ad twice.
     */
    private void releaseShowedAdManager()
    {
        if(mShowedAdManager != null)
        {
            TestLog.log(mShowedAdManager + ":广告销毁");
            if("interstitial".equals(mShowedAdManager.getPlatformAdType()))
            {
                mShowedAdManager.destroyInterstitialAd();
            }else if("appwall".equals(mShowedAdManager.getPlatformAdType()))
            {
                mShowedAdManager.destroyAppWall();
            }else
            {
                mShowedAdManager.destroyNativeAd();
            }
            mShowedAdManager = null;
        }
    }

    /**
     * isReShow carries show's isShowRewardedFailed flag. When it is true (from show(Activity) or
     * the rewarded-video retry), the manager gets null instead of a view. When it is false, a view
     * is required and is recorded.
     */
    private void showAppWall(BaseAdView adView, boolean isReShow)
    {
        if(isReShow)
        {
            mBaseAdManager.showAppWall(null);
        }else
        {
            if(adView == null)
            {
                TestLog.log("异常，展示广告失败，广告控件为空：" + mAdSlotId);
                adShowFailed(1001);
                return;
            }
            // The old view is always stopped, but its children are removed only when it is a
            // different view. Showing again into the same view stops it without emptying it.
            NativeAdView nativeAdView = getNativeAdView();
            if(nativeAdView != null)
            {
                nativeAdView.stop();
                if(nativeAdView != adView)
                {
                    nativeAdView.removeAllViews();
                }
            }

            // Recorded before the manager call, so reshowWhenLoadFailed can find this view if the
            // load fails.
            mWeakAdView = new WeakReference<>(adView);

            mBaseAdManager.showAppWall(mWeakAdView);
        }
    }

    private void showNativeAd(BaseAdView adView)
    {
        if(adView == null)
        {
            TestLog.log("异常，展示广告失败，广告控件为空：" + mAdSlotId);
            adShowFailed(1001);
            return;
        }
        NativeAdView nativeAdView = getNativeAdView();
        if(nativeAdView != null)
        {
            nativeAdView.stop();
            if(nativeAdView != adView)
            {
                nativeAdView.removeAllViews();
            }
        }

        mWeakAdView = new WeakReference<>(adView);

        mBaseAdManager.showNativeAd(mWeakAdView);
    }

    @Override
    protected void reloadWhenShowSuccess()
    {
        //激励视频展示成功后不自动预加载
        mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
        // The type check below uses whatever manager the chooser returns now, not the one that
        // just showed.
        if(mBaseAdManager == null)
        {
            TestLog.log("异常，展示广告失败，获取不到展示平台：" + mAdSlotId);
            return;
        }
        String platformAdType = mBaseAdManager.getPlatformAdType();
        // For example, if the chooser now yields a rewarded_video manager, nothing is preloaded.
        // Any other type calls preload(), which still stops unless the slot is in mode 1.
        if(!"rewarded_video".equals(platformAdType))
        {
            preload();
        }
    }

    @Override
    protected void reshowWhenLoadFailed()
    {
        TestLog.log("reshowWhenLoadFailed");
        mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
        if(mBaseAdManager == null)
        {
            TestLog.log("异常，展示广告失败，获取不到展示平台：" + mAdSlotId);
            adShowFailed(1008);
            return;
        }
        String platformAdType = mBaseAdManager.getPlatformAdType();
        // Interstitial and app wall only preload again, passing isCurrentPlatformPreloadAllowed as
        // the force flag. Rewarded video goes back through show with isFirst false, so no second
        // _show_req event is logged.
        if("interstitial".equals(platformAdType))
        {
            preload(isCurrentPlatformPreloadAllowed());
        }else if("rewarded_video".equals(platformAdType))
        {
            show(null, null, true, false);
        }else if("appwall".equals(platformAdType))
        {
            preload(isCurrentPlatformPreloadAllowed());
        }else
        {
            // A native retry reuses the view from the failed attempt. If that view is gone,
            // failure 1001 is reported instead.
            BaseAdView adView = mWeakAdView == null ? null : mWeakAdView.get();
            if(adView != null)
            {
                show(null, adView, false, false);
            }else
            {
                TestLog.log("停止展示广告，广告页面已经跳转或控件不存在");
                adShowFailed(1001);
            }
        }
    }

    @Override
    protected void reloadWhenPreloadFailed()
    {
        TestLog.log("reloadWhenPreloadFailed");
        preload(isCurrentPlatformPreloadAllowed());
    }

    public String getPlatformAdType()
    {
        // This getter has a side effect: it replaces mBaseAdManager with a fresh choice. That
        // changes the manager that destroy later acts on.
        mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
        return mBaseAdManager == null ? null : mBaseAdManager.getPlatformAdType();
    }

    public void play()
    {
        NativeAdView nativeAdView = getNativeAdView();
        if(nativeAdView != null)
        {
            nativeAdView.play();
        }
    }

    public void pause()
    {
        NativeAdView nativeAdView = getNativeAdView();
        if(nativeAdView != null)
        {
            nativeAdView.pause();
        }
    }

    /**
     * Must run before preload or show. Both check mAdSlot for null but call mPlatformChooserHelper
     * unchecked.
     */
    public void init(AdSlot adSlot, PlatformChooserHelper platformChooserHelper, AdSlotShowHelper adSlotShowHelper)
    {
        mAdSlot = adSlot;
        mPlatformChooserHelper = platformChooserHelper;
        mAdSlotShowHelper = adSlotShowHelper;
    }

    public void preload()
    {
        preload(false);
    }

    /**
     * Passing true skips two gates: the slot's mode-1 requirement and the manager's canPreload
     * veto. The chooser is asked only after the slot, switch, mode and network checks pass.
     */
    public void preload(boolean isExecuteAdManager)
    {
        TestLog.log("开始预加载广告：" + mAdSlotId);
        if(mAdSlot == null)
        {
            TestLog.log("预加载停止，没有对应广告位：" + mAdSlotId);
            return;
        }
        if(!mAdSlot.isAd_switch())
        {
            TestLog.log("预加载停止，广告位开关未打开：" + mAdSlotId);
            return;
        }
        if(!isExecuteAdManager)
        {
            if(mAdSlot.getMode() != 1)
            {
                TestLog.log("预加载停止，该广告位是非缓存模式：" + mAdSlotId);
                return;
            }
        }
        int netStatus = NetUtils.getNetworkStatus(BaseApplication.getApplication());
        // Only status 1 continues. Every other value is logged as no usable network.
        if(netStatus != 1)
        {
            TestLog.log("预加载失败，网络不可用：" + mAdSlotId);
            return;
        }

        mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
        if(mBaseAdManager == null)
        {
            TestLog.log("异常，预加载广告失败，获取不到展示平台：" + mAdSlotId);
            return;
        }

        // A VIP user gets ads only from the platform named "mt". Any other platform reports
        // preload failure 1302 through the listener rather than just returning.
        if(isVip() && !"mt".equals(mBaseAdManager.getPlatformName()))
        {
            mAdManagerListener.onAdPreloadFailed(mBaseAdManager.getAdData(), 1302, "VIP用户");
            return;
        }

        if(isExecuteAdManager || mBaseAdManager.canPreload())
        {
            String platformAdType = mBaseAdManager.getPlatformAdType();
            TestLog.log("平台Mananger：" + mBaseAdManager + " 平台展示的广告类型：" + platformAdType);
            // Rewarded video and any unknown type both fall to preloadNativeAd.
            if("interstitial".equals(platformAdType))
            {
                mBaseAdManager.preloadInterstitialAd(BaseApplication.getApplication());
            }else if("appwall".equals(platformAdType))
            {
                mBaseAdManager.preloadAppWall();
            }else
            {
                mBaseAdManager.preloadNativeAd();
            }
        }else
        {
            TestLog.log(mBaseAdManager.getPlatformName() + "平台禁止预加载，预加载停止：" + mAdSlotId);
        }
    }

    @Override
    public void destroy()
    {
        // The order is: base cleanup, then stop and empty the view, then release the shown ad,
        // then tell the pending manager not to present.
        super.destroy();

        NativeAdView nativeAdView = getNativeAdView();
        if(nativeAdView != null)
        {
            nativeAdView.stop();
            nativeAdView.removeAllViews();
        }

        releaseShowedAdManager();

        if(mBaseAdManager != null)
        {
            // A rewarded video still loading is told not to show once loaded. An interstitial
            // manager that cannot preload destroys its ad, and any pending interstitial show is
            // interrupted either way.
            if("rewarded_video".equals(mBaseAdManager.getPlatformAdType()))
            {
                mBaseAdManager.dontShowRewardedVideoAdAfterLoaded();
            }else if("interstitial".equals(mBaseAdManager.getPlatformAdType()))
            {
                if(!mBaseAdManager.canPreload())
                {
                    mBaseAdManager.destroyInterstitialAd();
                }
                mBaseAdManager.interruptInterstitialAdShow();
            }
        }

        // Cleared and nulled so getNativeAdView and reshowWhenLoadFailed see no view after
        // destroy.
        if(mWeakAdView != null)
        {
            mWeakAdView.clear();
            mWeakAdView = null;
        }
    }

    /**
     * Passes isShowRewardedFailed true, so an app-wall platform is shown without a view.
     * show(Activity, BaseAdView) passes false, which requires the view.
     */
    public void show(Activity activity)
    {
        show(activity, null, true, true);
    }

    public void show(Activity activity, BaseAdView adView)
    {
        show(activity, adView, false, true);
    }

    /**
     * isFirst true logs "<slotId>_show_req", and retries pass false so one request is counted
     * once. The load time is stamped before any check, so failed attempts also update it.
     */
    public void show(Activity activity, BaseAdView adView, boolean isShowRewardedFailed, boolean isFirst)
    {
        TestLog.log("开始展示广告：" + mAdSlotId);
        if(isFirst)
        {
            AnalyticsAgent.logEvent(mAdSlotId + "_show_req");
        }
        StartUpAdvertConfig.getInstance().setAdDoLoadTime(mAdSlotId, System.currentTimeMillis());
        if(mAdSlot == null)
        {
            TestLog.log("展示广告停止，没有对应广告位：" + mAdSlotId);
            adShowFailed(1007);
            return;
        }
        if(!mAdSlot.isAd_switch())
        {
            TestLog.log("展示广告停止，广告位开关未打开：" + mAdSlotId);
            adShowFailed(1004);
            return;
        }
        // Released before choosing, so the previous ad is destroyed even if the chooser then
        // returns null.
        releaseShowedAdManager();

        mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
        if(mBaseAdManager == null)
        {
            TestLog.log("异常，展示广告失败，获取不到展示平台：" + mAdSlotId);
            adShowFailed(1008);
            return;
        }
        // A VIP user blocked here is reported as load failure 1210 through the listener, not
        // through adShowFailed.
        if(isVip() && !"mt".equals(mBaseAdManager.getPlatformName()))
        {
            mAdManagerListener.onAdLoadFailed(mBaseAdManager.getAdData(), 1210, "VIP用户");
            return;
        }

        // A null activity, as on retries, leaves the manager's current activity unchanged.
        if(activity != null)
        {
            mBaseAdManager.setCurrentActivity(activity);
        }

        String platformAdType = mBaseAdManager.getPlatformAdType();
        TestLog.log("平台Mananger：" + mBaseAdManager + " 平台展示的广告类型：" + platformAdType);
        // Interstitial and rewarded video ignore adView entirely. App wall and every other type go
        // through the view-handling helpers.
        if("interstitial".equals(platformAdType))
        {
            mBaseAdManager.showInterstitialAd(BaseApplication.getApplication());
        }else if("rewarded_video".equals(platformAdType))
        {
            mBaseAdManager.showRewardedVideoAd();
        }else if("appwall".equals(platformAdType))
        {
            showAppWall(adView, isShowRewardedFailed);
        }else
        {
            showNativeAd(adView);
        }
    }

}
