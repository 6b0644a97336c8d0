/*
 * Holds the device and app attributes shared by every analytics report entity, filling most of
 * them when an instance is created from GlobalAdConfig, MtbAnalyticConstants, AnalyticsCommon and
 * android.os.Build lookups made against the StatisticsImpl context. Callers can then overwrite
 * fields by name through setString and setInteger, whose keys are the field names themselves.
 * Equality and hashing use only app_key, app_version, is_root and ad_action, and size is worked
 * out by ServerEntitySizer.
 */
package com.renvozo.business.ads.analytics.common.entities;

import android.os.Build;

import com.renvozo.business.ads.analytics.StatisticsImpl;
import com.renvozo.business.ads.analytics.common.AnalyticsCommon;
import com.renvozo.business.ads.analytics.common.GlobalAdConfig;
import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.analytics.server.ServerEntitySizer;

import java.io.Serializable;
import java.util.Locale;

public abstract class BaseEntity implements Serializable {

    /**
     * Fixed so that serialized instances stay readable while the class changes; altering it makes
     * earlier serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 4734217966893782277L;
    public String app_key = MtbAnalyticConstants.getAppKey();
    public String app_version = GlobalAdConfig.getAppVersion();
    /**
     * Defaults stay in place unless setInteger replaces them: is_root starts at 1 and launch_type
     * at -1.
     */
    public int is_root = 1;
    public int launch_type = -1;
    public String ad_action;
    public String network = GlobalAdConfig.getNetworkType(StatisticsImpl.getContext(), "");
    public String channel = MtbAnalyticConstants.getChannel();
    /**
     * Read once per instance from the default locale, for example "en", so a later locale change
     * does not affect entities already built.
     */
    public String language = Locale.getDefault().getLanguage();
    public String carrier = GlobalAdConfig.getCarrier(StatisticsImpl.getContext(), "");
    public String sdk_version = MtbAnalyticConstants.getSdkVersion();
    public String imei = GlobalAdConfig.getDeviceId(StatisticsImpl.getContext(), "");
    public String resolution = GlobalAdConfig.getResolution(StatisticsImpl.getContext());
    public String mac_addr = GlobalAdConfig.getMacAddress(StatisticsImpl.getContext(), "");
    public String device_model = Build.MODEL;
    public String sdk_type = "android";
    public String os_type = "android";
    public String os_version = Build.VERSION.RELEASE;
    /**
     * These location and ad fields have no initializer and stay null until setString assigns them.
     */
    public String country;
    public String city;
    public String province;
    public String timezone = GlobalAdConfig.getTimeZone();
    public String ad_position_id;
    public String sale_type;
    public String ad_network_id;

    /**
     * ip address
     */
    public String local_ip = AnalyticsCommon.getLocalIp();

    /**
     * Not reachable through setString or setInteger, so it stays 0 unless code assigns the field
     * directly.
     */
    public int is_privacy; //是否启动隐私模式

    /**
     * Matches the key exactly against field names and assigns the value; an unknown key such as
     * "is_root" is ignored without error, and a null key throws NullPointerException because
     * switch on a null String does.
     */
    public void setString(String key, String value) {
        switch (key) {
            case "app_key":
                app_key = value;
                break;
            case "app_version":
                app_version = value;
                break;
            case "ad_action":
                ad_action = value;
                break;
            case "network":
                network = value;
                break;
            case "channel":
                channel = value;
                break;
            case "language":
                language = value;
                break;
            case "carrier":
                carrier = value;
                break;
            case "sdk_version":
                sdk_version = value;
                break;
            case "imei":
                imei = value;
                break;
            case "mac_addr":
                mac_addr = value;
                break;
            case "resolution":
                resolution = value;
                break;
            case "device_model":
                device_model = value;
                break;
            case "sdk_type":
                sdk_type = value;
                break;
            case "os_type":
                os_type = value;
                break;
            case "os_version":
                os_version = value;
                break;
            case "country":
                country = value;
                break;
            case "city":
                city = value;
                break;
            case "province":
                province = value;
                break;
            case "timezone":
                timezone = value;
                break;
            case "ad_position_id":
                ad_position_id = value;
                break;
            case "sale_type":
                sale_type = value;
                break;
            case "ad_network_id":
                ad_network_id = value;
                break;
            case "local_ip":
                local_ip = value;
            default:
                break;
        }

    }

    /**
     * Handles only "is_root" and "launch_type"; any other key, including "is_privacy", leaves the
     * entity unchanged, and a null key throws NullPointerException.
     */
    public void setInteger(String key, int value) {
        switch (key) {
            case "is_root":
                is_root = value;
                break;
            case "launch_type":
                launch_type = value;
                break;
            default:
                break;
        }

    }

    /**
     * Has an empty body, so any float passed in is discarded.
     */
    public void setFloat(String key, float value) {

    }

    @Deprecated
    public void end() {

    }

    /**
     * Lists every field, including device identifiers such as imei and mac_addr, in declaration
     * order.
     */
    @Override
    public String toString() {
        return "BaseEntity{" +
                "app_key='" + app_key + '\'' +
                ", app_version='" + app_version + '\'' +
                ", is_root=" + is_root +
                ", launch_type=" + launch_type +
                ", ad_action='" + ad_action + '\'' +
                ", network='" + network + '\'' +
                ", channel='" + channel + '\'' +
                ", language='" + language + '\'' +
                ", carrier='" + carrier + '\'' +
                ", sdk_version='" + sdk_version + '\'' +
                ", imei='" + imei + '\'' +
                ", resolution='" + resolution + '\'' +
                ", mac_addr='" + mac_addr + '\'' +
                ", device_model='" + device_model + '\'' +
                ", sdk_type='" + sdk_type + '\'' +
                ", os_type='" + os_type + '\'' +
                ", os_version='" + os_version + '\'' +
                ", country='" + country + '\'' +
                ", city='" + city + '\'' +
                ", province='" + province + '\'' +
                ", timezone='" + timezone + '\'' +
                ", ad_position_id='" + ad_position_id + '\'' +
                ", sale_type='" + sale_type + '\'' +
                ", ad_network_id='" + ad_network_id + '\'' +
                ", local_ip='" + local_ip + '\'' +
                ", is_privacy=" + is_privacy +
                '}';
    }

    /**
     * Two entities are equal when app_key, app_version, is_root and ad_action match; location,
     * network and ad placement fields are ignored, and ad_action may be null on both sides.
     */
    @Override
    public boolean equals(Object obj) {
        BaseEntity entity = (BaseEntity) obj;
        return app_key.equals(entity.app_key)
                && app_version.equals(entity.app_version)
                && is_root == entity.is_root
                && (ad_action == null ? entity.ad_action == null : ad_action.equals(entity.ad_action));
    }

    /**
     * Combines the same four fields as equals in the same order with the usual factor of 31, so
     * equal entities hash the same; a null string contributes 0, e.g. null app_key starts result
     * at 0.
     */
    @Override
    public int hashCode() {
        int result = app_key != null ? app_key.hashCode() : 0;
        result = 31 * result + (app_version != null ? app_version.hashCode() : 0);
        result = 31 * result + is_root;
        result = 31 * result + (ad_action != null ? ad_action.hashCode() : 0);
        return result;
    }

    /**
     * The size value comes entirely from ServerEntitySizer.sizeOf applied to this entity.
     */
    public int size() {
        return ServerEntitySizer.sizeOf(this);
    }

    /**
     * Short one-line summary of five fields, e.g. "show ad_network_id:null app_key:k1
     * launch_type:-1 city:null" when those fields are unset.
     */
    public String string() {
        return ad_action + " ad_network_id:" + ad_network_id + " app_key:" + app_key + " launch_type:" + launch_type + " city:" + city;
    }
}
