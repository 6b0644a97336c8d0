/*
 * Maintains a singleton record of the packages installed on the device and of which of them appear
 * in a server-supplied list, encoding those matches as a bit set written in base 16.
 * addInstalledPackages fills the installed list from PackageManager. addExpectedPackages supplies
 * the server list and a callback. addPackage and removePackage patch the lists from broadcasts on
 * a background task through postUpdate. Each of these calls the synchronized updateEntry, which
 * either recomputes the whole intersection or applies one change, storing the result in
 * binaryCode. Without a given server list, it falls back to JSON stored through PreferenceUtils by
 * saveCache.
 */
package com.renvozo.business.ads.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.renvozo.business.ads.analytics.common.entities.server.InstallPackageEntity;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.asyn.AsyncExecutor;
import com.renvozo.business.ads.utils.preference.PreferenceUtils;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计算 App 安装长整型的单例类
 */

public class AppInstallFilter {
    private static final boolean DEBUG = LogUtils.DEBUG;

    /**
     * The constructor is private, so callers such as the package receiver reach the filter only
     * through this field.
     */
    public static AppInstallFilter INSTANCE = new AppInstallFilter();

    // 全部已安装的列表
    private InstallAppsList installedApps;

    // Whether the full device query has filled installedApps
    private boolean installedQueried;

    // 计算命中了的包名列表
    private InstallAppsList matchedApps;

    // 计算的二进制数值
    private String binaryCode;

    /**
     * Held weakly so the filter does not keep the caller's callback alive. Once it is collected,
     * results are still computed but nobody is notified.
     */
    private WeakReference<InstallCallback> callback;

    public interface InstallCallback {

        /**
         * 成功回调
         *
         * @param binaryCode 命中了的 APP binaryCode
         */
        void onSuccess(String binaryCode);

        /**
         * 失败的回调
         */
        void onFailure();

    }

    // 单例化 AppInstallFilter
    private AppInstallFilter() {
    }

    /**
     * 根据包名进行交叉运算 A ∩ B（过滤掉 B 列表多出来的 APP）
     *
     * @param a 参数 A
     * @param b 参数 B
     *
     * @return A 和 B 的交集
     */
    private InstallAppsList intersect(InstallAppsList a, InstallAppsList b) {
        // The result keeps b's order and b's entry objects, so with the arguments used in
        // updateBinaryCode the matched entries carry server ids instead of the -1 of installed
        // entries. Membership uses InstallAppEntry.equals, which compares package names only. A
        // null a or b gives an empty list.
        InstallAppsList r = new InstallAppsList();
        if (b != null) {
            for (InstallAppEntry entry : b) {
                if (a != null && a.contains(entry)) {
                    r.add(entry);
                }
            }
        }
        return r;
    }

    private void postUpdate(final int action, final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        AsyncExecutor.execute(AppInstallFilter.class.getSimpleName(), new Runnable() {
            @Override
            public void run() {
                // id 统一为 -1，type 为 add/remove，packageName 为更新的包名
                InstallAppEntry entry = new InstallAppEntry(-1, action, packageName);
                // A null expected list makes updateEntry reload it from the cached JSON.
                updateEntry(entry, null);
            }
        });
    }

    /**
     * 获取二进制结果
     *
     * @param expected 对比的列表
     */
    private void updateBinaryCode(InstallAppsList expected) {
        // Both lists are required. If either is missing, binaryCode keeps its old value and the
        // callback, if still reachable, gets onFailure.
        if (expected != null && installedApps != null) {
            matchedApps = intersect(installedApps, expected);
            if (DEBUG) {
                LogUtils.log("AppInstallFilter", "update hex code: old " + binaryCode);
            }
            // An empty intersection produces "0" on this path.
            binaryCode = matchedApps.toLongDecimal();
            InstallCallback cb = callback != null ? callback.get() : null;
            if (cb != null) {
                cb.onSuccess(binaryCode);
            }
            if (DEBUG) {
                LogUtils.log("AppInstallFilter", "update hex code: new " + binaryCode);
            }
        } else {
            InstallCallback cb = callback != null ? callback.get() : null;
            if (cb != null) {
                if (DEBUG) {
                    LogUtils.log("AppInstallFilter", "update hex code failure");
                }
                cb.onFailure();
            }
        }
    }

    /**
     * 根据广播的单个包名变化或期望的列表更新二进制结果
     *
     * @param fromBroadcast 来自广播包名
     * @param expectedApps  来自服务器匹配的安装包名
     */
    private synchronized void updateEntry(InstallAppEntry fromBroadcast, InstallAppsList expectedApps) {
        // Synchronized so broadcast changes from the executor and full recomputations made here do
        // not interleave on the shared lists.
        if (installedApps == null) {
            installedApps = new InstallAppsList();
        }
        if (matchedApps == null) {
            matchedApps = new InstallAppsList();
        }

        if (expectedApps == null) {
            // Still null when nothing is cached or the cached JSON does not parse. A broadcast
            // change then updates only the installed list, and a full recomputation reports
            // failure.
            expectedApps = loadCachedList();
        }

        // [1] 更新设备已安装的包名列表
        // [2] 只有当前期望的列表允许的包名才会添加到匹配的包名数组中
        if (fromBroadcast != null) {
            // Type 1 is an install and type 2 a removal, as set by addPackage and removePackage.
            switch (fromBroadcast.type) {
                case 1:
                    // 加入新安装的包名
                    installedApps.add(fromBroadcast);
                    if (expectedApps != null && expectedApps.contains(fromBroadcast)) {
                        // Stores the server's copy of the entry, found by package name, so the
                        // matched list holds the server id that decides the bit position instead
                        // of the broadcast's -1.
                        matchedApps.add(expectedApps.get(expectedApps.indexOf(fromBroadcast)));
                    }
                    break;
                case 2:
                    // 移除数组中的包名
                    installedApps.remove(fromBroadcast);
                    matchedApps.remove(fromBroadcast);
                    break;
                default:
                    break;
            }
            if (DEBUG) {
                LogUtils.log("AppInstallFilter", "single update hex code: old " + binaryCode);
            }
            // No matches yields an empty string here, unlike the "0" from updateBinaryCode. This
            // path does not notify the callback.
            binaryCode = matchedApps.size() == 0 ? "" : matchedApps.toLongDecimal();
            if (DEBUG) {
                LogUtils.log("AppInstallFilter", "single update hex code: new " + binaryCode);
            }
        } else {
            updateBinaryCode(expectedApps);
        }
    }

    private InstallAppsList loadCachedList() {
        InstallAppsList expectedApps = null;
        String cachedJson = PreferenceUtils.getString("table_af",
                InstallPackageEntity.FORMAT.format(new Date()), null);
        try {
            // fromJson returns null for null input and throws on malformed JSON or missing fields.
            // The catch turns both cases into null.
            expectedApps = InstallAppsList.fromJson(cachedJson);
        } catch (Exception e) {
            // 缓存无效时返回 null
            expectedApps = null;
        }
        return expectedApps;
    }

    /**
     * 查询设备已安装的APP
     *
     * @return List<ApplicationInfo>
     */
    private static List<ApplicationInfo> queryInstalledApps(Context context) {
        List<ApplicationInfo> pkgList = null;
        if (context == null) {
            return pkgList;
        }

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            if (DEBUG) {
                LogUtils.log("AppInstallFilter", "pm is null.");
            }
            return pkgList;
        }

        try {
            // Flag 0 requests the basic ApplicationInfo of each installed app. A failure is logged
            // and leaves the result null.
            pkgList = pm.getInstalledApplications(0);
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.log("AppInstallFilter", "getApplciations() called with: e = [" + e.toString() + "]");
            }
        }
        return pkgList;
    }

    /**
     * add app installed package with.
     *
     * @param context 上下文
     */
    @WorkerThread
    public void addInstalledPackages(Context context) {
        if (DEBUG) {
            LogUtils.log("AppInstallFilter", "add app installed package with " + context);
        }
        if (context == null) {
            return;
        }

        // The device query runs until it has succeeded once. After that, later calls
        // return without recomputing.
        if (!installedQueried) {
            List<ApplicationInfo> apps = queryInstalledApps(context);
            if (apps != null) {
                // The full query replaces the list, which drops any broadcast entries added before
                // it.
                installedApps = new InstallAppsList();
                for (ApplicationInfo app : apps) {
                    InstallAppEntry ientry = new InstallAppEntry(-1, 1, app.packageName);
                    installedApps.add(ientry);
                }
                installedQueried = true;
            }
        } else {
            return;
        }

        // 初始化的时候计算一次
        updateEntry(null, null);
    }

    /**
     * 设置服务器下发的期望安装列表及回调，并重新计算二进制结果
     *
     * @param expectedInstall 更新后新的安装列表（来自服务器）
     */
    @WorkerThread
    public void addExpectedPackages(InstallAppsList expectedInstall, InstallCallback callback) {
        if (DEBUG) {
            LogUtils.log("AppInstallFilter", "add expected packages from server");
        }

        if (expectedInstall != null && binaryCode != null && !binaryCode.isEmpty()) {
            if (DEBUG) {
                LogUtils.log("AppInstallFilter", "add expected packages from server expected = [" + expectedInstall
                        + "], mBinaryCode " + "= [" + binaryCode + "]");
            }
        }
        // Replaces any earlier callback, even with a null one, before recomputing, so only the
        // latest caller is told the result.
        this.callback = new WeakReference<>(callback);

        updateEntry(null, expectedInstall);
    }

    /**
     * 删除已安装的整包包名
     */
    @UiThread
    public void removePackage(String packageName) {
        if (DEBUG) {
            LogUtils.log("AppInstallFilter", "remove a package:" + packageName);
        }
        postUpdate(2, packageName);
    }

    /**
     * 添加新安装的包名
     *
     * @param packageName 包名
     */
    @UiThread
    public void addPackage(String packageName) {
        if (DEBUG) {
            LogUtils.log("AppInstallFilter", "add a package:" + packageName);
        }
        postUpdate(1, packageName);
    }

    /**
     * 安装 APP 包名列表
     */
    public static final class InstallAppsList extends ArrayList<InstallAppEntry> {

        private static final long serialVersionUID = -4253064367610919537L;

        /**
         * If the largest id exceeds this bound, getMaxIndex reports 0 and toLongDecimal returns
         * "0".
         */
        private static final int MAX = 500;

        /**
         * Kept between calls. getMaxIndex starts from the stored value, so it only goes down when
         * reset to 0 above MAX.
         */
        int maxIndex = 0;

        /**
         * 根据参数 json 转 APP 安装整包类
         *
         * @return InstallAppsList
         */
        public static InstallAppsList fromJson(String json) throws JSONException {
            if (json == null) {
                return null;
            }
            if (DEBUG) {
                LogUtils.log("AppInstallFilter", "INSTALL_APPS_FACTORY2 InstallAppsList json: " + json);
            }

            JSONObject jo = new JSONObject(json);
            InstallAppsList apps = new InstallAppsList();
            // Expects {"appfilterlist":[{"id":..., "package_name":...}, ...]}. Each element
            // becomes an install-type entry carrying its server id.
            JSONArray ja = jo.getJSONArray("appfilterlist");
            int N = ja.length();
            for (int i = 0; i < N; i++) {
                JSONObject k = ja.getJSONObject(i);
                int id = k.getInt("id");
                String packagesName = k.getString("package_name");
                InstallAppEntry entry = new InstallAppEntry(id, 1, packagesName);
                apps.add(entry);
            }
            return apps;
        }

        /**
         * 获取业务id中最大值
         */
        private int getMaxIndex() {
            for (InstallAppEntry appEntry : this) {
                if (appEntry.id > maxIndex) {
                    maxIndex = appEntry.id;
                }
            }
            if (maxIndex > MAX) {
                maxIndex = 0;
            }
            return maxIndex;
        }

        /**
         * Maps each ApplicationInfo to an install entry with id -1. Null input gives null.
         */
        static InstallAppsList transform(List<ApplicationInfo> apps) {
            if (apps == null) {
                return null;
            }
            InstallAppsList r = new InstallAppsList();
            for (ApplicationInfo app : apps) {
                InstallAppEntry ientry = new InstallAppEntry(-1, 1, app.packageName);
                r.add(ientry);
            }
            return r;
        }

        /**
         * 将当前的安装整包列表按业务 id 转成二进制数值，以 16 进制字符串返回
         *
         * @return 返回 16 进制字符串
         */
        public String toLongDecimal() {
            // Bit i is set when some entry has id i + 1, so ids 1 through maxIndex map to bits 0
            // through maxIndex - 1. For example, ids 1, 3 and 4 give maxIndex 4 and set bits 0, 2
            // and 3, which is binary 1101, returned as "d". Entries with id -1 or 0 never set a
            // bit.
            BigInteger sum = BigInteger.valueOf(0);
            int len = size();
            int maxIndex = getMaxIndex();
            if (maxIndex > MAX) {
                return "0";
            }

            for (int i = 0; i < maxIndex; ++i) {
                int j = 0;
                for (; j < len; ++j) {
                    if (i + 1 == get(j).id) {
                        break;
                    }
                }
                BigInteger bit = BigInteger.valueOf(1);
                if (j < len) {
                    sum = bit.shiftLeft(i).or(sum);
                }
            }
            return sum.toString(16);
        }
    }

    public static final class InstallAppEntry extends PackageItemInfo {
        // 每个包名都对应一个 id（每个 APP 都有唯一的 ID）
        final int id;
        // 增加 ID 号或者移出 ID 号（只有两种命令，安装和移除）
        final int type;

        /**
         * @param id          每个包名都对应一个 id
         * @param type        安装整包列表只有两种命令，安装和移除
         * @param packageName 包名
         */
        public InstallAppEntry(int id, int type, String packageName) {
            this.id = id;
            this.type = type;
            this.packageName = packageName;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality ignores id and type, which lets broadcast entries find server entries
            // through contains, indexOf and remove.
            return obj != null && obj instanceof InstallAppEntry && packageName.equals(
                    ((InstallAppEntry) obj).packageName);
        }

        @Override
        public String toString() {
            return "{" + packageName + ":" + id + ":" + type + "}";
        }
    }

    /**
     * Uses the same PreferenceUtils arguments as loadCachedList, so the JSON saved here is what
     * updateEntry parses when no expected list is given.
     */
    public void saveCache(String cachedJson) {
        PreferenceUtils.putString("table_af",
                InstallPackageEntity.FORMAT.format(new Date()), cachedJson);
    }
}
