package com.renvozo.business.ads.core.topview;

/**
 * TopViewManager calls onAnimationEnd both after the shrink animation and when it skips the
 * animation, so finishing work belongs there.
 */
public interface TopViewCallback {

    /**
     * 渲染topview 成功
     */
    void onRenderSuccess();

    /**
     * topview动画开始
     *
     * @param currentSeekPos 当前的播放时间
     */
    void onAnimationStart(long currentSeekPos);

    /**
     * 渲染topview 失败
     */
    void onRenderFailed();

    /**
     * topview ，动画结束
     *
     * @param currentSeekPos 当前的播放时间
     */
    void onAnimationEnd(long currentSeekPos);
}
