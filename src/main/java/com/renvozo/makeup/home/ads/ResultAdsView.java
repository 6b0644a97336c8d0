/*
 * The same native ad view as the home one, but for a different ad unit; isBanner returning false
 * keeps the 16:9 media area.
 */
package com.renvozo.makeup.home.ads;

import android.content.Context;
import android.util.AttributeSet;

public class ResultAdsView extends AppAdsView {
    public ResultAdsView(Context context) {
        super(context);
    }

    public ResultAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResultAdsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ResultAdsView(Context context, AttributeSet attrs, int defStyleAttr,
                       int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean isBanner() {
        return false;
    }

    /**
     * Supplies the unit id, decoded through AdManager.toString when AppAdsView builds its loader.
     */
    @Override
    protected String getI() {
        return AdManager.toString("Y2EtYXBwLXB1Yi01NzcyNTExMDM2ODc0NDAwLzIyNDU0NzM4NjU=");
    }
}
