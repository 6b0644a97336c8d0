/*
 * Shows an anchored adaptive banner. init creates an AdView for a fixed Base64 unit id, sizes it
 * to the screen width in dp and requests an ad. Only after the ad loads is the AdView added as the
 * sole child and this layout made visible; a failed load hides the layout with GONE.
 */
package com.renvozo.makeup.home.ads;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class SFResultAdView extends LinearLayout {
    public SFResultAdView(Context context) {
        super(context);
        init();
    }

    public SFResultAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SFResultAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        final AdView adView = new AdView(getContext());
        adView.setAdUnitId(AdManager.toString("Y2EtYXBwLXB1Yi01NzcyNTExMDM2ODc0NDAwLzc2NTI5NzI4OTg="));
        // getAdSize casts the context to Activity, so this view must be created with an Activity
        // context.
        adView.setAdSize(getAdSize());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Clearing the children first keeps exactly one AdView child if the load callback
                // runs more than once.
                removeAllViews();
                addView(adView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                setVisibility(View.GONE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive size takes a width in dp: 1080 pixels at density 2.625 gives 411.4, which
        // is truncated to 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                getContext(), adWidth);
    }
}
