/*
 * Singleton holding the app's ad settings in a Config made by a nested Builder. A config with
 * every field null is installed at start and stays until setConfig replaces it. Share getters
 * return config fields directly, and the jump callback is adapted from the download callback. The
 * internal jump, mini program and URI interceptor getters always return null, and the title bar
 * getters return transparent colors and zero icons.
 */
package com.renvozo.business.ads.meitu;

import android.graphics.Color;

import com.renvozo.business.ads.core.callback.MtbShareCallback;
import com.renvozo.business.ads.meitu.callback.MiniProgramCallback;
import com.renvozo.business.ads.meitu.callback.MtbDownloadCallback;
import com.renvozo.business.ads.meitu.callback.MtbInternalJumpCallback;
import com.renvozo.business.ads.meitu.callback.MtbJumpCallback;
import com.renvozo.business.ads.meitu.callback.UriInterceptor;
import com.renvozo.business.ads.meitu.callback.listener.MtbAdCallback;
import com.renvozo.business.ads.meitu.callback.listener.MtbAdEventCallback;
import com.renvozo.business.ads.meitu.callback.listener.MtbAdViewCallback;

import java.util.List;

/**
 * 应用接入广告 SDK 时的设置。应用只设置分享、下载与监听回调：跳转回调即下载回调（收到下载链接），小程序、链接拦截回调为空，标题栏用默认样式。
 */
public final class MtbAdSetting {
    private static final MtbAdSetting INSTANCE = new MtbAdSetting();
    /**
     * With the default config, share channels, share callback and jump callback all read null
     * until setConfig is called.
     */
    private Config config = new Config.Builder().build();

    public static MtbAdSetting getInstance() {
        return INSTANCE;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public MtbShareCallback getShareCallback() {
        return config.shareCallback;
    }

    public List<String> getShareChannels() {
        return config.shareChannels;
    }

    public MtbJumpCallback getJumpCallback() {
        // The download callback is read when this getter runs, so a later setConfig does not
        // change an adapter already returned. It is null exactly when no download callback is set.
        return config.downloadCallback == null ? null : config.downloadCallback::onDownload;
    }

    public MtbInternalJumpCallback getInternalJumpCallback() {
        return null;
    }

    public MiniProgramCallback getMiniProgramCallback() {
        return null;
    }

    public UriInterceptor getUriInterceptor() {
        return null;
    }

    public boolean isMaterialDesign() {
        return false;
    }

    public int getTitleBarBackgroundColor() {
        return Color.TRANSPARENT;
    }

    public int getTitleBarTextColor() {
        return Color.TRANSPARENT;
    }

    public int getBackButtonIcon() {
        // Zero is never a valid resource id, so no custom icon is given for either button.
        return 0;
    }

    public int getCloseButtonIcon() {
        return 0;
    }

    public static final class Config {
        final List<String> shareChannels;
        final MtbShareCallback shareCallback;
        final MtbDownloadCallback downloadCallback;
        final MtbAdCallback adCallback;
        final MtbAdViewCallback adViewCallback;
        final MtbAdEventCallback adEventCallback;

        /**
         * Builder values are copied at build time, so later builder calls do not change a built
         * Config, though the channel list is shared by reference.
         */
        Config(Builder builder) {
            shareChannels = builder.shareChannels;
            shareCallback = builder.shareCallback;
            downloadCallback = builder.downloadCallback;
            adCallback = builder.adCallback;
            adViewCallback = builder.adViewCallback;
            adEventCallback = builder.adEventCallback;
        }

        public static final class Builder {
            private List<String> shareChannels;
            private MtbShareCallback shareCallback;
            private MtbDownloadCallback downloadCallback;
            private MtbAdCallback adCallback;
            private MtbAdViewCallback adViewCallback;
            private MtbAdEventCallback adEventCallback;

            public Builder setShareChannels(List<String> shareChannels) {
                this.shareChannels = shareChannels;
                return this;
            }

            public Builder setShareCallback(MtbShareCallback shareCallback) {
                this.shareCallback = shareCallback;
                return this;
            }

            public Builder setDownloadCallback(MtbDownloadCallback downloadCallback) {
                this.downloadCallback = downloadCallback;
                return this;
            }

            public Builder setAdCallback(MtbAdCallback adCallback) {
                this.adCallback = adCallback;
                return this;
            }

            public Builder setAdViewCallback(MtbAdViewCallback adViewCallback) {
                this.adViewCallback = adViewCallback;
                return this;
            }

            public Builder setAdEventCallback(MtbAdEventCallback adEventCallback) {
                this.adEventCallback = adEventCallback;
                return this;
            }

            /**
             * Each build makes a new Config, and fields never set stay null.
             */
            public Config build() {
                return new Config(this);
            }
        }
    }
}
