// Stand-in for Google Mobile Ads' NativeAdOptions.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
    public static final int ADCHOICES_TOP_RIGHT = 1;

    public static class Builder {
        /**
         * Every option is ignored; built options hold none.
         */
        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public Builder setReturnUrlsForImageAssets(boolean b) {
            return this;
        }

        public Builder setRequestMultipleImages(boolean b) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
