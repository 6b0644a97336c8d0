// Stand-in for the maker's download SDK's H5 download manager; nothing to set up here.
package com.renvozo.mtcpdownload.script;

import android.content.Context;

public class H5DownloadManager {
    public static void init(Context context) {
    }
}
