// Stand-in for the maker's immersive ad SDK: web links open in the app's own browser, deep links open
// directly (no intercept dialog), and immersive pages show only their H5 fallback.
package com.renvozo.immersive.ad;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.advertiseweb.callback.JumpDeepLinkCallBack;
import com.renvozo.immersive.ad.bean.AdvertisementModel;
import com.renvozo.mtcpweb.LaunchWebParams;
import com.renvozo.mtcpweb.WebLauncher;
import com.renvozo.mtcpweb.constants.ContentType;

public class MTImmersiveAD {
    public static void init(Application application, int mode) {
    }

    public static void openOnlineWebActivity(Context context, LaunchWebParams params) {
        WebLauncher.openOnlineWebActivity(context, params);
    }

    public static void openDeepLinkInterceptDialog(Context context, Uri uri, boolean isInterceptSwitchOpen, boolean isAlwaysIntercept,
                                                   ContentType contentType, int blockDplinkTime, JumpDeepLinkCallBack callBack) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            callBack.jumpDeepLinkSuccess(uri);
        } catch (Exception e) {
            callBack.jumpDeepLinkFail(uri);
        }
    }

    public static void openImmersiveAdPage(View view, AdvertisementModel model) {
        openImmersiveAdPage(view.getContext(), model);
    }

    public static void openImmersiveAdPage(Context context, AdvertisementModel model) {
        if (!TextUtils.isEmpty(model.getHtml5Url())) {
            WebLauncher.openOnlineWebActivity(context, new LaunchWebParams.Builder(model.getHtml5Url(), "").create());
        }
    }
}
