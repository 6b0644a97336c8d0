// Stand-in for the maker's share SDK's headless share fragment: the third-party apps are absent,
// so a share goes nowhere.
package com.renvozo.makeupshare;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.statistics.SharePlatformStatistics;

public class ShareFragment extends Fragment {

    public static ShareFragment newInstance(SharePlatformStatistics.Module module) {
        return new ShareFragment();
    }

    public void share(SharePlatform platform, String title, String content, String imagePath, String targetUrl) {
    }

    public void handleNewIntent(Intent intent) {
    }
}
