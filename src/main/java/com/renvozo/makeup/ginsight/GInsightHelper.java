/*
 * Keeps a guid in shared preferences and sends it, with device and account identifiers, to a sync
 * endpoint. saveGuid must have stored a guid first, because uploadGuid sends nothing while the
 * stored guid is empty. The upload runs off the calling thread through ThreadUtil:
 * buildUploadPayload builds a JSON object, base64Encode turns it into Base64 text, and
 * GuidSyncRequest sends it. A successful response stores the current time, which getLastUploadTime
 * returns, or 0 if no upload has ever succeeded.
 */
package com.renvozo.makeup.ginsight;

import com.renvozo.advertising.AdvertisingIdHelper;
import com.renvozo.countrylocation.util.TelephonyUtils;
import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.library.util.data.PrefsUtil;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeupcore.modular.router.AccountUtil;
import com.renvozo.makeupcore.net.NetCallback;
import com.renvozo.makeupcore.util.NetworkInfoUtil;
import com.renvozo.makeupcore.util.ThreadUtil;
import com.renvozo.secret.Base64Utils;

import org.json.JSONObject;

public class GInsightHelper {

    public static void saveGuid(String guid) {
        PrefsUtil.putString("GInsightSP", "GInsight_Giuid", guid);
    }

    public static void uploadGuid() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // An empty payload means no guid was saved or encoding failed, and in either case
                // no request is made.
                String jsonToEncode = buildUploadPayload();
                if (!jsonToEncode.isEmpty()) {
                    GuidSyncRequest guidSyncRequest = new GuidSyncRequest();
                    guidSyncRequest.upload(jsonToEncode, new NetCallback() {
                        @Override
                        public void onSuccess(String json) {
                            // The time is stored only on success, so a failed upload leaves the
                            // last success time as it was.
                            saveLastUploadTime(System.currentTimeMillis());
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
            }
        });
    }

    public static long getLastUploadTime() {
        return PrefsUtil.getLong("GInsightSP", "LAST_UPLOAD_TIME", 0L);
    }

    private static void saveLastUploadTime(long time) {
        PrefsUtil.putLong("GInsightSP", "LAST_UPLOAD_TIME", time);
    }

    private static String getSavedGuid() {
        return PrefsUtil.getString("GInsightSP", "GInsight_Giuid", "");
    }

    private static String buildUploadPayload() {
        JSONObject json = new JSONObject();
        try {
            String guid = getSavedGuid();
            // Returning early here keeps an upload from going out without a guid.
            if (guid.isEmpty()) {
                return "";
            }

            String mac = NetworkInfoUtil.getMacAddress(MakeupApplication.getApplication());
            String imei = DeviceUtils.getImei();
            String androidId = DeviceUtils.getAndroidId();
            String iccid = TelephonyUtils.getIccid(MakeupApplication.getApplication());
            String adId = AdvertisingIdHelper.getAdvertisingId();
            String gid = AnalyticsAgent.getGid();
            String maid = AccountUtil.getUserId();

            json.put("guid", guid);
            json.put("app_id", 1);

            json.put("idfa", "");
            json.put("idfv", "");

            // Each null identifier becomes an empty string, so every key is always present in the
            // JSON.
            json.put("mac_addr", mac == null ? "" : mac);
            json.put("imei", imei == null ? "" : imei);
            json.put("android_id", androidId == null ? "" : androidId);
            json.put("iccid", iccid == null ? "" : iccid);
            json.put("advertising_id", adId == null ? "" : adId);
            json.put("gid", gid == null ? "" : gid);
            json.put("meitu_account_id", maid == null ? "" : maid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String jsonToEncode = json.toString();
        return base64Encode(jsonToEncode);
    }

    private static String base64Encode(String json) {
        String base64Text = "";
        try {
            // The JSON is taken as UTF-8 bytes before encoding; on any error the result stays
            // empty, which uploadGuid treats as nothing to send.
            base64Text = Base64Utils.encode(json.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return base64Text;
    }
}
