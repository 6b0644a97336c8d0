package com.renvozo.makeup.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class HomeBaseFragment$5 extends AnimatorListenerAdapter {
    final /* synthetic */ HomeBaseFragment val$fragment;

    HomeBaseFragment$5(HomeBaseFragment homeBaseFragment) {
        this.val$fragment = homeBaseFragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // onAnimationEnd also fires after cancel, so both views always end at fixed alphas of 0
        // and 1.
        HomeBaseFragment.b(this.val$fragment).setAlpha(0.0f);
        HomeBaseFragment.a(this.val$fragment).setAlpha(1.0f);
    }
}
