// Stand-in for the maker's share SDK's helper bound to an activity: the third-party apps are
// absent, so a share goes nowhere and the lifecycle hooks have nothing to do.
package com.renvozo.makeupshare.helper;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.statistics.SharePlatformStatistics;

public class ShareHelper {

    public static ShareHelper with(Activity activity, SharePlatformStatistics.Module module) {
        return new ShareHelper();
    }

    public void share(SharePlatform platform, String title, String text, String link, String image) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
