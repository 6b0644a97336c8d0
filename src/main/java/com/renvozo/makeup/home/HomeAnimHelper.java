package com.renvozo.makeup.home;

/**
 * Home entrance animation: fades the page in and puts the bubbles on the icons, once until reset.
 */
class HomeAnimHelper {
    private final HomeBaseFragment fragment;
    private boolean started;

    HomeAnimHelper(HomeBaseFragment fragment) {
        this.fragment = fragment;
    }

    void reset() {
        fragment.rootView.animate().cancel();
        fragment.rootView.setAlpha(1f);
        started = false;
    }

    /**
     * @param animate fade the page in; false shows it at once
     */
    void start(boolean animate) {
        started = true;
        fragment.initAirBubbles();
        if (animate) {
            fragment.rootView.setAlpha(0f);
            fragment.rootView.animate().alpha(1f).setDuration(300);
        }
    }

    void resume() {
        if (!started) {
            start(false);
        }
    }
}
