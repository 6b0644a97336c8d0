/*
 * Builds the native ad layout inside each new content frame, in drawing order: a center-cropped
 * full background image, a centered cover image, a hidden VideoView and a bottom strip image. The
 * base class then adds the AdChoices icon last. Playback controls act only when the VideoView has
 * been made visible, which is how a video ad is told apart from an image ad here. The getters hand
 * out the views of the latest frame.
 */
package com.renvozo.hwbusinesskit.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * 原生广告容器：背景图、封面图、底部图，视频广告在 VideoView 中播放
 */
public class NativeAdView extends BaseAdView {
    private ImageView mIvBackground;
    private ImageView mIvCover;
    private ImageView mIvBottom;
    private VideoView mVideoView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onCreateContentView(FrameLayout content) {
        LayoutParams match = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mIvBackground = addImageView(match);
        mIvBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mIvCover = addImageView(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView = new VideoView(getContext());
        // Starts GONE; making it VISIBLE is what enables play, pause and stop.
        mVideoView.setVisibility(View.GONE);
        content.addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mIvBottom = addImageView(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public ImageView getIvBackground() {
        return mIvBackground;
    }

    public ImageView getIvCover() {
        return mIvCover;
    }

    public ImageView getIvBottom() {
        return mIvBottom;
    }

    public VideoView getVideoView() {
        return mVideoView;
    }

    private boolean hasVideo() {
        // False before the first inflateContentView, while the view is still null.
        return mVideoView != null && mVideoView.getVisibility() == View.VISIBLE;
    }

    public void play() {
        if (hasVideo()) {
            mVideoView.start();
        }
    }

    public void pause() {
        if (hasVideo()) {
            mVideoView.pause();
        }
    }

    public void stop() {
        if (hasVideo()) {
            // stopPlayback releases the media player rather than just pausing.
            mVideoView.stopPlayback();
        }
    }
}
