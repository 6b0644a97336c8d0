// Stand-in for Facebook Audience Network's banner AdView.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final AdBase ad = new AdBase() {
    };

    /**
     * Placement id and size are ignored here.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        ad.self = this;
    }

    public void setAdListener(AdListener l) {
        ad.listener = l;
    }

    public void loadAd() {
        ad.loadAd();
    }

    public void destroy() {
        ad.destroy();
    }
}
