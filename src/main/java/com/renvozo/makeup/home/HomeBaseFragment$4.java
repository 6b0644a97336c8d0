package com.renvozo.makeup.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class HomeBaseFragment$4 extends AnimatorListenerAdapter {
    final /* synthetic */ HomeBaseFragment val$fragment;
    final /* synthetic */ int val$iconRes;

    HomeBaseFragment$4(HomeBaseFragment homeBaseFragment, int iconRes) {
        this.val$fragment = homeBaseFragment;
        this.val$iconRes = iconRes;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // The new icon resource is applied only at the end of the animation, so it never appears
        // mid-animation.
        HomeBaseFragment.a(this.val$fragment).setImageResource(this.val$iconRes);
    }
}
