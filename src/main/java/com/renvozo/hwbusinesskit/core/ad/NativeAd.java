/*
 * Runs one ad slot that only ever shows native ads inside a view the caller supplies. show checks
 * the view, the slot and its switch, stops the previous view, destroys the last shown native ad,
 * weakly records the new view, then asks the chooser for a manager and hands it the weak
 * reference. After a failed load the retry reuses that recorded view; after a successful show or a
 * failed preload, preload runs again. init must be called first.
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

public class NativeAd extends BaseAd
{

    /**
     * Read by show, reshow, play, pause and destroy. Because it is weak, it becomes null once the
     * view is collected.
     */
    private WeakReference<BaseAdView> mWeakAdView;

    public NativeAd(String adSlotId)
    {
        super(adSlotId);
    }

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

    @Override
    protected void reloadWhenShowSuccess()
    {
        // Tried after every successful show. It does nothing unless the slot is in mode 1.
        preload();
    }

    @Override
    protected void reshowWhenLoadFailed()
    {
        reshow();
    }

    @Override
    protected void reloadWhenPreloadFailed()
    {
        // When isCurrentPlatformPreloadAllowed is true, preload skips both the mode check and the
        // canPreload veto.
        preload(isCurrentPlatformPreloadAllowed());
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
     * Uses the same gate order as the mixed slot, but whatever the platform type, it only ever
     * calls preloadNativeAd.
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
        TestLog.log("平台Mananger：" + mBaseAdManager + " 平台展示的广告类型：" + mBaseAdManager.getPlatformAdType());

        // Platforms other than "mt" are refused for VIP users, and failure 1302 is reported
        // through the listener.
        if(isVip() && !"mt".equals(mBaseAdManager.getPlatformName()))
        {
            mAdManagerListener.onAdPreloadFailed(mBaseAdManager.getAdData(), 1302, "VIP用户");
            return;
        }

        if(isExecuteAdManager || mBaseAdManager.canPreload())
        {
            mBaseAdManager.preloadNativeAd();
        }else
        {
            TestLog.log(mBaseAdManager.getPlatformName() + "平台禁止预加载，预加载停止：" + mAdSlotId);
        }
    }

    public void show(BaseAdView adView)
    {
        show(null, adView, true);
    }

    @Override
    public void destroy()
    {
        super.destroy();

        NativeAdView nativeAdView = getNativeAdView();
        if(nativeAdView != null)
        {
            nativeAdView.stop();
            nativeAdView.removeAllViews();
        }

        // The shown manager is always destroyed as native, since this class never shows any other
        // type.
        if(mShowedAdManager != null)
        {
            TestLog.log(mShowedAdManager + ":广告销毁");
            mShowedAdManager.destroyNativeAd();
            mShowedAdManager = null;
        }

        if(mWeakAdView != null)
        {
            mWeakAdView.clear();
            mWeakAdView = null;
        }
    }

    public void show(Activity activity, BaseAdView adView)
    {
        show(activity, adView, true);
    }

    private void reshow()
    {
        // The view comes from the last show call. If it has been collected, failure 1001 is
        // reported and nothing is retried.
        BaseAdView adView = mWeakAdView == null ? null : mWeakAdView.get();
        if(adView != null)
        {
            show(null, adView, false);
        }else
        {
            TestLog.log("停止展示广告，广告页面已经跳转或控件不存在");
            adShowFailed(1001);
        }
    }

    /**
     * The view is checked before the slot, so a null view reports 1001 even when the slot is also
     * missing. isFirst false, used by reshow, skips the _show_req event.
     */
    private void show(Activity activity, BaseAdView adView, boolean isFirst)
    {
        TestLog.log("开始展示广告：" + mAdSlotId);
        if(isFirst)
        {
            AnalyticsAgent.logEvent(mAdSlotId + "_show_req");
        }
        StartUpAdvertConfig.getInstance().setAdDoLoadTime(mAdSlotId, System.currentTimeMillis());
        if(adView == null)
        {
            TestLog.log("异常，展示广告失败，广告控件为空：" + mAdSlotId);
            adShowFailed(1001);
            return;
        }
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
        NativeAdView nativeAdView = getNativeAdView();
        if(nativeAdView != null)
        {
            nativeAdView.stop();
            // The old view is always stopped, but it is emptied only when a different view takes
            // its place.
            if(nativeAdView != adView)
            {
                nativeAdView.removeAllViews();
            }
        }

        if(mShowedAdManager != null)
        {
            TestLog.log(mShowedAdManager + ":广告销毁");
            mShowedAdManager.destroyNativeAd();
            mShowedAdManager = null;
        }

        // Recorded before the chooser runs, so a later reshow still finds the view even if this
        // attempt fails.
        mWeakAdView = new WeakReference<>(adView);

        mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
        if(mBaseAdManager == null)
        {
            TestLog.log("异常，展示广告失败，获取不到展示平台：" + mAdSlotId);
            adShowFailed(1008);
            return;
        }
        TestLog.log("平台Mananger：" + mBaseAdManager + " 平台展示的广告类型：" + mBaseAdManager.getPlatformAdType());

        if(isVip() && !"mt".equals(mBaseAdManager.getPlatformName()))
        {
            mAdManagerListener.onAdLoadFailed(mBaseAdManager.getAdData(), 1210, "VIP用户");
            return;
        }

        // A null activity, as on retries, keeps the manager's earlier activity.
        if(activity != null)
        {
            mBaseAdManager.setCurrentActivity(activity);
        }

        mBaseAdManager.showNativeAd(mWeakAdView);
    }

}
