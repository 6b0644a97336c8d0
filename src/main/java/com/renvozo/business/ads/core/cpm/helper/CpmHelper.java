/*
 * Builds the executable ad-source objects used by the CPM flow and the configuration lists that
 * feed them. initConfigArgs walks an ordered priority list, picks for each allowed tag the first
 * Dsp from the position's config source whose request matches, and turns it into ConfigArgs
 * through buildConfigArgs. createPrefetchSpecialDsp works for a single name instead: it wraps one
 * ConfigArgs in a ConfigInfo and instantiates it by reflection through createDsp. Throughout,
 * whether a position is install-filtered decides both the Dsp configuration (startup or local) and
 * whether a Dsp's startup request or its plain request is used. Tag classification and the
 * user-agent and package-name lookups are standalone helpers.
 */
package com.renvozo.business.ads.core.cpm.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.renvozo.business.ads.core.agent.settings.SettingsManager;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.config.AdConstants;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.callback.DefaultCpmCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.core.cpm.config.ConfigArgs;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.core.dsp.Dsp;
import com.renvozo.business.ads.core.dsp.adconfig.AdConfigAgent;
import com.renvozo.business.ads.core.dsp.adconfig.DspConfigSource;
import com.renvozo.business.ads.core.dsp.adconfig.LocalDspConfig;
import com.renvozo.business.ads.core.dsp.adconfig.StartupDspConfig;
import com.renvozo.business.ads.core.utils.InstallFilterHelper;
import com.renvozo.business.ads.utils.CollectionUtils;
import com.renvozo.business.ads.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * CPM 相关的帮助方法
 */
public class CpmHelper {
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Builds an executable for exactly one ad source; MemCache uses it to ask whether that
     * source's cache is still usable. absRequest must be non-null because it is written to at
     * once, and its exact name is set on the object passed in. The single ConfigArgs uses timeout
     * 1 and the given cacheTime, and the ConfigInfo is capped at one schedule, with preload off
     * but setUsePreload called.
     */
    public static IExecutable createPrefetchSpecialDsp(String adPositionId, SyncLoadParams params, String dspName, int cacheTime, AbsRequest absRequest) {
        if (DEBUG) {
            LogUtils.debug("CpmHelper", "createPrefetchSpecialDsp() called with adPositionId = [" + adPositionId + "], specialName = [" +
                    dspName + "], absRequest = [" + absRequest + "]");
        }
        absRequest.setDspExactName(dspName);
        List<ConfigArgs> configArgs = new ArrayList<>();
        ConfigArgs args = new ConfigArgs(params, 1, cacheTime, absRequest, "", dspName);
        configArgs.add(args);
        List<ConfigInfo.Config> configList =
                new ConfigInfo.Builder().setMaxScheduleCount(1).setAdPositionId(adPositionId)
                        .setPriorityList(configArgs, null).setIsPreload(false).setUsePreload().build().getConfigList();

        if (CollectionUtils.isEmpty(configList)) { // 配置为空则返回null
            return null;
        }

        // The class to instantiate is named by the request's mClassPathName, not by dspName, and
        // each call gets a fresh DefaultCpmCallback.
        return createDsp(configList.get(0), new DefaultCpmCallback(), absRequest.mClassPathName);
    }

    /**
     * 通过类名反射创建CpmDsp实例。
     */
    @Nullable
    public static CpmDsp createDsp(ConfigInfo.Config config, ICpmCallback cpmCallback, String dspName) {
        // dspName is used here as a fully qualified class name; a null name returns null without
        // any lookup.
        if (dspName == null) {
            return null;
        }

        Class<?> dspClz;
        CpmDsp instance = null;
        try {
            dspClz = Class.forName(dspName);
            // getConstructor finds only a public constructor taking exactly (ConfigInfo.Config,
            // ICpmCallback), so the named class must declare one.
            Constructor<?> constructor =
                    dspClz.getConstructor(ConfigInfo.Config.class, ICpmCallback.class);
            instance = (CpmDsp) constructor.newInstance(config, cpmCallback);
            if (DEBUG) {
                LogUtils.debug("CpmHelper", "" + dspName + ", config = " + config);
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            LogUtils.logException(e);
        }
        return instance;
    }

    /**
     * 构造一个按优先级运行的配置
     */
    public static List<ConfigArgs> initConfigArgs(String adPositionId, SyncLoadParams params, double timeout, List<AdIdxBean.PriorityBean> priority) {
        if (DEBUG) {
            LogUtils.debug("CpmHelper", "initConfigArgs() called with: adPositionId = [" + adPositionId + "], timeout = [" + timeout + "], priority = [" + priority + "]");
        }

        List<ConfigArgs> emptyConfigArgs = new ArrayList<>();
        List<Dsp> iDspList;

        //根据优先级列表 -> 找到对应的DSP配置
        // 如果没有找到 -> 则跳过
        if (CollectionUtils.isEmpty(priority)) {
            if (DEBUG) {
                LogUtils.debug("CpmHelper", "initConfigArgs CollectionUtils.isEmpty(priority)");
            }
            return emptyConfigArgs;
        }
        int size = priority.size();
        List<ConfigArgs> configArgs = new ArrayList<>(size);
        // The config source is built once, but getDspList is called again for each allowed
        // priority entry.
        DspConfigSource configSource = createDspConfig(adPositionId);
        for (int i = 0; i < size; i++) {
            AdIdxBean.PriorityBean priorityBean = priority.get(i);
            // Null entries and tags that SettingsManager does not allow are skipped and produce no
            // entry.
            if (priorityBean != null && SettingsManager.isCanInit(priorityBean.ad_tag)) {
                iDspList = configSource.getDspList();
                if (CollectionUtils.isEmpty(iDspList)) {
                    if (DEBUG) {
                        LogUtils.warn("CpmHelper", "[CPMTest] iDspList is null !");
                    }
                    return emptyConfigArgs;
                }
                AbsRequest absRequest;
                // Dsps are tried in list order, and the break after the add makes the first match
                // win.
                for (Dsp iDsp : iDspList) {
                    if (iDsp != null) {
                        absRequest = null;
                        boolean isFiltered;
                        String adNetwork;
                        double cacheTime;

                        // Two matching rules follow. For a tag outside dfpCodes, the request must
                        // exist, its default page type must equal the tag, and the tag must be one
                        // of the nine names checked below. For a tag in dfpCodes, any Dsp whose
                        // request has the default page type "dfp" matches, whichever dfp code the
                        // tag is.
                        AbsRequest request = iDsp.getRequest();
                        if (request == null || !isNormalTag(priorityBean.ad_tag)) {
                            if (request != null && priorityBean.ad_tag.equals(request.getPageTypeDefault())) {
                                if (DEBUG) {
                                    LogUtils.info("CpmHelper", "[CPMTest] dspName match : " + request.getPageTypeDefault());
                                }

                                // Each of the nine named tags runs the same steps in its own
                                // branch: it takes the startup request on an install-filtered
                                // position and the plain request otherwise, with an empty network
                                // and the entry's cache time. Example: tag "gdt" with a Dsp whose
                                // page type is "gdt", on a non-filtered position, yields that
                                // Dsp's own request.
                                if (!"admob".equals(priorityBean.ad_tag)) {
                                    if (!"gdt".equals(priorityBean.ad_tag)) {
                                        if (!"baiduhw".equals(priorityBean.ad_tag)) {
                                            if (!"hongtu".equals(priorityBean.ad_tag)) {
                                                if (!"inmobi".equals(priorityBean.ad_tag)) {
                                                    if (!"toutiao".equals(priorityBean.ad_tag)) {
                                                        if (!"baidu".equals(priorityBean.ad_tag)) {
                                                            if (!"yeahmobi".equals(priorityBean.ad_tag)) {
                                                                if (!"zhangku".equals(priorityBean.ad_tag)) {
                                                                    // A tag that matched the page type but is none of
                                                                    // the nine names moves on to the next Dsp.
                                                                    continue;
                                                                } else {

                                                                    isFiltered = InstallFilterHelper.isFiltered(adPositionId);
                                                                    if (isFiltered) {
                                                                        absRequest = iDsp.getStartupRequest(priorityBean.ad_tag);
                                                                    } else {
                                                                        absRequest = request;
                                                                    }
                                                                    adNetwork = "";
                                                                    cacheTime = priorityBean
                                                                            .getCache_time();
                                                                }
                                                            } else {

                                                                isFiltered = InstallFilterHelper.isFiltered(adPositionId);
                                                                if (isFiltered) {
                                                                    absRequest = iDsp.getStartupRequest(priorityBean.ad_tag);
                                                                } else {
                                                                    absRequest = request;
                                                                }
                                                                adNetwork = "";
                                                                cacheTime = priorityBean
                                                                        .getCache_time();
                                                            }
                                                        } else {

                                                            isFiltered = InstallFilterHelper.isFiltered(adPositionId);
                                                            if (isFiltered) {
                                                                absRequest = iDsp.getStartupRequest(priorityBean.ad_tag);
                                                            } else {
                                                                absRequest = request;
                                                            }
                                                            adNetwork = "";
                                                            cacheTime = priorityBean
                                                                    .getCache_time();
                                                        }
                                                    } else {

                                                        isFiltered = InstallFilterHelper.isFiltered(adPositionId);
                                                        if (isFiltered) {
                                                            absRequest = iDsp.getStartupRequest(priorityBean.ad_tag);
                                                        } else {
                                                            absRequest = request;
                                                        }
                                                        adNetwork = "";
                                                        cacheTime = priorityBean
                                                                .getCache_time();
                                                    }
                                                } else {

                                                    isFiltered = InstallFilterHelper.isFiltered(adPositionId);
                                                    if (isFiltered) {
                                                        absRequest = iDsp.getStartupRequest(priorityBean.ad_tag);
                                                    } else {
                                                        absRequest = request;
                                                    }
                                                    adNetwork = "";
                                                    cacheTime = priorityBean
                                                            .getCache_time();
                                                }
                                            } else {

                                                isFiltered = InstallFilterHelper.isFiltered(adPositionId);
                                                if (isFiltered) {
                                                    absRequest = iDsp.getStartupRequest(priorityBean.ad_tag);
                                                } else {
                                                    absRequest = request;
                                                }
                                                adNetwork = "";
                                                cacheTime = priorityBean
                                                        .getCache_time();
                                            }
                                        } else {

                                            isFiltered = InstallFilterHelper.isFiltered(adPositionId);
                                            if (isFiltered) {
                                                absRequest = iDsp.getStartupRequest(priorityBean.ad_tag);
                                            } else {
                                                absRequest = request;
                                            }
                                            adNetwork = "";
                                            cacheTime = priorityBean
                                                    .getCache_time();
                                        }
                                    } else {

                                        isFiltered = InstallFilterHelper.isFiltered(adPositionId);
                                        if (isFiltered) {
                                            absRequest = iDsp.getStartupRequest(priorityBean.ad_tag);
                                        } else {
                                            absRequest = request;
                                        }
                                        adNetwork = "";
                                        cacheTime = priorityBean
                                                .getCache_time();
                                    }
                                } else {

                                    isFiltered = InstallFilterHelper.isFiltered(adPositionId);
                                    if (isFiltered) {
                                        absRequest = iDsp.getStartupRequest(priorityBean.ad_tag);
                                    } else {
                                        absRequest = request;
                                    }
                                    adNetwork = "";
                                    cacheTime = priorityBean
                                            .getCache_time();
                                }
                            } else {
                                if (DEBUG) {
                                    LogUtils.debug("CpmHelper", "initConfigArgs() called with: absRequest != null = [" + (request != null)
                                            + "], priority = [" + priority + "], absRequest.getRequestType() = [" + (request != null ? request.getPageTypeDefault() : null) + "]");

                                }
                                // Reached when the request is missing or its page type differs
                                // from a non-dfp tag; the next Dsp is tried.
                                continue;
                            }
                        } else {
                            if (DEBUG) {
                                LogUtils.info("CpmHelper", "[CPMTest] dspName match : " + request.getPageTypeDefault());
                            }
                            // Example: a tag in dfpCodes with Dsps whose page types are "gdt" then
                            // "dfp" skips the first Dsp and matches the second.
                            if (!request.getPageTypeDefault().equals("dfp")) {
                                continue;
                            }
                            isFiltered = InstallFilterHelper.isFiltered(adPositionId);
                            if (isFiltered) {
                                absRequest = iDsp.getStartupRequest(priorityBean.ad_tag);
                            } else {
                                absRequest = request;
                            }
                            adNetwork = "";
                            cacheTime = priorityBean.getCache_time();
                        }

                        // adNetwork is always the empty string here and fills the specialDsp
                        // parameter, while ad_tag fills adNetwork. A null absRequest makes
                        // buildConfigArgs return null, and that null is added to the list as it
                        // is.
                        configArgs
                                .add(buildConfigArgs(absRequest, params, adNetwork, priorityBean.ad_tag, timeout, cacheTime));
                        break;
                    } else {
                        if (DEBUG) {
                            LogUtils.warn("CpmHelper", "");
                        }
                        // A null entry in the Dsp list ends the whole build with an empty list.
                        return emptyConfigArgs;
                    }
                }
            }

        }
        if (DEBUG) {
            LogUtils.warn("CpmHelper", "[CPMTest] initConfigArgs() success ! configArgList = [" + configArgs + "]");
        }
        return configArgs;
    }

    /**
     * 是否为三方的dsp
     *
     * @param dspName
     * @return
     */
    public static boolean isSpecialTag(String dspName) {
        // Membership in AdConstants.adSources; MemCache looks up the cache for these tags in its
        // own map.
        return AdConstants.adSources.contains(dspName);
    }

    /**
     * {@link AdConstants#dfpCodes} 合法
     *
     * @param dspName
     * @return
     */
    public static boolean isNormalTag(String dspName) {
        // Membership in AdConstants.dfpCodes; for these tags, initConfigArgs matches on a "dfp"
        // page type rather than on the tag itself.
        return AdConstants.dfpCodes.contains(dspName);
    }

    /**
     * 是否为已知的dspName
     *
     * @param dspName
     * @return
     */
    public static boolean isKnownTag(String dspName) {
        // True for a tag in either set. MemCache.isCacheExpired checks the normal set first, so a
        // tag in both sets is treated as normal there.
        return isSpecialTag(dspName) || isNormalTag(dspName);
    }

    /**
     * 构建ConfigArgs
     */
    private static ConfigArgs buildConfigArgs(AbsRequest sourceRequest, SyncLoadParams params, String specialDsp, String adNetwork, double timeout, double cacheTime) {
        if (sourceRequest == null) {
            return null;
        }
        // 新创建一份请求
        AbsRequest request = sourceRequest.createRequest();
        if (!TextUtils.isEmpty(specialDsp)) {
            request.setClassPathName(specialDsp);
        }
        request.setDspExactName(adNetwork);
        request.setAdNetworkId(adNetwork);
        // 强制设为share
        request.setSaleType("share");
        return new ConfigArgs(params, timeout, cacheTime, request, specialDsp, adNetwork);
    }

    /**
     * 获取当前用户的user-agent
     *
     * @return 用户的默认user-agent
     */
    @UiThread
    public static String getUserAgent(Context context) {
        if (context == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return UserAgentApi17.getDefaultUserAgent(context);
        } else {
            try {
                Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
                constructor.setAccessible(true);
                try {
                    WebSettings settings = constructor.newInstance(context, null);
                    return settings.getUserAgentString();
                } finally {
                    // The finally restores the constructor's accessibility flag whether or not
                    // newInstance succeeds.
                    constructor.setAccessible(false);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
                return "";
            }
        }
    }

    // API 17 及以上获取默认的user-agent
    @TargetApi(17)
    static class UserAgentApi17 {
        static String getDefaultUserAgent(Context context) {
            String userAgentString = "";
            try {
                userAgentString = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                LogUtils.logException(e);
                return "";
            }
            return userAgentString;
        }
    }

    /**
     * Reads the package name straight from the given context; a null context has no fallback.
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 获取默认的dspConfig
     *
     * @param adPositionId 位置Id
     * @return dspConfig
     */
    @NonNull
    @UiThread
    public static DspConfigSource createDspConfig(String adPositionId) {
        if (InstallFilterHelper.isFiltered(adPositionId)) {
            StartupDspConfig startupDspConfig = new StartupDspConfig();
            startupDspConfig.init();
            return startupDspConfig;
        } else {
            LocalDspConfig localDspConfig = new LocalDspConfig();
            String currentAdConfigId = AdConfigAgent.getAdConfigId(adPositionId);
            localDspConfig.setAdConfigId(currentAdConfigId);
            localDspConfig.init();
            return localDspConfig;
        }
    }
}
