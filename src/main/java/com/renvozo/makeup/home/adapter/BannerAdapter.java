/*
 * Keeps a single ImageView in the container that shows the banner at index current modulo the list
 * size, and advances it with a main-thread Handler. setBanners restarts from the first banner. The
 * turn Runnable increments current, redraws and reschedules itself. Turning runs only while
 * resumed and with more than one banner, and onPause and onStop cancel the pending turn.
 */
package com.renvozo.makeup.home.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renvozo.makeupcore.bean.Banner;
import com.renvozo.makeupcore.util.ListUtil;

import java.util.List;

/**
 * Shows the home banners one at a time in a container, turning every 4 s while the page is
 * resumed. A tap on a banner goes to the listener.
 */
public class BannerAdapter {
    private static final long TURN_INTERVAL = 4000;
    private final ViewGroup container;
    private final OnBannerClickListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<Banner> banners;
    private int current;
    private boolean resumed;
    /**
     * With 3 banners, current counts 0, 1, 2, 3 while refresh shows indexes 0, 1, 2, 0 through the
     * modulo, so current is never wrapped back.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            current++;
            refresh();
            scheduleTurn();
        }
    };

    public interface OnBannerClickListener {
        void onBannerClick(Banner banner);
    }

    public BannerAdapter(ViewGroup container, OnBannerClickListener listener) {
        this.container = container;
        this.listener = listener;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
        current = 0;
        refresh();
        scheduleTurn();
    }

    public void refresh() {
        // The old view is dropped on each call, so every turn builds a fresh ImageView and click
        // listener.
        container.removeAllViews();
        // A null or empty list hides the container and leaves no view; scheduleTurn then posts
        // nothing.
        if (ListUtil.isEmpty(banners)) {
            container.setVisibility(View.GONE);
            return;
        }
        final Banner banner = banners.get(current % banners.size());
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(view).load(banner.getPic_url()).into(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBannerClick(banner);
            }
        });
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setVisibility(View.VISIBLE);
    }

    private void scheduleTurn() {
        // Removing first keeps at most one turn pending, so repeated setBanners or onResume calls
        // do not speed up the rotation.
        handler.removeCallbacks(turn);
        if (resumed && banners != null && banners.size() > 1) {
            handler.postDelayed(turn, TURN_INTERVAL);
        }
    }

    public void onResume() {
        resumed = true;
        scheduleTurn();
    }

    public void onPause() {
        resumed = false;
        handler.removeCallbacks(turn);
    }

    public void onStop() {
        onPause();
    }
}
