/*
 * When run, parses the stored url into a Uri and starts an ACTION_VIEW intent from the startup
 * activity. If no installed app can handle that intent, startActivity throws
 * ActivityNotFoundException.
 */
package com.renvozo.makeup.startup.activity;

import android.content.Intent;
import android.net.Uri;

/**
 * 跳转到url
 */
class OpenUrlRunnable implements Runnable {
    final MakeupStartupBaseActivity activity;
    final String url;

    OpenUrlRunnable(MakeupStartupBaseActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);

    }
}
