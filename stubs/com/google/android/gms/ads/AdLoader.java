// Stand-in for Google Mobile Ads' AdLoader: a load hands MobileAds.fill to one registered listener (a
// custom template first, then unified, app install, content), or reports no fill (3) to the AdListener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.HashMap;

public class AdLoader {
    private final Builder b;

    private AdLoader(Builder builder) {
        b = builder;
    }

    /**
     * With fill set but no format listener registered, nothing at all is reported.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String[] f = MobileAds.fill;
            if (f == null) {
                if (b.adListener != null) {
                    b.adListener.onAdFailedToLoad(3);
                }
            } else if (b.template != null) {
                // Images are copied at load, so later changes to MobileAds.images miss this ad.
                b.template.onCustomTemplateAdLoaded(new NativeCustomTemplateAd(f, new HashMap<>(MobileAds.images), b.templateClick));
            } else if (b.unified != null) {
                b.unified.onUnifiedNativeAdLoaded(new UnifiedNativeAd(f));
            } else if (b.appInstall != null) {
                b.appInstall.onAppInstallAdLoaded(new NativeAppInstallAd(f));
            } else if (b.content != null) {
                b.content.onContentAdLoaded(new NativeContentAd(f, b.adListener));
            }
        });
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unified;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstall;
        private NativeContentAd.OnContentAdLoadedListener content;
        private NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener template;
        private NativeCustomTemplateAd.OnCustomClickListener templateClick;
        private AdListener adListener;

        /**
         * Ad unit id is ignored.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener l) {
            unified = l;
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener l) {
            appInstall = l;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener l) {
            content = l;
            return this;
        }

        /**
         * The template id is ignored, so any template id matches.
         */
        public Builder forCustomTemplateAd(String templateId, NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener l,
                                           NativeCustomTemplateAd.OnCustomClickListener clickListener) {
            template = l;
            templateClick = clickListener;
            return this;
        }

        public Builder withAdListener(AdListener l) {
            adListener = l;
            return this;
        }

        /**
         * Options are ignored here.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
