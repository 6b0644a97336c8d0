/*
 * Configuration for one ad position, holding its flags and display settings together with the list
 * of per-network DspNode entries. It is serializable, but only the position id and node list
 * survive serialization because the other fields are transient. A deserialized node therefore
 * reads mWaitload as false, not its initial true.
 */
package com.renvozo.business.ads.core.dsp.adconfig;

import com.renvozo.business.ads.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 每个广告位置的配置信息
 */
public final class DspConfigNode implements Serializable, Cloneable {
    private static final long serialVersionUID = -2070803545566104596L;

    /**
     * Defaults to "-1", the same fallback AdConfigAgent uses for an unknown position.
     */
    public String mAdPositionId = "-1";

    public transient String mPageId;

    public transient String mAnimator;

    public transient boolean mIsMainAd;

    public transient boolean mWaitload = true;

    public ArrayList<DspNode> mNodes = new ArrayList<>();

	public transient boolean mIsRewardAd;

    @Override
    public DspConfigNode clone() throws CloneNotSupportedException {
        DspConfigNode result = (DspConfigNode) super.clone();
        result.mAdPositionId = this.mAdPositionId;
        result.mPageId = this.mPageId;
        result.mAnimator = this.mAnimator;
        result.mIsMainAd = this.mIsMainAd;
        result.mWaitload = this.mWaitload;
		result.mIsRewardAd = this.mIsRewardAd;
        // super.clone copies each field as is; the one step that differs is giving mNodes its own
        // ArrayList, a shallow copy whose DspNode objects are still shared with the original.
        result.mNodes = (ArrayList<DspNode>) this.mNodes.clone();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class comparison; since the class is final, this matches an instanceof check apart
        // from null.
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        DspConfigNode that = (DspConfigNode) o;
        if (this.mAdPositionId != null ? !this.mAdPositionId.equals(that.mAdPositionId) : that.mAdPositionId != null) {
            return false;
        }
        if (this.mIsMainAd != that.mIsMainAd) {
            return false;
        }
        if (this.mWaitload != that.mWaitload) {
            return false;
        }
        if (this.mPageId != null ? !this.mPageId.equals(that.mPageId) : that.mPageId != null) {
            return false;
        }
		if (this.mIsRewardAd != that.mIsRewardAd) {
			return false;
		}
        if (this.mAnimator != null ? !this.mAnimator.equals(that.mAnimator) : that.mAnimator != null) {
            return false;
        }
        if (this.mNodes != null ? !this.mNodes.equals(that.mNodes) : that.mNodes != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals, so equal nodes hash alike; mNodes is compared and
        // hashed by list content, in order.
        int result = this.mAdPositionId != null ? this.mAdPositionId.hashCode() : 0;
        result = 31 * result + (this.mPageId != null ? this.mPageId.hashCode() : 0);
        result = 31 * result + (this.mAnimator != null ? this.mAnimator.hashCode() : 0);
        result = 31 * result + (this.mIsMainAd ? 1 : 0);
        result = 31 * result + (this.mWaitload ? 1 : 0);
        result = 31 * result + (this.mNodes != null ? this.mNodes.hashCode() : 0);
		result = 31 * result + (this.mIsRewardAd ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DspConfigNode{" +
                "adPositionId=" + mAdPositionId +
                ", mPageId='" + mPageId + '\'' +
                ", mAnimator='" + mAnimator + '\'' +
                ", mIsMainAd=" + mIsMainAd +
                ", mWaitload=" + mWaitload +
                ", mNodes=" + CollectionUtils.listToString(mNodes) +
				", mIsRewardAd="+ mIsRewardAd+
                '}';
    }
}
