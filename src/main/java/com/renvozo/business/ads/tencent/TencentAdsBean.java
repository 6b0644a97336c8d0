/*
 * Holds one loaded ad for the Tencent DSP: an optional express view, optional unified native data
 * and a public timestamp. Tencent caches it in MemCache, and generators and destroy read it
 * through the getters.
 */
package com.renvozo.business.ads.tencent;

import com.renvozo.business.ads.core.bean.BaseBean;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.io.Serializable;

/**
 * 腾讯广告数据bean
 */
public class TencentAdsBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 747474282457035813L;
    // 广告数据
    private NativeExpressADView mNativeExpressADView;
    // 时间戳
    public long mTimeStamp;

    private NativeUnifiedADData mNativeUnifiedADData;

    @Override
    public String toString() {
        // When there is no unified data the helper returns null, and string concatenation prints
        // it as "null".
        return "mTimeStamp=" + mTimeStamp + ";NativeADDataRef=" + buildNativeADDataRef();
    }

    /**
     * Joins the unified data's text, URLs, price, score, status, download count and progress into
     * one line for logging.
     */
    private String buildNativeADDataRef() {
        if (null != mNativeUnifiedADData) {
            return "desc:" + mNativeUnifiedADData.getDesc()
                    + "|IconUrl:" + mNativeUnifiedADData.getIconUrl()
                    + "|ImgUrl:" + mNativeUnifiedADData.getImgUrl()
                    + "|Title:" + mNativeUnifiedADData.getTitle()
                    + "|APPPrice:" + mNativeUnifiedADData.getAppPrice()
                    + "|APPScore:" + mNativeUnifiedADData.getAppScore()
                    + "|APPStatus" + mNativeUnifiedADData.getAppStatus()
                    + "|DownloadCount" + mNativeUnifiedADData.getDownloadCount()
                    + "|Progress:" + mNativeUnifiedADData.getProgress();
        } else {
            return null;
        }
    }

    /**
     * 获取素材的状态
     *
     * @return APP状态，无广告数据时返回-1
     */
    public int getNativeAdState() {
        // Returns -1 when no unified data is set; otherwise it returns the SDK's app status
        // unchanged.
        return mNativeUnifiedADData == null ? -1 : mNativeUnifiedADData.getAppStatus();
    }

    /**
     * May be null; Tencent.destroy checks for null before destroying the view.
     */
    public NativeExpressADView getNativeExpressADView() {
        return this.mNativeExpressADView;
    }

    /**
     * @return reference of Tencent AdData
     */
    public NativeUnifiedADData getNativeUnifiedADData() {
        return mNativeUnifiedADData;
    }

    public void setNativeExpressADView(NativeExpressADView adview) {
        mNativeExpressADView = adview;
    }

    public void setNativeUnifiedADData(NativeUnifiedADData nativeUnifiedADData) {
        this.mNativeUnifiedADData = nativeUnifiedADData;
    }
}
