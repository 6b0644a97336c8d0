/*
 * Fetches the list of apps used to filter install ads. fetchAdsFilter stops if the sensitive key
 * filter blocks its key. Otherwise it records installed packages and requests the list only if the
 * install package report has not been sent yet. requestAsyncInternal stops overlapping requests
 * with a static flag and decrypts the reply through EncryptResponseCallback. It then caches and
 * parses the reply, passes it to AppInstallFilter and sends the outcome to analytics. The flag is
 * cleared on every failure path and when AppInstallFilter calls back.
 */
package com.renvozo.business.ads.core.agent;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.analytics.common.entities.server.InstallPackageEntity;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.SensitiveKeyFilter;
import com.renvozo.business.ads.core.utils.AppInstallFilter;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.grace.http.callback.HttpCallback;

import java.util.Map;

/**
 * 获取应用安装广告过滤列表
 *
 * @see AppInstallFilter
 */
public final class MtbAdsFilterTask extends HttpClientTask<String> {
    /**
     * Static and volatile so that all instances and threads read the same in-flight marker.
     */
    private static volatile boolean isRequesting = false;

    public MtbAdsFilterTask() {
        // processUrl later joins this relative path to the configured root.
        super("POST", "/lua/advertv3/getfilterapp.json");
    }

    /**
     * 请求获取应用安装广告的过滤列表
     */
    public static void fetchAdsFilter() {
        if (DEBUG2) {
            LogUtils.d("MtbAdsFilterTask", "fetchAdsFilter() called");
        }

        // 隐私协议
        if (SensitiveKeyFilter.isBlocked("install_package_list")) {
            if (DEBUG2) {
                LogUtils.d("MtbAdsFilterTask", "fetchAdsFilter hit privacy policy");
            }
            return;
        }
        // Installed packages are recorded even when the request below is skipped.
        AppInstallFilter.INSTANCE.addInstalledPackages(GlobalAdConfig.getApplication());

        if (!InstallPackageEntity.isSent()) {
            // No callback is passed, so requestAsyncInternal below supplies its own.
            new MtbAdsFilterTask().requestAsyncNoCallback();
        }
    }

    @Override
    protected void requestAsyncInternal(String method, String url, HttpCallback callback) {
        if (DEBUG2) {
            LogUtils.i("MtbAdsFilterTask", "requestAsyncInternal code start");
        }
        // A call made while a request is in flight returns at once, and no callback is invoked.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        // Taken before the network call and later passed to the install-package report.
        final long startTime = System.currentTimeMillis();

        super.requestAsyncInternal(method, url, new EncryptResponseCallback() {
            @Override
            public void onSuccess(int code, String response) {
                if (DEBUG2) {
                    LogUtils.d("MtbAdsFilterTask", "[success] response = " + response);
                }
                AppInstallFilter.InstallAppsList payload;
                try {
                    // The decrypted text is cached before parsing, so a reply that fails to parse
                    // has still been saved.
                    AppInstallFilter.INSTANCE.saveCache(response);
                    payload = AppInstallFilter.InstallAppsList.fromJson(response);
                } catch (Exception e) {
                    LogUtils.printStackTrace(e);
                    isRequesting = false;
                    return;
                }

                AppInstallFilter.INSTANCE.addExpectedPackages(payload, new AppInstallFilter.InstallCallback() {
                    @Override
                    public void onFailure() {
                        isRequesting = false;
                    }

                    @Override
                    public void onSuccess(String json) {
                        AdAnalytics.reportInstallPackages(startTime, json);
                        isRequesting = false;
                    }
                });
            }

            @Override
            public void onFailure(Exception e, String response) {
                LogUtils.printStackTrace(e);
                isRequesting = false;
            }
        });
        if (DEBUG2) {
            LogUtils.i("MtbAdsFilterTask", "requestAsyncInternal code end");
        }
    }

    @Override
    protected void getRequestParams(Map<String, String> params) {
        // Only the app key is added here; the common parameters are added later in getPostData.
        params.put("appkey", GlobalAdConfig.getConfigAppId());
        if (DEBUG2) {
            LogUtils.d("MtbAdsFilterTask", "getRequestParams() called with: params = [" + params + "]");
        }
    }
}
