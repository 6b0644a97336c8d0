package com.renvozo.hwbusinesskit.admob;

import android.content.Context;

import com.renvozo.hwbusinesskit.core.utils.thread.AbsNamedRunnable;

/**
 * Named task that runs the manager's load step with the context and advert id captured at
 * creation.
 */
class DFPAdManager$1 extends AbsNamedRunnable {
    final DFPAdManager this$0;
    final Context val$context;
    final String val$advertId;

    DFPAdManager$1(DFPAdManager this$0, String name, Context context, String advertId) {
        super(name);
        this.this$0 = this$0;
        this.val$context = context;
        this.val$advertId = advertId;
    }

    @Override
    public void execute() {
        DFPAdManager.access$000(this.this$0, this.val$context, this.val$advertId);
    }
}
