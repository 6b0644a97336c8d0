/*
 * Places a twin HomeTabLayout over the tapped tab using window offsets and hides the real tab. It
 * then animates the twin to 1.3x scale and zero alpha over 300 ms and calls the listener. reset
 * restores the twin's scale, alpha and visibility and shows the tab again, so the next start
 * begins from the same state.
 */
package com.renvozo.makeup.home.util;

import android.view.View;

import com.renvozo.makeup.home.widget.HomeTabLayout;

/**
 * Tab click animation: a copy of the tab in the overlay grows and fades over the tab, then the
 * listener opens the tab's page.
 */
public class TabAnim {
    private final HomeTabLayout tab;
    private final HomeTabLayout animIcon;
    private Listener listener;

    public interface Listener {
        void onAnimEnd();
    }

    public TabAnim(HomeTabLayout tab, HomeTabLayout animIcon) {
        this.tab = tab;
        this.animIcon = animIcon;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        int[] tabPos = new int[2];
        int[] parentPos = new int[2];
        tab.getLocationInWindow(tabPos);
        ((View) animIcon.getParent()).getLocationInWindow(parentPos);
        // The tab's offset from the twin's parent, for example a tab at y 1500 and a parent at y
        // 100 give a translation of 1400; this is exact only when the untranslated twin sits at
        // the parent's origin.
        animIcon.setTranslationX(tabPos[0] - parentPos[0]);
        animIcon.setTranslationY(tabPos[1] - parentPos[1]);
        animIcon.setVisibility(View.VISIBLE);
        tab.setVisibility(View.INVISIBLE);
        animIcon.animate().scaleX(1.3f).scaleY(1.3f).alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAnimEnd();
                }
            }
        });
    }

    public void reset() {
        animIcon.animate().cancel();
        animIcon.setVisibility(View.INVISIBLE);
        animIcon.setScaleX(1f);
        animIcon.setScaleY(1f);
        animIcon.setAlpha(1f);
        tab.setVisibility(View.VISIBLE);
    }
}
