package com.renvozo.hwbusinesskit.admob;

import android.content.Context;

import com.renvozo.hwbusinesskit.core.utils.thread.AbsNamedRunnable;

/**
 * Named task; the advert id is read when it runs, not when it is created.
 */
class GoogleAdManager$1 extends AbsNamedRunnable {
    final Context val$context;
    final GoogleAdManager this$0;

    GoogleAdManager$1(GoogleAdManager this$0, String name, Context context) {
        super(name);
        this.this$0 = this$0;
        this.val$context = context;
    }

    @Override
    public void execute() {
        this.this$0.doLoadNativeAd(this.val$context, this.this$0.getAdvertId());
    }
}
