/*
 * Reads the cached home banners on a worker thread and delivers them to a callback on the main
 * thread.
 */
package com.renvozo.makeup.home;

import android.os.Handler;
import android.os.Looper;

import com.renvozo.makeup.home.data.HomeDataManager;
import com.renvozo.makeupcore.bean.Banner;
import com.renvozo.makeupcore.util.ThreadUtil;

import java.util.List;

/**
 * Loads the home banners from HomeDataManager off the main thread and hands them over on it.
 */
public class BannerLoader {

    public interface Callback {
        void onBannersLoaded(List<Banner> banners);
    }

    public static void load(final Callback callback) {
        // The Handler is bound to the main looper, so the post below lands on the UI thread
        // whatever thread called load.
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                HomeDataManager.getInstance().load();
                // The list is null when nothing is cached, and the callback receives it as it is.
                final List<Banner> banners = HomeDataManager.getInstance().getBanners();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBannersLoaded(banners);
                    }
                });
            }
        });
    }
}
