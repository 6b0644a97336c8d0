/*
 * Runs one startup ad per launch through a single shared instance, either on a cold start through
 * startAdActivity or on a return from background through the lifecycle listener installed by init.
 * Each run first checks disallowStartup, then captures the locale, arms a timeout timer keyed by
 * positionId, and hands a SyncLoadSession to AdSessionPool. Every load outcome ends in
 * onLoadTaskSuccess or onLoadTaskFail, and the volatile taskFailSign latch decides which one may
 * still finish the run. startupFinish posts the result to a main-looper handler, where a success
 * or failure FinishCallback launches the ad page or TopView, or notifies the host callback. The ad
 * data, load params and DSP names are shared fields: the success bundle reads them and clearData
 * then resets them after each dispatch.
 */
package com.renvozo.business.ads.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.agent.AdSessionPool;
import com.renvozo.business.ads.core.agent.MtbAdsFilterTask;
import com.renvozo.business.ads.core.agent.SyncLoadSessionCallback;
import com.renvozo.business.ads.core.agent.asyncload.AsyncLoadManager;
import com.renvozo.business.ads.core.agent.settings.SettingsManager;
import com.renvozo.business.ads.core.agent.syncload.LoadOption;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadSession;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.callback.MtbDefaultCallback;
import com.renvozo.business.ads.core.callback.MtbShareCallback;
import com.renvozo.business.ads.core.callback.MtbStartupAdCallback;
import com.renvozo.business.ads.core.callback.kitlibcallback.ClearNativeCallback;
import com.renvozo.business.ads.core.cpm.CpmAd;
import com.renvozo.business.ads.core.cpm.CpmCacheAgent;
import com.renvozo.business.ads.core.cpm.CpmCacheManager;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.dsp.adconfig.StartupDspConfigNode;
import com.renvozo.business.ads.core.leaks.LeakRecord;
import com.renvozo.business.ads.core.leaks.LeakRecords;
import com.renvozo.business.ads.core.state.ShowStateManager;
import com.renvozo.business.ads.core.timer.CustomTimer;
import com.renvozo.business.ads.core.topview.TopViewManager;
import com.renvozo.business.ads.core.topview.TopViewOption;
import com.renvozo.business.ads.core.utils.LaunchUtils;
import com.renvozo.business.ads.core.utils.SplashImageHelper;
import com.renvozo.business.ads.meitu.jump.DeeplinkJumpParams;
import com.renvozo.business.ads.meitu.jump.WidgetJumpHelper;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.ThreadUtils;
import com.renvozo.business.ads.utils.UIUtils;
import com.renvozo.business.ads.utils.preference.PreferenceUtils;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class StartupAdClient {
    /**
     * Read once when the class initialises. It gates every log line and every LeakRecord timing
     * entry in this class.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Set by onAdLoadSuccess, set to null on a CPM cache hit, and reset by clearData after each
     * dispatch. isTopView and the AdActivity bundle read it in between.
     */
    private AdDataBean adData;
    private String positionId;
    private int adDataSupplyTimes;
    /**
     * Wall-clock milliseconds taken when startAdActivity runs. Only that method sets it, so a
     * home-back load measures its delay from the last cold start.
     */
    private long startActivityTime;
    /**
     * Minimum milliseconds between startAdActivity and any finish dispatch, as applied by
     * getCallbackDelayTime.
     */
    private long delayDuration;
    private boolean preloadEnabled;
    private boolean preloadFetchSuccess = false;
    /**
     * On a cache hit the DSP name moves here and dspName is set to the empty string. On a live
     * load the reverse holds. clearData resets both.
     */
    private String cacheDspName = "";
    private String dspName = "";
    /**
     * Created lazily on the main looper by ensureHandler. Every finish dispatch is posted through
     * it, so dispatches run on the UI thread whichever thread calls them.
     */
    private Handler handler;
    /**
     * True once a success dispatch has started AdActivity, false when it went to TopView.
     * openDplinkDialog uses it to choose between storing the context and showing the dialog.
     */
    private boolean launchedAdActivity;
    /**
     * One-shot flag. openDplinkDialog sets it back to false before it shows the dialog, so each
     * call to setNeedDplinkBlock(true) allows at most one dialog.
     */
    private boolean needDplinkBlock;
    private boolean hotStartupEnabled;
    private boolean enableStartup;
    private SyncLoadParams loadParams;
    /**
     * True after startAdActivity, false after a home-back reset. It decides whether the LoadOption
     * is enabled, whether settings and filters are refetched on finish, and whether TopView can be
     * chosen.
     */
    private volatile boolean coldStartup;
    /**
     * Failure latch. startSyncLoad clears it, and the first timeout or failure sets it. While it
     * is set, success callbacks no longer finish the run, and isNetTimeout reports true.
     */
    private volatile boolean taskFailSign = false;
    private MtbClickCallback clickCallback;
    /**
     * Soft reference to the launching activity. While it is alive, dispatch takes the secure path,
     * which starts pages from this activity.
     */
    private SoftReference<Activity> activityRef;
    private MtbStartupAdCallback callback;
    private MtbShareCallback shareCallback;
    private StartupDspConfigNode dspConfigNode;
    private DeeplinkJumpParams dplinkConfig;
    /**
     * Holds the activity passed to openDplinkDialog before AdActivity was launched, so a later
     * call with a null context can reuse it.
     */
    private WeakReference<Activity> topViewContext;
    private MtbDefaultCallback defaultCallback;
    private StartupActivityLifeCycle lifeCycle;
    private String defJumpClassName;
    private SoftReference<AdActivity> adActivityRef;
    private SoftReference<ClearNativeCallback> clearNativeCallbackRef;
    /**
     * Static. It is captured from the application configuration at the start of each load, and
     * applyLocale writes it back before the host callbacks run.
     */
    private static Locale currentLocale;

    /**
     * 灯箱超时未返回，任务超时，则用此 Runnable 进行超时任务的分发，同时清除灯箱图片
     */
    private final Runnable splashTimeoutRunnable=new Runnable(){
        @Override
        public void run(){
            if(DEBUG){
                LogUtils.i("MtbStartupAdClient","[loadtimeout] splash delay timeout!");
            }
            // Routed through onLoadTaskFail, so if the load has already failed or timed out, this
            // run adds nothing.
            onLoadTaskFail();
        }
    };

    /**
     * 开屏单例的构造方法设置为private
     */
    private StartupAdClient(){
        taskFailSign=false;
        // A default node is set here so getDspConfigNode has a value before setDspConfigNode
        // replaces it.
        dspConfigNode=new StartupDspConfigNode();
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, lazily, on the first getInstance call, and
     * class initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder{
        private static StartupAdClient INSTANCE=new StartupAdClient();
    }

    public static StartupAdClient getInstance(){
        return InstanceHolder.INSTANCE;
    }

    public StartupAdClient setDefaultCallback(MtbDefaultCallback defaultCallback){
        // Only stored here, for getDefaultCallback to return. Returning this lets the call be
        // chained.
        this.defaultCallback=defaultCallback;
        return this;
    }

    /**
     * init AdActivity data and start loading the startup ad
     *
     * @param activity the launching activity
     * @param className the class to jump to after the startup ad
     * @param callback the return callback
     */
    public void startAdActivity(final Activity activity,final String className,final MtbStartupAdCallback callback){
        if(DEBUG){
            LeakRecord leakRecord=new LeakRecord(System.currentTimeMillis(),positionId,"fetch_splash_total_time_start",activity.getString(R.string.mtb_fetch_splash_total_time_start));
            LeakRecords.records.add(leakRecord);
        }
        // Must run before anything else in this method: it sets coldStartup, the callback and the
        // activity, which both the refused path and startSyncLoad read.
        initStartAdParams(activity,className,callback);
        startActivityTime=System.currentTimeMillis();
        if(DEBUG){
            LogUtils.i("MtbStartupAdClient","startAdActivity className:"+className);
        }
        // A refused start still waits out the remaining delay before reporting failure. Any
        // pending timeout runnable is removed first, so it cannot report a second outcome.
        if(disallowStartup()){
            if(handler!=null){
                handler.removeCallbacks(splashTimeoutRunnable);
                if(DEBUG){
                    LogUtils.d("MtbStartupAdClient","mHandler.removeCallbacks(mSplashDelayRunnable)");
                }
            }
            long delayTime=getCallbackDelayTime();
            if(DEBUG){
                LogUtils.d("MtbStartupAdClient","disallowStartup startAdActivity delayTime = "
                        +delayTime);
            }
            ensureHandler();
            handler.postDelayed(new Runnable(){
                @Override
                public void run(){
                    dispatchStartupFinish(startupFailCallback);
                }
            },delayTime);
        }else{
            // A cold start passes zeros for the supply values. The home-back path passes the
            // values reported by ShowStateManager.
            startSyncLoad(0,0);
        }
    }

    /**
     * 应用启动，接入方法
     *
     * @param app Application
     */
    public void init(Application app){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","init() called with: app = ["+app+"]");
        }
        // Creates the lifecycle tracker only on the first call. Repeated init calls keep the
        // existing one.
        ensureLifecycle(app);
        lifeCycle.init(new ShowStateManager.OnShowAdsListener(){
            @Override
            public void onShowAds(Activity activity,int isSupplyQuantity,int adDataSupplyTimes){
                if(DEBUG){
                    LogUtils.i("MtbStartupAdClient",
                            "init showAds, isSupplyQuantity = ["+isSupplyQuantity
                                    +"]，"+" adDataSupplyTimes = ["+adDataSupplyTimes+"]");
                }
                // A show request from the lifecycle becomes a warm-start load with the supply
                // values it carries.
                startAdOnHomeBack(isSupplyQuantity,adDataSupplyTimes);
            }
        });
    }

    /**
     * 保存开屏广告页面的引用
     */
    public void setAdActivity(AdActivity adActivity){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","setAdActivity adActivity = "+adActivity);
        }
        // A null argument is ignored, so the previous reference is kept. Use clearAdActivity to
        // drop it.
        if(adActivity!=null){
            adActivityRef=new SoftReference<>(adActivity);
        }
    }

    public void setClickCallback(MtbClickCallback callback){
        clickCallback=callback;
    }

    /**
     * 设置分享回调
     *
     * @param callback 分享回调
     */
    public void setShareCallback(MtbShareCallback callback){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","init share callback");
        }
        shareCallback=callback;
    }

    public void setClearNativeCallback(ClearNativeCallback callback){
        // Held only softly, so the callback can be collected unless the caller keeps a strong
        // reference to it.
        clearNativeCallbackRef=new SoftReference<>(callback);
    }

    /**
     *设置开屏的dsp_config信息
     *
     * @param config dsp_config信息
     */
    public void setDspConfigNode(StartupDspConfigNode config){
        dspConfigNode=config;
    }

    /**
     * 设置跳转拦截参数配置
     */
    public void setDplinkConfig(DeeplinkJumpParams dplinkConfig){
        this.dplinkConfig=dplinkConfig;
    }

    /**
     * @param context contextWeakReference
     */
    public void openDplinkDialog(WeakReference<Activity> context){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient",
                    "openDplinkDialog() called with: context = ["+context
                            +"], mNeedDplinkBlock = "+needDplinkBlock+", mTopviewMainActivityContext = "
                            +(topViewContext));
        }
        // Before AdActivity has launched, a non-null context is only remembered and the method
        // returns. A later null-context call then falls back to the remembered activity.
        if(!launchedAdActivity){
            if(context!=null){
                topViewContext=context;
                return;
            }else if(topViewContext!=null){
                context=topViewContext;
            }
        }
        try{
            if(context!=null&&needDplinkBlock&&dplinkConfig!=null){
                // The flag is cleared before the dialog opens, so repeated calls cannot open a
                // second one.
                needDplinkBlock=false;
                // The dialog must open on the UI thread. Off that thread, the call is re-posted
                // through UIUtils with a final copy of the reference.
                if(!ThreadUtils.isMainThread()){
                    final WeakReference<Activity> ref=context;
                    UIUtils.runOnMainThread(new Runnable(){
                        @Override
                        public void run(){
                            if(ref!=null){
                                WidgetJumpHelper.openDeeplinkInterceptDialog(ref.get(),dplinkConfig.uri,dplinkConfig.syncLoadParams,positionId);
                            }
                        }
                    });
                }else{
                    WidgetJumpHelper.openDeeplinkInterceptDialog(context.get(),dplinkConfig.uri,dplinkConfig.syncLoadParams,positionId);
                }
            }
        }catch(Exception e){
            if(DEBUG){
                LogUtils.d("MtbStartupAdClient","openDplinkDialog() called with: e = ["+e.toString()+"]");
            }
        }
    }

    /**
     * 设置是否需要经过跳转拦截弹框
     */
    public void setNeedDplinkBlock(final boolean needDplinkBlock){
        this.needDplinkBlock=needDplinkBlock;
    }

    public void initStartupAdData(boolean isEnable,String positionID,int adDataSupplyTimes){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","init startup ad data");
        }
        // These values must be set before startAdActivity. With the defaults, enableStartup is
        // false, so disallowStartup refuses the start, and positionId is null, so the timer and
        // load keys are null.
        enableStartup=isEnable;
        positionId=positionID;
        this.adDataSupplyTimes=adDataSupplyTimes;
    }

    /**
     * 判断开屏是否超时
     *
     * @return 开屏请求是否超时
     */
    @UiThread
    public boolean isNetTimeout(){
        // Reports the latch for the current run only: startSyncLoad sets it back to false at the
        // start of the next load.
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","[loadtimeout]isNetTimeout fail = "+taskFailSign);
        }
        return taskFailSign;
    }

    /**
     * 开屏广告是否是同一个 positionId
     *
     * @param positionID 唯一 ID
     * @return 是否与设置进来的 positionId 一致
     */
    public boolean isSamePositionId(String positionID){
        // A null argument gives false. For example, with "a" stored, "a" gives true; with nothing
        // stored, any non-null argument gives false.
        if(positionID==null){
            return false;
        }
        return positionID.equals(positionId);
    }

    public void onLoadTaskFail(){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","[loadtimeout]onLoadTaskFail mTaskFailSign = "+!taskFailSign);
        }
        // Only the first failure per load calls startupFinish(false). A timer firing after
        // onLoadFailed therefore does not dispatch a second failure.
        if(!taskFailSign){
            taskFailSign=true;
            if(DEBUG){
                LogUtils.d("MtbStartupAdClient","[loadtimeout]onLoadTaskFail mTaskFailSign = "+taskFailSign);
            }
            startupFinish(false);
        }

    }

    public void setPreloadFetchSuccess(boolean preloadFetchSuccess){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","setPreloadFetchSuccess");
        }
        this.preloadFetchSuccess=preloadFetchSuccess;
    }

    public boolean isLaunchedAdActivity(){
        return launchedAdActivity;
    }

    public MtbShareCallback getShareCallback(){
        return shareCallback;
    }

    public boolean isHotStartupEnabled(){
        return hotStartupEnabled;
    }

    public MtbClickCallback getClickCallback(){
        return clickCallback;
    }

    public MtbDefaultCallback getDefaultCallback(){
        return defaultCallback;
    }

    public void clearAdActivity(){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","clearAdActivity");
        }
        // The referent is cleared and the field set to null, so closeStartupPage does nothing
        // until setAdActivity is called again.
        if(adActivityRef!=null){
            adActivityRef.clear();
            adActivityRef=null;
        }
    }

    /**
     * 关闭开屏广告
     *
     */
    public void closeStartupPage(){
        if(DEBUG){
            LogUtils.i("MtbStartupAdClient","closeStartupPage");
        }

        // The stored AdActivity is finished only while the top task's top component string does
        // not contain AdActivity's simple name. If the ad page itself is on top, it is left open.
        if(adActivityRef!=null&&adActivityRef.get()!=null){
            AdActivity adActivity=adActivityRef.get();
            if(getTopActivityName(adActivity)!=null&&!getTopActivityName(adActivity).contains(AdActivity.class.getSimpleName())){
                adActivity.finish();
                if(DEBUG){
                    LogUtils.i("MtbStartupAdClient","release && finish");
                }
            }
        }
    }

    public void preloadAdStartup(){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","preloadAdStartup");
        }
        // Prefetches for the current positionId, which is null if initStartupAdData has not run
        // yet.
        LaunchTypes.AdPreloadManager.prefetch(positionId);
    }

    public boolean isEnableStartup(){
        return enableStartup;
    }

    public String getPositionId(){
        return positionId;
    }

    /**
     * 冷启动开屏结束后要打开的页面，热启动时为空
     */
    public String getDefJumpClassName(){
        return defJumpClassName;
    }

    public int getAdDataSupplyTimes(){
        return adDataSupplyTimes;
    }

    public void openHotStartup(){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","openHotStartup");
        }
        hotStartupEnabled=true;
    }

    public StartupDspConfigNode getDspConfigNode(){
        return dspConfigNode;
    }

    public void closeHotStartup(){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","closeHotStartup");
        }
        hotStartupEnabled=false;
    }

    public boolean isPreloadEnabled(){
        return preloadEnabled;
    }

    public boolean isPreloadFetchSuccess(){
        return preloadFetchSuccess;
    }

    public void clearStartupAdCallback(){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","clearStartupAdCallback");
        }
        // Without a callback, the notify methods take their fallback branches: success finishes
        // the launching activity, and failure jumps to the default class.
        if(callback!=null){
            callback=null;
        }
    }

    public Activity getActivity(){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","getActivity() called");
        }
        // Null when no activity has been set or the soft reference has been cleared.
        return activityRef!=null?activityRef.get():null;
    }

    public void applyLocale(){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","setLanguageWithAcme() locale "+currentLocale);
        }
        try{
            Configuration configuration=GlobalAdConfig.getApplication().getResources().getConfiguration();
            // Locales are compared by reference, so the configuration is only written when it
            // holds a different Locale object. Any exception, for example when no application is
            // available, is logged in debug builds and ignored.
            if(configuration.locale==currentLocale){
                return;
            }
            configuration.locale=currentLocale;
            DisplayMetrics dm=GlobalAdConfig.getApplication().getResources().getDisplayMetrics();
            GlobalAdConfig.getApplication().getResources().updateConfiguration(configuration,dm);
        }catch(Exception e){
            if(DEBUG){
                LogUtils.d("MtbStartupAdClient","setLanguageWithAcme() e :"+e.toString());
            }
        }
    }

    /**
     * Static, so it reads the enable flag through getInstance. Both the cold-start path and the
     * home-back path call it before any load work.
     */
    private static boolean disallowStartup(){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","disallowStartup mtbAdsClosed = "+GlobalAdConfig.isMtbAdsClosed()
                    +" isEnableStartup = "+getInstance().isEnableStartup());
        }
        // Startup is refused if any one of three conditions holds: GlobalAdConfig.isMtbAdsClosed()
        // is true, startup was not enabled through initStartupAdData, or the settings duration is
        // zero or less.
        return(GlobalAdConfig.isMtbAdsClosed())||!StartupAdClient.getInstance()
                .isEnableStartup()||SettingsManager.getSettingsBean().duration<=0;
    }

    private boolean isTopView(){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","isTopView() called isColdStartup: "+coldStartup);
        }
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","isTopView() called pass_through_type: "+(loadParams!=null&&loadParams.getAdIdxBean()!=null?loadParams.getAdIdxBean().pass_through_type:null));
        }
        // TopView requires all of these: a cold start, load params whose index bean has
        // pass_through_type 1, and ad data with a non-empty pass_through_param. For example, a
        // warm start, or a cache hit (which set adData to null), returns false here.
        if(!coldStartup||loadParams==null||loadParams.getAdIdxBean()==null||!(loadParams.getAdIdxBean().pass_through_type==1)||adData==null||TextUtils.isEmpty(adData.pass_through_param)){
            return false;
        }
        boolean containsVideo=AdDataBean.isContainsVideo(adData);
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","isTopView() called containsVideo: "+containsVideo);
        }
        return containsVideo;
    }

    private void jumpToTopView(){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","jumpToTopView() called");
        }
        // The ad data and params are handed to TopViewManager before jumpToDefClass starts the
        // target activity, so they are already in place when that activity starts.
        TopViewOption topViewOption=new TopViewOption(adData,loadParams);
        TopViewManager.getInstance().initData(topViewOption);
        jumpToDefClass();
    }

    private void resetHomeBackParams(){
        // A warm start has no target class and no host callback, so later finishes use the
        // fallback branches. The persisted class name is cleared as well.
        defJumpClassName=null;
        clearStartupAdCallback();
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","Home change cold start up");
        }
        coldStartup=false;
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","initHomeBackParams: mDefJumpClassName = "
                    +defJumpClassName+", isColdStartup = "+coldStartup);
        }
        PreferenceUtils.putString("def_startup_class_name",null);
    }

    private void ensureHandler(){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","ensureHandler() called");
        }
        if(handler==null){
            // Bound to the main looper, so posted runnables run on the UI thread even when a load
            // callback arrives on another thread.
            handler=new Handler(Looper.getMainLooper());
        }
    }

    private void jumpToDefClass(){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","jumpToDefClass mDefJumpClassName isEmpty = "+TextUtils.isEmpty(defJumpClassName));
        }
        // 不为空，则直接跳到目标 Activity
        if(!TextUtils.isEmpty(defJumpClassName)){
            LaunchUtils.startActivityByName(GlobalAdConfig.getApplication(),defJumpClassName);
        }
        // 若当前 Activity 还健在，则销毁
        if(UIUtils.isActivityAlive(getActivity())){
            getActivity().finish();
        }
    }

    private void notifyStartupSuccess(){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","onStartupAdStartSuccess mAdCallback == null = "+(callback==null));
        }
        // Each finish of a cold start, whether success or failure, refetches settings and ad
        // filters.
        if(coldStartup){
            if(DEBUG){
                LogUtils.d("MtbStartupAdClient","onStartupAdStartSuccess isColdStartup fetchSettingColdStart");
            }
            SettingsManager.fetchOnColdStart();
            MtbAdsFilterTask.fetchAdsFilter();
        }
        // The locale is reapplied before the host is notified. With no callback, the launching
        // activity is finished instead.
        if(callback!=null){
            applyLocale();
            callback.onStartupAdStartSuccess();
        }else{
            if(UIUtils.isActivityAlive(getActivity())){
                getActivity().finish();
            }
        }
    }

    private void notifyStartupFail(){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","onStartupAdStartFail mAdCallback == null = "+(callback==null));
        }
        if(coldStartup){
            if(DEBUG){
                LogUtils.d("MtbStartupAdClient","onStartupAdStartFail isColdStartup fetchSettingColdStart");
            }
            SettingsManager.fetchOnColdStart();
            MtbAdsFilterTask.fetchAdsFilter();
        }
        if(callback!=null){
            applyLocale();
            callback.onStartupAdStartFail();
        }else{
            // With no host callback, the failure still moves the user on by starting the default
            // class and finishing the launching activity.
            jumpToDefClass();
        }
    }

    /**
     * Remaining wait = delayDuration − (now − startActivityTime), clamped at zero. For example,
     * with delayDuration 3000, a start at 10000 and now at 11200, the wait is 1800 ms; at 13500
     * the raw value is −500, so it becomes 0.
     */
    private long getCallbackDelayTime(){
        // 剩余的回调延迟时间
        long delayTime=(delayDuration-System.currentTimeMillis())+startActivityTime;
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","getCallbackDelayTime delayTime = "
                    +delayTime+" mDelayDuration "+delayDuration+" mStartActivityTime "+startActivityTime);
        }
        if(delayTime<=0){
            // 已过延迟时间则立即回调
            delayTime=0;
        }
        return delayTime;
    }

    private String getTopActivityName(Activity aty){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","getTopActivity");
        }
        List<ActivityManager.RunningTaskInfo> runningTaskInfos=null;
        ActivityManager activityManager=(ActivityManager)aty.getSystemService(Context.ACTIVITY_SERVICE);
        if(activityManager!=null){
            // Asks for at most one running task, so only the front task's top activity is checked.
            // The result is null when no ActivityManager is available.
            runningTaskInfos=activityManager.getRunningTasks(1);
        }
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","getTopActivity, runningTaskInfos = ["+runningTaskInfos+"]");
        }
        if(runningTaskInfos!=null){
            // 获取目前展示的 Activity
            String cmpRunning=runningTaskInfos.get(0).topActivity.toString();
            if(DEBUG){
                LogUtils.i("MtbStartupAdClient","TopActivity name = ["+cmpRunning+"]");
            }
            return cmpRunning;
        }
        return null;
    }

    private void startAdOnHomeBack(final int isSupplyQuantity,final int adDataSupplyTimes){
        // A refused warm start returns without any callback, because none is stored on this path.
        if(disallowStartup()){
            return;
        }
        if(DEBUG){
            LogUtils.i("MtbStartupAdClient","ready to start ad activity on home back");
        }
        // The reset must come before the load: startSyncLoad reads coldStartup to set the
        // LoadOption's enabled state.
        resetHomeBackParams();
        startSyncLoad(isSupplyQuantity,adDataSupplyTimes);
    }

    private void dispatchStartupFinish(final FinishCallback callback){
        // Called with null, it does nothing, so nothing is reported for this outcome.
        if(callback==null){
            if(DEBUG){
                LogUtils.d("MtbStartupAdClient","onStartupFinish callback == null");
            }
            return;
        }
        if(DEBUG){
            LeakRecord leakRecord=new LeakRecord(System.currentTimeMillis(),positionId,"remove_window_start",GlobalAdConfig.getApplication().getString(R.string.mtb_remove_window_start));
            LeakRecords.records.add(leakRecord);
        }
        // Secure when the launching activity is still alive, so the success path can start
        // AdActivity from it. Otherwise the success path starts AdActivity from the Application
        // context.
        if(UIUtils.isActivityAlive(getActivity())){
            if(DEBUG){
                LogUtils.d("MtbStartupAdClient","[onStartupFinish] secure");
            }
            callback.onFinishSecureContext();
        }else{
            if(DEBUG){
                LogUtils.d("MtbStartupAdClient","[onStartupFinish] unsecure");
            }
            callback.onFinishUnSecureContext();
        }
    }

    private void initStartAdParams(Activity activity,String className,MtbStartupAdCallback callback){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","initStartAdParams activity = "
                    +activity+" className = "+className+" callback = "+callback);
        }
        activityRef=new SoftReference<>(activity);
        defJumpClassName=className;
        this.callback=callback;
        coldStartup=true;
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","initStartAdParams: mDefJumpClassName = "
                    +defJumpClassName+", isColdStartup = "+coldStartup);
        }
        // Persisted under the same key that resetHomeBackParams later sets to null.
        PreferenceUtils.putString("def_startup_class_name",className);
    }

    private void ensureLifecycle(Application app){
        if(DEBUG){
            LogUtils.i("MtbStartupAdClient","ensureLifecycle DefJumpClassName="+defJumpClassName);
        }
        // Whatever defJumpClassName holds at the first call is what the lifecycle receives. Later
        // calls keep the existing instance.
        if(lifeCycle==null){
            lifeCycle=StartupActivityLifeCycle.get(app,defJumpClassName);
        }
    }

    /**
     * 请求广告接口
     */
    private void startSyncLoad(final int isSupplyQuantity,final int adDataSupplyTimes){
        if(DEBUG){
            LogUtils.i("MtbStartupAdClient","[startup] ready to start ad activity");
        }
        try{
            // The current app locale is captured here, so that applyLocale can write it back
            // before the host callbacks run.
            Configuration conf=GlobalAdConfig.getApplication().getResources().getConfiguration();
            currentLocale=conf.locale;
        }catch(Exception e){
            if(DEBUG){
                LogUtils.d("MtbStartupAdClient","init() called locale e :"+e.toString());
            }
        }
        applyLocale();
        ensureHandler();
        // Reset for each load, so a failure from the previous run does not block this one.
        taskFailSign=false;
        // The load times out after the settings' splash delay: the timer calls onLoadTaskFail,
        // and every success path cancels it through removeSplashTimer.
        removeSplashTimer();
        CustomTimer timer=new CustomTimer();
        timer.setPositionId(positionId);
        // The settings value is in seconds and is converted to milliseconds; for example, 3.5
        // becomes 3500. The cast drops any fraction of a millisecond.
        timer.setDelayMillis((long)(SettingsManager.getStartUpDelayTime()*1000));
        // Registered under positionId, the same key removeSplashTimer uses to find and cancel it.
        GlobalAdConfig.setTimerTask(positionId,timer);
        timer.start();
        LoadOption loadOption=new LoadOption(false,true,isSupplyQuantity,adDataSupplyTimes,0);
        // Enabled only for cold starts. Home-back loads run with the option disabled.
        loadOption.setEnabled(coldStartup);
        if(DEBUG){
            LogUtils.i("MtbStartupAdClient","[startup] start to SyncLoadSession.");
        }
        loadOption.setPositionId(positionId);
        loadOption.setClickCallback(clickCallback);
        AdSessionPool.runLoad(positionId,new SyncLoadSession(loadOption,new SyncLoadSessionCallback(){
            @Override
            public void onLoadFailed(SyncLoadParams adLoadParams,boolean isWhiteListInterruption){
                if(DEBUG){
                    LogUtils.d("MtbStartupAdClient","onLoadFailed, dspName = "+dspName);
                }
                onLoadTaskFail();
                // After a failure the show state is set to false, but only when settings report
                // the position as open. A null params object is checked under the empty key.
                if(SettingsManager.isAdOpen(adLoadParams!=null?adLoadParams.getAdPositionId():"")){
                    ShowStateManager.getInstance().setShowState(false);
                }
            }

            @Override
            public void onCustomAd(SyncLoadParams adLoadParams){
                if(DEBUG){
                    LogUtils.d("MtbStartupAdClient","onCustomAd() called with: 不支持Acme定制 adLoadParams = ["+adLoadParams+"]");
                }
                // Custom ads are not shown here, so they take the failure path.
                onLoadTaskFail();
            }

            @Override
            public void onAdLoadSuccess(final SyncLoadParams adLoadParams,final AdDataBean adLoadData){
                // The data is stored before it is checked, so a load without render_info still
                // replaces the previous adData before failing.
                dspName=adLoadParams.getDspName();
                adData=adLoadData;
                loadParams=adLoadParams;
                if(DEBUG){
                    LogUtils.d("MtbStartupAdClient","onAdLoadSuccess() called with:  dspName = "+dspName+" adLoadParams = ["
                            +adLoadParams+"], adData = ["+adLoadData+"]");
                }
                if(adLoadData!=null&&adLoadData.render_info!=null){
                    if(!taskFailSign){
                        if(DEBUG){
                            LogUtils.d("MtbStartupAdClient","onAdLoadSuccess() called with: mTaskFailSign:"+taskFailSign);
                        }
                        // 移除开屏超时计时器
                        removeSplashTimer();
                    }
                    if(DEBUG){
                        LeakRecord leakRecord=new LeakRecord(System.currentTimeMillis(),(adLoadParams!=null)?adLoadParams.getAdPositionId():"","load_bitmaps","预加载Acme广告图片开始");
                        LeakRecords.records.add(leakRecord);
                    }
                    // Both the success and the failure of the image load finish as a success, so
                    // missing bitmaps never block the ad. The timer was cancelled above, so only
                    // an earlier failure can stop this finish.
                    SplashImageHelper.getInstance().loadMeituBitmaps(adData,adLoadParams.getLruType(),new SplashImageHelper.ImageListener(){
                        @Override
                        public void onSuccess(){
                            if(DEBUG){
                                LogUtils.d("MtbStartupAdClient","onSuccess() called");
                            }
                            if(DEBUG){
                                LeakRecord leakRecord=new LeakRecord(System.currentTimeMillis(),(loadParams!=null)?loadParams.getAdPositionId():"","load_bitmaps","预加载Acme广告图片结束(成功)");
                                LeakRecords.records.add(leakRecord);
                            }
                            onLoadTaskSuccess();
                        }

                        @Override
                        public void onFailure(){
                            if(DEBUG){
                                LogUtils.d("MtbStartupAdClient","onFailure() called");
                            }
                            if(DEBUG){
                                LeakRecord leakRecord=new LeakRecord(System.currentTimeMillis(),(loadParams!=null)?loadParams.getAdPositionId():"","load_bitmaps","预加载Acme广告图片结束(失败)");
                                LeakRecords.records.add(leakRecord);
                            }
                            onLoadTaskSuccess();
                        }
                    });
                }else{
                    onLoadTaskFail();
                }
            }

            @Override
            public void onStartToLoadNetAd(SyncLoadParams adLoadParams){
            }

            @Override
            public void onLoadCpmSuccess(SyncLoadParams adLoadParams,@Nullable CpmAd cpmAd,String dspName){
                StartupAdClient.this.dspName=dspName;
                if(DEBUG){
                    LogUtils.d("MtbStartupAdClient","onLoadCpmSuccess, dspName = "+dspName);
                }
                // Tagged 1 here and 2 on a cache hit, so later readers of the params can tell the
                // two paths apart.
                adLoadParams.setDataType(1);
                StartupAdClient.this.loadParams=adLoadParams;
                if(!taskFailSign){
                    if(DEBUG){
                        LogUtils.d("MtbStartupAdClient","onLoadCpmSuccess() called with: mTaskFailSign:"+taskFailSign);
                    }
                    // 移除开屏超时计时器
                    removeSplashTimer();
                }
                onLoadTaskSuccess();
                // When the result arrives after the run has already failed and the load was not a
                // prefetch, an async fetch for the position is started.
                if(taskFailSign&&!adLoadParams.isPrefetch()){
                    AsyncLoadManager.fetchAsyncLoad(adLoadParams!=null?adLoadParams.getAdPositionId():"");
                }
            }

            @Override
            public void onCpmRenderFailed(SyncLoadParams adLoadParams){
                if(DEBUG){
                    LogUtils.d("MtbStartupAdClient","onCpmRenderFailed, dspName = "+dspName);
                }
            }

            @Override
            public void onCpmCacheHitSuccess(SyncLoadParams adLoadParams,int cpmAdPos,String cpmPositionId,String dspName,MtbClickCallback clickCallback,ICpmListener listener){
                if(DEBUG){
                    LogUtils.d("MtbStartupAdClient","onCpmCacheHitSuccess, dspName = "+dspName);
                }
                // On a cache hit the ad data is cleared and the DSP name moves to cacheDspName.
                // The cache entry is added and started before the run finishes.
                adLoadParams.setDataType(2);
                StartupAdClient.this.loadParams=adLoadParams;
                cacheDspName=dspName;
                adData=null;
                StartupAdClient.this.dspName="";
                if(!taskFailSign){
                    if(DEBUG){
                        LogUtils.d("MtbStartupAdClient","onCpmCacheHitSuccess() called with: mTaskFailSign:"+taskFailSign);
                    }
                    // 移除开屏超时计时器
                    removeSplashTimer();
                }
                CpmCacheManager.getInstance().addCache(cpmPositionId,adLoadParams,dspName,cpmAdPos,clickCallback,listener);
                CpmCacheAgent cacheItem=CpmCacheManager.getInstance().getCache(cpmPositionId);
                if(cacheItem!=null){
                    cacheItem.start();
                }
                onLoadTaskSuccess();
                // A hit that arrives after the latch was set is reported to the listener as a
                // render failure.
                if(taskFailSign){
                    if(listener!=null){
                        listener.onCpmRenderFailure();
                    }
                }
            }
        },clickCallback));
    }

    private void onLoadTaskSuccess(){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","[loadtimeout]onLoadTaskSuccess mTaskFailSign = "+taskFailSign);
        }
        // Success does not set the latch. It only finishes the run while no failure has been
        // recorded.
        if(!taskFailSign){
            startupFinish(true);
        }
    }

    private void removeSplashTimer(){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","startup ad remove timer. "+"isSplash : true. positionId :"+positionId);
        }
        CustomTimer customTimerTask;
        // With an empty or null positionId there is no timer to look up, so nothing is cancelled.
        if(!TextUtils.isEmpty(positionId)){
            customTimerTask=GlobalAdConfig.getTimerTask(positionId);
            if(customTimerTask!=null){
                if(DEBUG){
                    LogUtils.d("MtbStartupAdClient","startup ad remove timer. "+"isSplash : true. customTimerTask :"+customTimerTask);
                }
                customTimerTask.cancel();
            }
        }
    }

    /**
     * 清除数据
     */
    private void clearData(){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","clearData");
        }
        // Runs inside the posted finish runnable after dispatch, once the bundle has read these
        // fields, so the next load starts empty.
        adData=null;
        loadParams=null;
        dspName="";
        cacheDspName="";
    }

    /**
     * 开屏结束后的回调接口
     */
    public interface FinishCallback{
        /**
         * Secure means the launching activity is alive when the finish is dispatched. Unsecure
         * covers the case where it is gone.
         */
        void onFinishSecureContext();

        void onFinishUnSecureContext();
    }

    /**
     * Both variants choose TopView or AdActivity, set launchedAdActivity to match, and then call
     * notifyStartupSuccess. They differ only in the context that starts AdActivity.
     */
    private final FinishCallback startupSuccessCallback=new FinishCallback(){
        @Override
        public void onFinishSecureContext(){
            if(DEBUG){
                LogUtils.d("MtbStartupAdClient","mStartupSuccessCallback onFinishSecureContextForUI");
            }
            // 透传式样则跳转 TopView
            if(isTopView()){
                launchedAdActivity=false;
                jumpToTopView();
            }else{
                launchedAdActivity=true;
                LaunchUtils.startAdActivity(getActivity(),getBundle());
            }
            notifyStartupSuccess();
        }

        @Override
        public void onFinishUnSecureContext(){
            Application app=GlobalAdConfig.getApplication();
            if(DEBUG){
                LogUtils.d("MtbStartupAdClient","onFinishUnSecureContextForUI: className = "
                        +AdActivity.class.getName()+", isColdStartup = "+coldStartup);
            }
            // 透传式样则跳转 TopView
            if(isTopView()){
                launchedAdActivity=false;
                jumpToTopView();
            }else{
                launchedAdActivity=true;
                LaunchUtils.startDefaultActivityByName(app,AdActivity.class.getName(),getBundle());
            }
            notifyStartupSuccess();
        }

        // Snapshots the current fields into the bundle. It must run before clearData, which the
        // posted runnable calls after dispatch.
        @NonNull
        private Bundle getBundle(){
            Bundle bundle=new Bundle();
            if(DEBUG){
                LogUtils.d("MtbStartupAdClient","getBundle(): isColdStartup = "
                        +coldStartup+", mAdLoadParams = "+loadParams+", mDspName = "+dspName);
            }
            bundle.putBoolean("bundle_cold_start_up",coldStartup);
            bundle.putString("startup_dsp_name",dspName);
            bundle.putString("startup_cache_dsp_name",cacheDspName);
            bundle.putSerializable("startup_ad_data",adData);
            bundle.putSerializable("startup_ad_params",loadParams);
            return bundle;
        }
    };

    /**
     * Both variants call notifyStartupFail, which itself checks whether the launching activity is
     * alive.
     */
    private FinishCallback startupFailCallback=new FinishCallback(){
        @Override
        public void onFinishSecureContext(){
            if(DEBUG){
                LogUtils.d("MtbStartupAdClient","onFinishSecureContextForUI isColdStartup = "+coldStartup);
            }
            notifyStartupFail();
        }

        @Override
        public void onFinishUnSecureContext(){
            if(DEBUG){
                LogUtils.d("MtbStartupAdClient","onFinishUnSecureContextForUI isColdStartup = "+coldStartup);
            }
            notifyStartupFail();
        }
    };

    /**
     * 开屏结束
     *
     * @param isStartupSuccess 开屏是否成功
     */
    private void startupFinish(final boolean isStartupSuccess){
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","startupFinish() called with isStartupSuccess = ["+isStartupSuccess+"]");
        }
        // On failure the splash image helper is cleared before the delayed dispatch.
        if(!isStartupSuccess){
            SplashImageHelper.getInstance().clear();
        }
        long delayTime=getCallbackDelayTime();
        if(DEBUG){
            LogUtils.d("MtbStartupAdClient","startupFinish delayTime = "+delayTime);
        }
        ensureHandler();
        // For example, with delayDuration 3000 and a result at 1800 ms after the start, dispatch
        // runs 1200 ms later. Data is cleared only after dispatch, so the success bundle still
        // sees it.
        handler.postDelayed(new Runnable(){
            @Override
            public void run(){
                if(DEBUG){
                    LogUtils.d("MtbStartupAdClient","[loadtimeout]startupFinish isStartupSuccess = "+isStartupSuccess);
                }
                dispatchStartupFinish(isStartupSuccess?startupSuccessCallback:startupFailCallback);
                clearData();
            }
        },delayTime);
    }

}
