// Stand-in for Google Mobile Ads' UnifiedNativeAdView.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

public class UnifiedNativeAdView extends NativeAdView {
    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
