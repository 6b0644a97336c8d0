/*
 * Moves the selfie button's window position into the overlay and centers both rings and the icon
 * on it. It then swaps the real button for the overlay and animates all three for 400 ms. The icon
 * animation's end action calls the listener. reset cancels the animations, restores scale and
 * alpha and swaps the views back, so a later start begins from scale 1.
 */
package com.renvozo.makeup.home.util;

import android.view.View;
import android.widget.ImageView;

/**
 * Selfie click animation in the overlay: over the selfie button one ring fills the screen, the
 * other fades out and the icon shrinks; then the listener opens the camera.
 */
public class SelfieAnim {
    private final View animRoot;
    private final View rooter;
    private final View bgView2;
    private final ImageView icon;
    private final View bgView1;
    private final int bgSize;
    private final int iconSize;
    private Listener listener;

    public interface Listener {
        void onAnimEnd();
    }

    public SelfieAnim(View animRoot, View rooter, View bgView2, ImageView icon, View bgView1, int bgSize, int iconSize) {
        this.animRoot = animRoot;
        this.rooter = rooter;
        this.bgView2 = bgView2;
        this.icon = icon;
        this.bgView1 = bgView1;
        this.bgSize = bgSize;
        this.iconSize = iconSize;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        int[] pos = new int[2];
        int[] rootPos = new int[2];
        rooter.getLocationInWindow(pos);
        animRoot.getLocationInWindow(rootPos);
        // The button's center relative to animRoot: the window offsets are subtracted and half the
        // size is added. For example, a button at window x 300 with width 200 and animRoot at x 0
        // gives centerX 400.
        float centerX = pos[0] - rootPos[0] + rooter.getWidth() / 2f;
        float centerY = pos[1] - rootPos[1] + rooter.getHeight() / 2f;
        place(bgView1, centerX, centerY, bgSize);
        place(bgView2, centerX, centerY, bgSize);
        place(icon, centerX, centerY, iconSize);
        animRoot.setVisibility(View.VISIBLE);
        rooter.setVisibility(View.INVISIBLE);
        // Scale for bgView1 to cover the overlay: a 1080x1920 overlay with bgSize 200 gives 2 *
        // 1920 / 200 = 19.2.
        float fill = 2f * Math.max(animRoot.getWidth(), animRoot.getHeight()) / bgSize;
        bgView1.animate().scaleX(fill).scaleY(fill).setDuration(400);
        bgView2.animate().scaleX(1.5f).scaleY(1.5f).alpha(0f).setDuration(400);
        // Only the icon's end action notifies the listener; all three animations last 400 ms, so
        // they end together.
        icon.animate().scaleX(0.6f).scaleY(0.6f).setDuration(400).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAnimEnd();
                }
            }
        });
    }

    private static void place(View view, float centerX, float centerY, int size) {
        // Offsets the top-left corner to center minus half the size, for example center 400 and
        // size 200 give 300; this centers the view only if it is laid out at animRoot's origin
        // with that size.
        view.setTranslationX(centerX - size / 2f);
        view.setTranslationY(centerY - size / 2f);
    }

    public void reset() {
        for (View view : new View[]{bgView1, bgView2, icon}) {
            view.animate().cancel();
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setAlpha(1f);
        }
        animRoot.setVisibility(View.INVISIBLE);
        rooter.setVisibility(View.VISIBLE);
    }
}
