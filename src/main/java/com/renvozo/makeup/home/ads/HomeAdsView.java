/*
 * A full native ad view with a media area, built on AppAdsView; it only selects the ad unit and
 * turns banner mode off.
 */
package com.renvozo.makeup.home.ads;

import android.content.Context;
import android.util.AttributeSet;

public class HomeAdsView extends AppAdsView {

    public HomeAdsView(Context context) {
        super(context);
    }

    public HomeAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeAdsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeAdsView(Context context, AttributeSet attrs, int defStyleAttr,
                       int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean isBanner() {
        return false;
    }

    /**
     * Returns the Base64-encoded unit id, decoded here before AppAdsView passes it to its loader.
     */
    @Override
    protected String getI() {
        return AdManager.toString("Y2EtYXBwLXB1Yi01NzcyNTExMDM2ODc0NDAwLzIxOTczNzI0MDQ=");
    }
}
