/*
 * Frame layout base for ad video players; VideoBaseLayout pauses it and hands its MTVideoView to
 * the player life listener.
 */
package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.renvozo.mtplayer.widget.MTVideoView;

/**
 * 广告视频播放视图的基类
 */
public abstract class PlayerBaseView extends FrameLayout {
    public PlayerBaseView(Context context) {
        super(context);
    }

    public abstract void start();

    public abstract void pause();

    public abstract MTVideoView getMediaPlayer();
}
