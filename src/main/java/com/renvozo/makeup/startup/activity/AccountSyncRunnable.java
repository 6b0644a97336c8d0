/*
 * When run, starts account synchronization and then refreshes the account manager, in that order,
 * on whichever thread calls run.
 */
package com.renvozo.makeup.startup.activity;

import com.renvozo.makeupaccount.manager.AccountManager;
import com.renvozo.makeupaccount.manager.AccountSync;

/**
 * 账号同步
 */
class AccountSyncRunnable implements Runnable {
    final MakeupStartupBaseActivity activity;

    AccountSyncRunnable(MakeupStartupBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AccountSync.start();
        AccountManager.refresh();
    }
}
