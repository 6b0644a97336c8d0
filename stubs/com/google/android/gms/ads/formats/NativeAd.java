// Stand-in for Google Mobile Ads' native ad base: holds the handed-over texts and image URL.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {
    private final String[] f;
    com.google.android.gms.ads.AdListener listener;

    NativeAd(String[] fill) {
        f = fill;
    }

    public CharSequence getHeadline() {
        return f[0];
    }

    public CharSequence getBody() {
        return f[1];
    }

    public CharSequence getCallToAction() {
        return f[2];
    }

    /**
     * Icon, logo and the single image all come from the one handed-over URL.
     */
    public Image getIcon() {
        return new Image(f[3]);
    }

    public Image getLogo() {
        return getIcon();
    }

    public List<Image> getImages() {
        return Collections.singletonList(getIcon());
    }

    public Bundle getExtras() {
        return new Bundle();
    }

    public void destroy() {
    }

    void open() {
        if (listener != null) {
            listener.onAdOpened();
        }
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        /**
         * Always null here; only the URI is set.
         */
        public Drawable getDrawable() {
            return null;
        }

        public Uri getUri() {
            return url == null ? null : Uri.parse(url);
        }
    }
}
