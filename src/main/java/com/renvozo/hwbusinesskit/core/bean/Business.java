/*
 * Root of the ad configuration: a version number and the list of ad slots, with lookup of a slot
 * by id and a flat list of the platforms of every slot. clone copies each AdSlot, and through it
 * each Platform, so a cloned configuration can be edited separately.
 */
package com.renvozo.hwbusinesskit.core.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告配置
 */
public class Business implements Serializable , Cloneable {
    private int config_version;
    private ArrayList<AdSlot> ads;

    @Override
    public Business clone() {
        Business business = null;
        try {
            business = (Business) super.clone();
            if (ads != null) {

                ArrayList<AdSlot> cloneAds = new ArrayList<>();
                for (AdSlot adSlot : ads) {
                    cloneAds.add(adSlot.clone());
                }
                business.setAds(cloneAds);
            }
        } catch (CloneNotSupportedException e) {

        }
        return business;
    }

    /**
     * 根据id获取广告位
     *
     * @return ad_slot_id与adSlotId相同的广告位
     */
    public AdSlot getAdSlotById(String adSlotId) {
        if (TextUtils.isEmpty(adSlotId) || ads == null) {
            return null;
        }

        // Returns the first slot with the id; a later slot with the same id is never reached.
        for (AdSlot ad : ads) {
            if (adSlotId.equals(ad.getAd_slot_id())) {
                return ad;
            }
        }

        return null;
    }

    public ArrayList<AdSlot> getAds() {
        return ads;
    }

    /**
     * 获取所有的广告平台
     */
    public ArrayList<Platform> getAllPlatforms() {
        if (ads == null) {
            return null;
        }
        // Stays null until some slot has platforms, so the result is null, not empty, when ads is
        // null or no slot lists any. Platforms are added in slot order, duplicates are kept, and
        // the same Platform objects are returned rather than copies.
        ArrayList<Platform> platformArrayList = null;
        for (AdSlot slot : ads) {
            if (slot.getPlatforms() != null) {
                if (platformArrayList == null) {
                    platformArrayList = new ArrayList<>();
                }
                platformArrayList.addAll(slot.getPlatforms());
            }
        }
        return platformArrayList;
    }

    public int getConfig_version() {
        return config_version;
    }

    public void setAds(ArrayList<AdSlot> ads) {
        this.ads = ads;
    }

    public void setConfig_version(int config_version) {
        this.config_version = config_version;
    }
}
