// Stand-in for the maker's ad web SDK's deep-link result callback.
package com.renvozo.advertiseweb.callback;

import android.net.Uri;

public interface JumpDeepLinkCallBack {
    void jumpDeepLinkCancel(Uri uri);

    void jumpDeepLinkSuccess(Uri uri);

    void jumpDeepLinkFail(Uri uri);
}
