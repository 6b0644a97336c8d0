/*
 * Holds everything an element builder needs and is filled through the Builder's chained setters.
 * Getters return the fields as set, or null for anything left unset. The exception is getCacheId,
 * which falls back to a default key.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.view.ViewGroup;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.MeituRequest;
import com.renvozo.business.ads.meitu.callback.BackgroundLoadCallback;
import com.renvozo.business.ads.meitu.ui.widget.SingleMediaViewGroup;

/**
 * 构造一个广告元素所需的参数：元素数据、所在的媒体容器与广告位容器
 */
public final class AdBuilderParams {
    /**
     * Returned by getParentView, so elements are added to this media view group.
     */
    private SingleMediaViewGroup mediaViewGroup;
    private AdDataBean.ElementsBean elementsBean;
    private AdDataBean adDataBean;
    /**
     * Exposed through getPlayerCallback.
     */
    private MtbBaseLayout container;
    private MeituRequest adRequest;
    private SyncLoadParams syncLoadParams;
    /**
     * Exposed through getGeneratorCallback.
     */
    private BackgroundLoadCallback backgroundCallback;

    public ViewGroup getParentView() {
        return mediaViewGroup;
    }

    public AdDataBean.ElementsBean getElementsBean() {
        return elementsBean;
    }

    public AdDataBean getAdDataBean() {
        return adDataBean;
    }

    public MeituRequest getAdRequest() {
        return adRequest;
    }

    public SyncLoadParams getSyncLoadParams() {
        return syncLoadParams;
    }

    public String getCacheId() {
        // The key is the load params' LRU type, or "default" without params; the image builders
        // look up cached material under this key.
        return syncLoadParams != null ? syncLoadParams.getLruType() : "default";
    }

    /**
     * 有视频时由视频元素决定何时加载底图
     */
    public BackgroundLoadCallback getGeneratorCallback() {
        return backgroundCallback;
    }

    /**
     * 视频开始播放时登记到广告位容器
     */
    public MtbBaseLayout getPlayerCallback() {
        return container;
    }

    public static final class Builder {
        /**
         * There is one instance per Builder, so calling a setter after build changes params that
         * were already returned.
         */
        private final AdBuilderParams params = new AdBuilderParams();

        public Builder setMediaViewGroup(SingleMediaViewGroup mediaViewGroup) {
            params.mediaViewGroup = mediaViewGroup;
            return this;
        }

        public Builder setElementBean(AdDataBean.ElementsBean elementsBean) {
            params.elementsBean = elementsBean;
            return this;
        }

        public Builder setAdData(AdDataBean adDataBean) {
            params.adDataBean = adDataBean;
            return this;
        }

        public Builder setContainer(MtbBaseLayout container) {
            params.container = container;
            return this;
        }

        public Builder setAdRequest(MeituRequest adRequest) {
            params.adRequest = adRequest;
            return this;
        }

        public Builder setSyncLoadParams(SyncLoadParams syncLoadParams) {
            params.syncLoadParams = syncLoadParams;
            return this;
        }

        public Builder setBackgroundCallback(BackgroundLoadCallback callback) {
            params.backgroundCallback = callback;
            return this;
        }

        public AdBuilderParams build() {
            // build does not copy; it returns the same instance the setters wrote into.
            return params;
        }
    }
}
