/*
 * Video element view that wraps a video view, optionally covered by a first-frame image from the
 * disk cache. The first start registers the view with the container and triggers the background
 * load once; later starts only register again. A local path set through setDataSourcePath takes
 * priority over a URL.
 */
package com.renvozo.business.ads.meitu.ui.widget.player;

import android.content.Context;
import android.widget.ImageView;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.utils.FileCacheUtils;
import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.meitu.callback.BackgroundLoadCallback;
import com.renvozo.mtplayer.widget.MTVideoView;

/**
 * 视频元素：播放器上盖首帧图；首次开始播放时登记到广告容器，并加载广告底图
 */
public class MediaPlayerHolder extends PlayerBaseView {
    private final MTVideoView mediaPlayer;
    private final VideoBaseLayout playerCallback;
    private BackgroundLoadCallback generatorCallback;
    private String dataSourcePath;

    public MediaPlayerHolder(Context context, AdDataBean adData, SyncLoadParams params, VideoBaseLayout playerCallback,
                             String videoPath, String firstFramePath, boolean showFirstFrame, BackgroundLoadCallback generatorCallback) {
        super(context);
        this.playerCallback = playerCallback;
        this.generatorCallback = generatorCallback;
        mediaPlayer = new MTVideoView(context);
        // The video view is added first, so the first-frame image added after it draws on top.
        addView(mediaPlayer);
        if (showFirstFrame) {
            ImageView firstFrame = new ImageView(context);
            addView(firstFrame);
            // The cache key falls back to "default" without params, matching
            // AdBuilderParams.getCacheId.
            FileCacheUtils.loadImageFromDiskCache(firstFrame, firstFramePath, params != null ? params.getLruType() : "default", false, true, null);
        }
    }

    public MTVideoView getMediaPlayer() {
        return mediaPlayer;
    }

    public void setDataSourcePath(String path) {
        dataSourcePath = path;
        mediaPlayer.setVideoPath(path);
    }

    /**
     * 本地缓存路径优先，没有时播放网络地址
     */
    public void setDateSourceUrl(String url) {
        // Ignored once a local path is set; if the URL is set first, a later setDataSourcePath
        // replaces it.
        if (dataSourcePath == null) {
            mediaPlayer.setVideoPath(url);
        }
    }

    @Override
    public void start() {
        // Registration happens on every start, not only the first.
        if (playerCallback != null) {
            playerCallback.setMtbPlayerView(this);
        }
        if (generatorCallback != null) {
            generatorCallback.onLoadBackground();
            // Nulling the callback makes the background load fire on the first start only.
            generatorCallback = null;
        }
    }

    @Override
    public void pause() {
    }
}
