/*
 * A mute toggle icon for an MTVideoView. The current choice is kept in isVoiceClose, shown as one
 * of two system icons, and sent to the attached player as volume 0 or 1. The view starts muted,
 * and a player attached later takes on the current state. After release, only the icon follows
 * changes. The view sets no click handler itself, so callers must drive setIsVoiceClose.
 */
package com.renvozo.business.ads.meitu.ui.widget.player;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.business.ads.utils.UIUtils;
import com.renvozo.mtplayer.widget.MTVideoView;

/**
 * 视频声音开关，默认静音
 */
public class PlayerVoiceView extends ImageView {
    public boolean isVoiceClose = true;
    private MTVideoView mediaPlayer;

    public PlayerVoiceView(Context context) {
        super(context);
        setIsVoiceClose(true);
    }

    /**
     * 放在容器右下角
     */
    public static ViewGroup.LayoutParams getLayoutParams(ViewGroup container) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.BOTTOM);
        // The margin is 12 dp on every side, converted using the container's display density.
        int margin = UIUtils.dpToPx(container.getContext(), 12f);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    public void attachMediaPlayer(MTVideoView mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        // Reapplies the stored state so that a toggle made before attaching reaches the new
        // player.
        setIsVoiceClose(isVoiceClose);
    }

    public void release() {
        mediaPlayer = null;
    }

    public void setIsVoiceClose(boolean isVoiceClose) {
        this.isVoiceClose = isVoiceClose;
        setImageResource(isVoiceClose ? android.R.drawable.ic_lock_silent_mode : android.R.drawable.ic_lock_silent_mode_off);
        if (mediaPlayer != null) {
            mediaPlayer.setAudioVolume(isVoiceClose ? 0f : 1f);
        }
    }
}
