/*
 * Builds the common request parameters for ad API calls and signs them. addCommonParams fills a
 * caller-supplied map with app, SDK, screen, device, network, locale and location values. Most
 * values are fetched through ValueProvider callbacks run by safeGetValue, so a runtime failure
 * yields an empty string instead of an exception, and identifier-like keys go through
 * getValueOrDefault so that SensitiveKeyFilter can replace them. The final entry, token, is
 * computed by getToken over everything put before it, while getEncodedAppInfo separately caches a
 * URL-encoded user agent.
 */
package com.renvozo.business.ads.core.utils;

import android.os.Build;
import android.text.TextUtils;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.SensitiveKeyFilter;
import com.renvozo.business.ads.core.cpm.helper.CpmHelper;
import com.renvozo.business.ads.utils.AdCryptoUtils;
import com.renvozo.business.ads.utils.DeviceUtils;
import com.renvozo.business.ads.utils.LocationUtils;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.NetUtils;
import com.renvozo.business.ads.utils.TimeUtils;
import com.renvozo.business.ads.utils.UIUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 统一的获取接口参数的帮助类
 */
public final class ParamsHelper {
    private static final boolean debug = LogUtils.isEnabled;

    /**
     * Fetched once at class initialization; addCommonParams fetches it again if it is null.
     */
    private static LocationUtils mLocationHelper = LocationUtils.getInstance(GlobalAdConfig.getApplication());

    public static String encodedAppInfo; // app info

    /**
     * 获取appInfo
     *
     */
    public static String getEncodedAppInfo() {
        // Computed lazily and reused afterwards, though an empty result is computed again on the
        // next call; the one-argument URLEncoder.encode uses the platform default charset.
        if (TextUtils.isEmpty(encodedAppInfo)) {
            encodedAppInfo = URLEncoder.encode(CpmHelper.getUserAgent(GlobalAdConfig.getApplication()));
        }

        return encodedAppInfo;
    }

    private static String safeGetValue(ValueProvider provider) {
        // A null provider gives "", a null value gives the literal text "null", and a
        // RuntimeException gives "" after it is logged.
        if (provider == null) {
            return "";
        }
        try {
            String value = provider.getValue();
            if (value == null) {
                value = "null";
            }
            return value;
        } catch (RuntimeException re) {
            LogUtils.printStackTrace(re);
            return "";
        }
    }

    private static String getValueOrDefault(String key, ValueProvider provider) {
        // A blocked key gets the fixed value "999999" without the provider running at all, so the
        // underlying device lookup is skipped; otherwise this behaves like safeGetValue.
        if (SensitiveKeyFilter.isBlocked(key)) {
            return "999999";
        } else {
            return safeGetValue(provider);
        }
    }

    /**
     * 添加所有接口通用参数
     *
     * <p>后续无需重复添加的通用参数，可添加到此方法中</p>
     *
     * @param params 需要添加通用参数的集合
     */
    public static Map<String, String> addCommonParams(Map<String, String> params) {
        if (mLocationHelper == null) {
            mLocationHelper = LocationUtils.getInstance(GlobalAdConfig.getApplication());
        }

        // Each put overwrites any value the caller already had under the same key; the map is
        // changed in place and also returned.
        params.put("app_version", safeGetValue(new ValueProvider() {

            @Override
            public String getValue() {
                return GlobalAdConfig.getSdkVersion();
            }

        }));
        params.put("sdk_version", safeGetValue(new ValueProvider() {
            @Override
            public String getValue() {
                return "4.12.0";
            }
        }));
        params.put("sdk_version_code", safeGetValue(new ValueProvider() {
            @Override
            public String getValue() {
                return "4012000";
            }
        }));
        // app_key and timestamp are put directly rather than through safeGetValue, so an exception
        // from either call reaches the caller of addCommonParams.
        params.put("app_key", GlobalAdConfig.getConfigAppId());
        params.put("os_type", "android");
        params.put("resolution", safeGetValue(new ValueProvider() {
            @Override
            public String getValue() {
                return UIUtils.getScreenSizeLabel(GlobalAdConfig.getApplication());
            }
        }));
        //逻辑分辨率
        params.put("resolution_logical", safeGetValue(new ValueProvider() {
            @Override
            public String getValue() {
                return UIUtils.getScreenSizeString(GlobalAdConfig.getApplication());
            }
        }));
        // The keys routed through getValueOrDefault are imei, android_id, carrier, device_id,
        // mac_addr, network and mcc; every other provider here uses safeGetValue.
        params.put("imei", getValueOrDefault("imei", new ValueProvider() {
            @Override
            public String getValue() {
                // An empty or null device id becomes "" rather than the literal "null" that
                // safeGetValue would produce.
                return !TextUtils.isEmpty(com.renvozo.business.ads.analytics.common.GlobalAdConfig.getDeviceId(GlobalAdConfig.getApplication(),""))
                        ? com.renvozo.business.ads.analytics.common.GlobalAdConfig.getDeviceId(GlobalAdConfig.getApplication(),"")
                        : "";
            }
        }));
        params.put("android_id", getValueOrDefault("android_id", new ValueProvider() {
            @Override
            public String getValue() {
                return DeviceUtils.getAndroidId(GlobalAdConfig.getApplication());
            }
        }));
        params.put("gid", safeGetValue(new ValueProvider() {
            @Override
            public String getValue() {
                return GlobalAdConfig.getAnalyticsKey();
            }
        }));
        //运营商
        params.put("carrier", getValueOrDefault("carrier", new ValueProvider() {
            @Override
            public String getValue() {
                return NetUtils.getSpn();
            }
        }));
        //品牌
        params.put("brand", safeGetValue(new ValueProvider() {
            @Override
            public String getValue() {
                return com.renvozo.library.util.device.DeviceUtils.getBrand();
            }
        }));
        params.put("device_id", getValueOrDefault("device_id", new ValueProvider() {
            @Override
            public String getValue() {
                return com.renvozo.business.ads.analytics.common.GlobalAdConfig.getDeviceId(GlobalAdConfig.getApplication(), "");
            }
        }));
        //Android API版本
        params.put("os_version", safeGetValue(new ValueProvider() {
            @Override
            public String getValue() {
                return String.valueOf(Build.VERSION.SDK_INT);
            }
        }));
        //设备MAC地址
        params.put("mac_addr", getValueOrDefault("mac_addr", new ValueProvider() {
            @Override
            public String getValue() {
                return com.renvozo.business.ads.analytics.common.GlobalAdConfig.getMacAddress(GlobalAdConfig.getApplication(), "");
            }
        }));
        //当前apk所对应的渠道
        params.put("channel", safeGetValue(new ValueProvider() {
            @Override
            public String getValue() {
                return GlobalAdConfig.getAppId();
            }
        }));
        //渠道id
        params.put("channel_id", safeGetValue(new ValueProvider() {
            @Override
            public String getValue() {
                return GlobalAdConfig.getAppKey();
            }
        }));
        //设备型号
        params.put("device_model", safeGetValue(new ValueProvider() {
            @Override
            public String getValue() {
                return Build.MODEL;
            }
        }));
        //当前网络类型
        params.put("network", getValueOrDefault("network", new ValueProvider() {
            @Override
            public String getValue() {
                return com.renvozo.business.ads.analytics.common.GlobalAdConfig.getNetworkType(GlobalAdConfig.getApplication(), "");
            }
        }));
        //设备当前语言
        params.put("language", safeGetValue(new ValueProvider() {
            @Override
            public String getValue() {
                return DeviceUtils.getLocaleString(GlobalAdConfig.getApplication());
            }
        }));
        params.put("mcc", getValueOrDefault("mcc", new ValueProvider() {
            @Override
            public String getValue() {
                return !TextUtils.isEmpty(DeviceUtils.getSimCountryCode(GlobalAdConfig.getApplication()))
                        ? DeviceUtils.getSimCountryCode(GlobalAdConfig.getApplication()) : "";
            }
        }));
        //Android OS版本号
        params.put("version", safeGetValue(new ValueProvider() {
            @Override
            public String getValue() {
                return String.valueOf(Build.VERSION.RELEASE);
            }
        }));
        //当前应用程序的包名
        params.put("bundle", safeGetValue(new ValueProvider() {
            @Override
            public String getValue() {
                String packName = CpmHelper.getPackageName(GlobalAdConfig.getApplication());
                // A null package name becomes "Null" with a capital N, which differs from the
                // "null" that safeGetValue produces.
                return packName == null ? "Null" : packName;
            }
        }));
        params.put("product", safeGetValue(new ValueProvider() {
            @Override
            public String getValue() {
                String fingerprint = DeviceUtils.getDeviceFingerprint();
                if (!TextUtils.isEmpty(fingerprint)) {
                    return fingerprint.trim();
                }
                return "";
            }
        }));
        //时间戳
        params.put("timestamp", TimeUtils.getTimestampString());
        //经度
        params.put("longitude", safeGetValue(new ValueProvider() {
            @Override
            public String getValue() {
                // Location values come from the shared LocationUtils instance; a missing value
                // becomes "", which getToken then skips.
                String longitude = mLocationHelper.getLongitude();
                return !TextUtils.isEmpty(longitude) ? longitude : "";
            }
        }));
        //纬度
        params.put("latitude", safeGetValue(new ValueProvider() {
            @Override
            public String getValue() {
                String latitude = mLocationHelper.getLatitude();
                return !TextUtils.isEmpty(latitude) ? latitude : "";
            }
        }));
        //定位精度
        params.put("accuracy", safeGetValue(new ValueProvider() {
            @Override
            public String getValue() {
                String accuracy = mLocationHelper.getAccuracy();
                return !TextUtils.isEmpty(accuracy) ? accuracy : "";
            }
        }));
        //是否是隐私权限模式
        params.put("is_privacy", safeGetValue(new ValueProvider() {
            @Override
            public String getValue() {
                return SensitiveKeyFilter.getEnabledFlag() + "";
            }
        }));
        // This must stay the last put: getToken signs only the entries present when it runs, and
        // token itself is put after it is computed, so it is left out, unless the caller's map
        // already held a token, whose old value is then signed too.
        params.put("token", safeGetValue(new ValueProvider() {
            @Override
            public String getValue() {
                return getToken(params);
            }
        }));
        return params;
    }

    /**
     * 获取签名
     */
    public static String getToken(Map<String, String> params) {
        // A null map yields "" without hashing.
        if (params == null) {
            return "";
        }
        Set<String> keys = params.keySet();
        List<String> list = new ArrayList<>();
        list.addAll(keys);
        String[] arrayOfKeys = new String[list.size()];
        for (int i = 0; i < arrayOfKeys.length; i++) {
            arrayOfKeys[i] = list.get(i);
        }
        // Sorting by natural String order makes the result independent of map iteration order;
        // e.g. {b=2, a=1, c=""} gives "12" before the suffix, because empty values are skipped,
        // while a literal "null" value is included.
        Arrays.sort(arrayOfKeys);

        // Values are joined with no keys and no separators, so {a=12, b=3} and {a=1, b=23} build
        // the same string and get the same token.
        StringBuilder token = new StringBuilder();
        for (String key : arrayOfKeys) {
            if (!params.containsKey(key)) {
                continue;
            }

            String value = params.get(key);
            if (!TextUtils.isEmpty(value)) {
                token.append(value);
            } else if (debug) {
                LogUtils.d("ParamsHelper", "getToken value 为空 key :" + key);
            }
        }
        if (debug) {
            LogUtils.d("ParamsHelper", "getToken preMD5StringBuilder.toString() ：" + token.toString());
        }
        // A fixed suffix is appended, and the MD5 from AdCryptoUtils of the whole string is the
        // token.
        token.append("TOKEN_SALT_PLACEHOLDER");
        return AdCryptoUtils.md5(token.toString());
    }

    /**
     * 延迟获取参数值，运行时异常由safeGetValue捕获
     *
     */
    private interface ValueProvider {
        String getValue();
    }
}
