/*
 * Holds the ad's player view and estimates playback position from the elapsed-time clock instead
 * of asking the player. setMtbPlayerView starts the clock from zero, pause folds the elapsed time
 * into seekPos and stops the clock, and release clears the player and skip callback. It also
 * relays skip-finish to a callback and reports player creation and destruction to a listener.
 */
package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.renvozo.mtplayer.widget.MTVideoView;

/**
 * 承载广告视频的布局，记录播放器视图与播放进度
 */
public class VideoBaseLayout extends FrameLayout {
    private PlayerBaseView playerView;
    private long playStartTime;
    private long seekPos;
    private Runnable skipFinishCallback;
    private MediaPlayerLifeListener mediaPlayerLifeListener;

    public VideoBaseLayout(Context context) {
        super(context);
    }

    public VideoBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMtbPlayerView(PlayerBaseView playerView) {
        this.playerView = playerView;
        playStartTime = SystemClock.elapsedRealtime();
        seekPos = 0;
        if (mediaPlayerLifeListener != null) {
            // The listener hears about the player only if it was set before the player arrives.
            mediaPlayerLifeListener.onMediaPlayerCreated(playerView.getMediaPlayer());
        }
    }

    /**
     * 播放器创建与销毁的监听（如声音开关），releasePlayerListener 时移除
     */
    public void setMediaPlayerLifeListener(MediaPlayerLifeListener listener) {
        mediaPlayerLifeListener = listener;
    }

    public void pause() {
        if (playerView != null) {
            seekPos = getSeekPos();
            playerView.pause();
            playStartTime = 0;
        }
    }

    /**
     * 当前播放进度（毫秒）
     */
    public long getSeekPos() {
        // Example: a player set at elapsed 10000 ms and read at 12500 gives 0 + 12500 - 10000 =
        // 2500. pause stores 2500 and zeroes the start, so later reads stay 2500.
        return playStartTime > 0 ? seekPos + SystemClock.elapsedRealtime() - playStartTime : seekPos;
    }

    public void removePlayerViews() {
        if (playerView != null && playerView.getParent() != null) {
            ((android.view.ViewGroup) playerView.getParent()).removeView(playerView);
        }
    }

    public void releasePlayerListener() {
        mediaPlayerLifeListener = null;
    }

    public void setSkipFinishCallback(Runnable callback) {
        skipFinishCallback = callback;
    }

    /**
     * 跳过或倒计时结束时调用
     */
    public void onSkipFinish() {
        if (skipFinishCallback != null) {
            skipFinishCallback.run();
        }
    }

    /**
     * 记录一次播放
     */
    public void logPlay() {
        if (playerView != null) {
            com.renvozo.business.ads.utils.LogUtils.d("VideoBaseLayout", "logPlay seekPos = " + getSeekPos());
        }
    }

    public void release() {
        // The destroy notice needs both a listener and a player; the listener itself stays set
        // until releasePlayerListener.
        if (mediaPlayerLifeListener != null && playerView != null) {
            mediaPlayerLifeListener.onMediaPlayerDestroyed(playerView.getMediaPlayer());
        }
        skipFinishCallback = null;
        playerView = null;
        playStartTime = 0;
    }

    public interface MediaPlayerLifeListener {
        void onMediaPlayerCreated(MTVideoView mediaPlayer);

        void onMediaPlayerDestroyed(MTVideoView mediaPlayer);

        void onInfo(MTVideoView mediaPlayer, int what, int extra);
    }
}
