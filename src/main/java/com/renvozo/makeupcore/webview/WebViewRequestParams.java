/*
 * Collects the common query parameters attached to web page requests: a fixed ver of 1 plus
 * device, app, account and network details, each read from the platform or shared helpers. Each
 * string value is added only when non-empty, so missing information leaves its key out rather than
 * sending an empty value. Resolution is the exception and is always added.
 */
package com.renvozo.makeupcore.webview;

import android.os.Build;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.app.AppUtils;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.makeupcore.country.CountryHelper;
import com.renvozo.makeupcore.config.AppEnvironment;
import com.renvozo.makeupcore.modular.router.AccountUtil;
import com.renvozo.makeupcore.util.NetworkInfoUtil;

import java.util.HashMap;

public class WebViewRequestParams {
    /**
     * 构造公共请求Url参数
     *
     * @return 构造完成的参数Map
     */
    public static HashMap<String, String> buildRequestParams(String from) {
        // Sized for the 15 keys that can be added below. from is optional, and a null or empty
        // value omits it.
        HashMap<String, String> paramMap = new HashMap<String, String>(15);

        //ver 固定为 1
        paramMap.put("ver", "1");

        //安卓系统版本号
        String osVersion = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(osVersion))
            paramMap.put("os-version", osVersion);

        //App版本号
        String appVersion = String.valueOf(AppUtils.getVersionCode());
        if (!TextUtils.isEmpty(appVersion))
            paramMap.put("app-version", appVersion);

        //设备号
        String imei = DeviceUtils.getImei();
        if (!TextUtils.isEmpty(imei))
            paramMap.put("imei", imei);

        //来源
        if (!TextUtils.isEmpty(from))
            paramMap.put("from", from);

        //手机类型信息
        String productName = DeviceUtils.getModel();
        if (!TextUtils.isEmpty(productName))
            paramMap.put("model", productName);

        //渠道名称
        String channelName = AppEnvironment.getChannel();
        if (!TextUtils.isEmpty(channelName))
            paramMap.put("channel", channelName);

        //国家
        String countryCode = CountryHelper.getCountryInfo().getCountry_code();
        if (!TextUtils.isEmpty(countryCode)) {
            paramMap.put("country", countryCode);
        }

        //分辨率
        int appWidth = DeviceUtils.getScreenWidth();
        int appHeight = DeviceUtils.getScreenHeight();
        // Always sent as width*height, for example 1080*2340, even when either value is 0.
        paramMap.put("resolution", appWidth + "*" + appHeight);

        //ICCID
        String ICCID = NetworkInfoUtil.getIccid(BaseApplication.getApplication(), "");
        if (!TextUtils.isEmpty(ICCID)) {
            paramMap.put("iccid", ICCID);
        }

        //Android ID
        String androidID = NetworkInfoUtil.getAndroidId(BaseApplication.getApplication());
        if (!TextUtils.isEmpty(androidID))
            paramMap.put("android-id", androidID);

        //运营商
        String operator = NetworkInfoUtil.getCarrier(BaseApplication.getApplication());
        if (!TextUtils.isEmpty(operator))
            paramMap.put("carrier", operator);

        //网络类型
        String netWorkType = NetworkInfoUtil.getNetworkType(BaseApplication.getApplication());
        if (!TextUtils.isEmpty(netWorkType))
            paramMap.put("network", netWorkType);

        //mac地址
        String macAddr = NetworkInfoUtil.getMacAddress(BaseApplication.getApplication());
        if (!TextUtils.isEmpty(macAddr))
            paramMap.put("mac-addr", macAddr);

        //uid
        String uid = AccountUtil.getUserId();
        if (!TextUtils.isEmpty(uid))
            paramMap.put("uid", uid);



        return paramMap;
    }
}
