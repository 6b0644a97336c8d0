/*
 * Serializable holder that carries a loaded Toutiao native ad and a timestamp between the loading
 * task, the memory cache and the render generators.
 */
package com.renvozo.business.ads.toutiao;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.renvozo.business.ads.core.bean.BaseBean;

import java.io.Serializable;

public class ToutiaoAdsBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 747474282457035813L;

    /**
     * Public and not assigned in this class.
     */
    public long mTimeStamp; // 时间戳

    private TTNativeAd mNativeADDataRef;

    /**
     * Joins the ad's description, icon, image list, title and interaction type with "|". It
     * returns null when no ad is set, so toString then shows "TTNativeAd=null".
     */
    private String buildNativeADDataRef() {
        if (mNativeADDataRef != null) {
            return "desc:" + mNativeADDataRef.getDescription() +
                    "|Icon:" + mNativeADDataRef.getIcon() +
                    "|Img:" + mNativeADDataRef.getImageList() +
                    "|Title:" + mNativeADDataRef.getTitle() +
                    "|InteractionType:" + mNativeADDataRef.getInteractionType();
        }
        return null;
    }

    public TTNativeAd getNativeADDataRef() {
        return mNativeADDataRef;
    }

    public void setNativeADDataRef(TTNativeAd nativeADDataRef) {
        mNativeADDataRef = nativeADDataRef;
    }

    @Override
    public String toString() {
        return "mTimeStamp=" + mTimeStamp +
                ";TTNativeAd=" + buildNativeADDataRef();
    }
}
