/*
 * Creates the sound toggle for a video ad and ties it to the ad's video player. generate()
 * overlays the toggle on a container, but only when the passed VideoBaseLayout has children.
 * generateWithSkipView() instead puts it in a horizontal row, moving the count-down view beside it
 * on the first data supply. Both paths call bindMediaPlayerListener, which attaches the toggle
 * when a player is created, releases it when the player is destroyed and sets visibility from
 * player info events. Both also call bindClickListener, which flips the toggle's mute flag on each
 * tap.
 */
package com.renvozo.business.ads.meitu.ui.generator.single;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.meitu.ui.widget.MeituCountDownView;
import com.renvozo.business.ads.meitu.ui.widget.player.MediaPlayerHolder;
import com.renvozo.business.ads.meitu.ui.widget.player.PlayerVoiceView;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.UIUtils;
import com.renvozo.mtplayer.widget.MTVideoView;

/**
 * 生成声音开关{@link PlayerVoiceView}并绑定到视频播放器。
 */
public final class PlayerVoiceGenerator {
    private static final boolean debug = LogUtils.isEnabled;

    public PlayerVoiceGenerator(SyncLoadParams params) {
    }

    /**
     * 将声音开关绑定到mediaPlayer
     *
     * @param baseLayout
     * @param playerVoiceSingleView
     */
    private void bindMediaPlayerListener(final VideoBaseLayout baseLayout, final PlayerVoiceView playerVoiceSingleView) {
        // Installs the listener on the layout; the callbacks below come from the layout's player
        // lifecycle.
        baseLayout.setMediaPlayerLifeListener(new VideoBaseLayout.MediaPlayerLifeListener() {

            // Belongs to this listener. Once the first info event with what 5 is handled, later
            // info events never change visibility.
            private boolean infoHandled = false;

            @Override
            public void onMediaPlayerCreated(MTVideoView mediaPlayer) {
                // A null player is ignored, so the toggle stays unattached until a real player
                // arrives.
                if (mediaPlayer == null) {
                    return;
                }
                if (debug) {
                    LogUtils.d("AdPlayerVoiceViewSingleGenerator", "[PlayerTest] mediaPlayer is created");
                }
                playerVoiceSingleView.attachMediaPlayer(mediaPlayer);
            }

            @Override
            public void onMediaPlayerDestroyed(MTVideoView mediaPlayer) {
                if (debug) {
                    LogUtils.d("AdPlayerVoiceViewSingleGenerator", "[PlayerTest] mediaPlayer is destroyed");
                }
                // Releases the toggle from the destroyed player.
                playerVoiceSingleView.release();
            }

            @Override
            public void onInfo(MTVideoView mp, int what, int extra) {
                if (debug) {
                    LogUtils.d("AdPlayerVoiceViewSingleGenerator", "[PlayerTest] mediaPlayer is info");
                }
                if (debug) {
                    LogUtils.i("AdPlayerVoiceViewSingleGenerator", "[PlayerTest] what = " + what + ", extra = " + extra);
                }
                // The first what-5 event fixes visibility: extra 1 shows the toggle, any other
                // extra hides it. For example, what 5 with extra 0 hides it for good. Other info
                // events before that only show it.
                if (5 == what && !infoHandled) {
                    if (debug) {
                        LogUtils.d("AdPlayerVoiceViewSingleGenerator", "[PlayerTest] extra == 1 : " + (extra == 1));
                    }
                    playerVoiceSingleView.setVisibility(extra == 1 ? View.VISIBLE : View.GONE);
                    infoHandled = true;
                } else if (!infoHandled) {
                    playerVoiceSingleView.setVisibility(View.VISIBLE);
                }
                if (debug) {
                    LogUtils.i("AdPlayerVoiceViewSingleGenerator", "[PlayerTest] playervoiceview.getVisible = " + (View.VISIBLE == playerVoiceSingleView.getVisibility()));
                }
            }
        });

    }

    /**
     * 将声音开关绑定到点击事件
     */
    private void bindClickListener(final PlayerVoiceView playerVoiceView) {
        /* 注册监听 */
        playerVoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (debug) {
                    LogUtils.w("AdPlayerVoiceViewSingleGenerator", "[PlayerTest] playerVoiceView onclick listener isClose : " + playerVoiceView.isVoiceClose);
                }
                // Each tap inverts the current flag, so two taps restore the original state.
                playerVoiceView.setIsVoiceClose(!playerVoiceView.isVoiceClose);
            }
        });
    }

    /**
     * 生成{@link PlayerVoiceView} 并且展示。
     *
     * @param view          该视图用于控制音量开关和MediaPlayer之间的关系
     * @param adContainer   该视图为音量开关的父控件为adContainer，比如说FrameLayout或者RelativeLayout
     * @return
     */
    public PlayerVoiceView generate(VideoBaseLayout view, final ViewGroup adContainer) {
        if (debug) {
            LogUtils.d("AdPlayerVoiceViewSingleGenerator", "[generatorPlayerVoiceView] START.");
        }
        // A null container or context returns null and adds nothing.
        if (adContainer == null) {
            if (debug) {
                LogUtils.e("AdPlayerVoiceViewSingleGenerator", "adContainer is null");
            }
            return null;
        }
        Context context = adContainer.getContext();
        if (context == null) {
            if (debug) {
                LogUtils.e("AdPlayerVoiceViewSingleGenerator", "context is null");
            }
            return null;
        }

        PlayerVoiceView playerVoiceView = new PlayerVoiceView(context);
        // PlayerVoiceView.getLayoutParams must return FrameLayout params, or this cast throws.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) PlayerVoiceView.getLayoutParams(adContainer);

        MTVideoView mediaPlayer = null;
        //如果声音view存在的话，获取mediaPlayer
        if (view != null && view.getChildCount() > 0) {
            final int count = view.getChildCount();
            // If several children are MediaPlayerHolder, the last one's player wins.
            for (int i = 0; i < count; i++) {
                View childView = view.getChildAt(i);
                if (childView instanceof MediaPlayerHolder) {
                    mediaPlayer = ((MediaPlayerHolder) childView).getMediaPlayer();
                }
            }
            //将声音开关绑定到mediaPlayer
            bindMediaPlayerListener(view, playerVoiceView);
            // Attaches a player that already exists now; the listener covers players created
            // later.
            if (mediaPlayer != null) {
                playerVoiceView.attachMediaPlayer(mediaPlayer);
            }

            //将声音开关绑定到点击事件
            bindClickListener(playerVoiceView);

            // Added only on this path, with the frame params from PlayerVoiceView.
            adContainer.addView(playerVoiceView, layoutParams);
        }

        if (debug) {
            LogUtils.d("AdPlayerVoiceViewSingleGenerator", "[generatorPlayerVoiceView] END.");
        }
        return playerVoiceView;
    }

    /**
     * 将声音视图添加到SkipView的同布局
     *
     * @param adContainer  视图容器
     * @param mtbCountDown 跳过按钮
     */
    public void generateWithSkipView(ViewGroup adContainer, MeituCountDownView mtbCountDown) {
        if (adContainer == null) {
            if (debug) {
                LogUtils.e("AdPlayerVoiceViewSingleGenerator", "adContainer is null");
            }
            return;
        }
        Context context = adContainer.getContext();
        if (context == null) {
            if (debug) {
                LogUtils.e("AdPlayerVoiceViewSingleGenerator", "context is null");
            }
            return;
        }
        //创建播放view的parent
        LinearLayout playerVoiceLayout = new LinearLayout(context);
        playerVoiceLayout.setOrientation(LinearLayout.HORIZONTAL);
        playerVoiceLayout.setGravity(Gravity.CENTER_VERTICAL);
        PlayerVoiceView playerVoiceView = new PlayerVoiceView(context);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) PlayerVoiceView.getLayoutParams(adContainer);

        // Only when a count-down view exists and the data supply count is exactly 1 do the toggle
        // (31dp tall) and the count-down share the row. Otherwise the row holds the toggle alone.
        if (mtbCountDown != null && StartupAdClient.getInstance().getAdDataSupplyTimes() == 1) {
            ViewGroup viewGroup = (ViewGroup) mtbCountDown.getParent();
            if (viewGroup != null) {
                // An Android view must leave its old parent before it is added to another, or
                // addView throws.
                viewGroup.removeView(mtbCountDown);
            }
            playerVoiceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, UIUtils.dpToPx(GlobalAdConfig.getApplication(), 31.0f)));
            playerVoiceLayout.addView(playerVoiceView);

            mtbCountDown.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            playerVoiceLayout.addView(mtbCountDown);
        } else {
            playerVoiceLayout.addView(playerVoiceView);
        }
        // The container itself must be a VideoBaseLayout, or this cast throws.
        VideoBaseLayout view = (VideoBaseLayout) adContainer;
        //将声音开关绑定到mediaPlayer
        bindMediaPlayerListener(view, playerVoiceView);

        //将声音开关绑定到点击事件
        bindClickListener(playerVoiceView);

        // The whole row is positioned with the toggle's frame params.
        adContainer.addView(playerVoiceLayout, layoutParams);
    }
}
