/*
 * Fetches Firebase Remote Config and merges it into a clone of the default Business. For each
 * slot, the remote string stored under the slot id is parsed as RemoteAdSlot JSON. If that
 * succeeds, it overwrites the slot's switch, waterfall, mode, link, timing, tag and style fields
 * and keeps only the platforms the remote lists, with their remote show limits. A merged result is
 * written to local config before the listener receives it.
 */
package com.renvozo.hwbusinesskit.core.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.bean.Business;
import com.renvozo.hwbusinesskit.core.bean.Platform;
import com.renvozo.hwbusinesskit.core.bean.RemoteAdSlot;
import com.renvozo.hwbusinesskit.core.bean.RemotePlatform;
import com.renvozo.hwbusinesskit.core.listener.FirebaseListener;
import com.renvozo.hwbusinesskit.core.utils.SingleInstanceUtil;
import com.renvozo.hwbusinesskit.core.utils.TestLog;

import java.util.ArrayList;

/**
 * 远程配置：Firebase 中以广告位 id 为 key 的 RemoteAdSlot JSON 覆盖默认配置的开关、模式和时间，
 * 平台只保留远程列出的，展示次数取远程值，广告 id 仍取默认配置。结果写入本地配置。
 */
public class RemoteConfigHelper {
    public interface OnRemoteBusinessLoadedListener {
        void onLoaded(Business business);
    }

    public static void loadRemoteConfig(Activity activity, Business defaultBusiness, MTHWBusinessConfig config,
                                        OnRemoteBusinessLoadedListener listener, FirebaseListener firebaseListener) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.fetchAndActivate(() -> {
            Business business = merge(defaultBusiness, remoteConfig);
            if (business != null) {
                LocalConfigHelper.writeLocalConfig(activity, SingleInstanceUtil.getGson(), business);
            }
            // The listener is also called with null when merge finds no usable remote slot, so
            // callers must handle null.
            listener.onLoaded(business);
        });
    }

    /**
     * @return 合并后的配置；没有任何广告位的远程配置时为 null
     */
    private static Business merge(Business defaultBusiness, FirebaseRemoteConfig remoteConfig) {
        if (defaultBusiness == null || defaultBusiness.getAds() == null) {
            return null;
        }
        Business business = defaultBusiness.clone();
        boolean changed = false;
        for (AdSlot adSlot : business.getAds()) {
            String json = remoteConfig.getString(adSlot.getAd_slot_id());
            RemoteAdSlot remote = null;
            try {
                // An empty string and unparsable JSON both leave remote null, so that slot keeps
                // its default values.
                remote = TextUtils.isEmpty(json) ? null : SingleInstanceUtil.getGson().fromJson(json, RemoteAdSlot.class);
            } catch (Exception e) {
                TestLog.log(e);
            }
            if (remote == null) {
                continue;
            }
            adSlot.setAd_switch(remote.isAd_switch());
            adSlot.setAd_waterfall(remote.isAd_waterfall());
            adSlot.setMode(remote.getMode());
            adSlot.setLink(remote.getLink());
            adSlot.setInterval_times(remote.getInterval_times());
            adSlot.setTag(remote.getTag());
            adSlot.setStyle(remote.getStyle());
            adSlot.setDiffTimeSecond(remote.getDiffTimeSecond());
            adSlot.setWaitTimeSecond(remote.getWaitTimeSecond());
            adSlot.setShowTimeSecond(remote.getShowTimeSecond());
            // The default platform order is kept: a platform the remote does not name is dropped,
            // and a remote platform with no local entry is never added.
            ArrayList<Platform> platforms = new ArrayList<>();
            if (adSlot.getPlatforms() != null) {
                for (Platform platform : adSlot.getPlatforms()) {
                    RemotePlatform remotePlatform = remote.getPlatformByName(platform.getPlatform());
                    if (remotePlatform != null) {
                        // The remote show_times and max_show_times replace the local ones; a max
                        // of 0 means no daily cap in the platform chooser.
                        platform.setShow_times(remotePlatform.getShow_times());
                        platform.setMaxShowTimes(remotePlatform.getMaxShowTimes());
                        platforms.add(platform);
                    }
                }
            }
            adSlot.setPlatforms(platforms);
            // Set for any slot with parsed remote config, even if every field keeps its old value.
            changed = true;
        }
        return changed ? business : null;
    }
}
