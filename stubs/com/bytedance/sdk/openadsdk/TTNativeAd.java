package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/** Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: only the members the app calls. */
public class TTNativeAd {
    private final String title;
    private final String description;
    private final TTImage image;

    TTNativeAd(String title, String description, TTImage image) {
        this.title = title;
        this.description = description;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Icon and image list give the same single image.
     */
    public TTImage getIcon() {
        return image;
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(image);
    }

    /** 4 would be an app download; the stand-in's ads open a page. */
    public int getInteractionType() {
        return 3;
    }

    public int getImageMode() {
        return 3;
    }

    /**
     * Null here, unlike Pangle, which returns the ad logo bitmap.
     */
    public Bitmap getAdLogo() {
        return null;
    }

    public void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener) {
        registerViewForInteraction(container, Collections.singletonList(clickView), null, listener);
    }

    /** Clicks on the given views reach the listener. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        // Creative views are ignored; onAdShow and onAdCreativeClick never fire here.
        if (clickViews != null && listener != null) {
            for (View view : clickViews) {
                if (view != null) {
                    view.setOnClickListener(v -> listener.onAdClicked(v, this));
                }
            }
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
