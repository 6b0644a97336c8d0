// Stand-in for the maker's scheme-transfer SDK, which routes "mtec" links to its own pages: none exist here.
package com.renvozo.schemetransfer;

import android.app.Activity;
import android.net.Uri;

public class SchemeHandler {
    private static final SchemeHandler INSTANCE = new SchemeHandler();

    public static SchemeHandler getInstance() {
        return INSTANCE;
    }

    public void handle(Activity activity, Uri uri) {
    }
}
