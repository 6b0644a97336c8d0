/*
 * Wraps delayedStartup in a Runnable so continueStartup can post it to the decor view, deferring
 * the startup-ad step to a later main-thread message.
 */
package com.renvozo.makeup.startup.activity;

class DelayedStartupRunnable implements Runnable {
    final MakeupStartupBaseActivity activity;

    DelayedStartupRunnable(MakeupStartupBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MakeupStartupBaseActivity.delayedStartup(activity);
    }
}
