/*
 * Handles the page's link command, opening a URL either in a new in-app web view through the host
 * listener or in an outside app with ACTION_VIEW. After dispatching it posts a reply: code 110 for
 * a local URL whose file is missing, otherwise the default reply.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.io.FileUtil;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

public class MTCommandOpenWebViewScript extends MTScript {
    private static final int PARAM_TYPE_INTERNAL = 1;
    private static final int PARAM_TYPE_EXTERNAL = 2;
    public static final String MT_SCRIPT = "link";


    public MTCommandOpenWebViewScript(Activity activity, CommonWebView webview, Uri uri) {
        super(activity, webview, uri);
    }

    @Override
    public boolean isNeedProcessInterval(){
        return true;
    }

    protected void execute(Model params) {
        // 默认是站内打开
        String url = params.url;
        int type = params.type;
        // Any type other than 1 or 2, such as 0, is treated as internal.
        if (type != PARAM_TYPE_INTERNAL && type != PARAM_TYPE_EXTERNAL) {
            type = PARAM_TYPE_INTERNAL;
        }

        switch (type) {
            case PARAM_TYPE_INTERNAL:
                // The page's show_shareButton and hideHeader flags are copied into the config
                // handed to the host.
                OpenWebViewConfig config = new OpenWebViewConfig();
                config.isNeedShareButton = params.show_shareButton;
                config.isHideActionBar = params.hideHeader;
                goToWebViewActivity(params.islocal, url, toJson(params.data), config);
                break;

            case PARAM_TYPE_EXTERNAL:
                Activity activity = getActivity();

                if (activity != null) {
                    // An empty URL skips the external launch, though a reply is still posted.
                    if (!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);

                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // If no app can handle the URL, the exception is swallowed and the reply
                        // below is still sent.
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                }
                break;
        }


        String message;
        // This check runs after the open attempt, so a missing local file is reported only after
        // goToWebViewActivity has already been called.
        if (params.islocal && !FileUtil.isFileExist(params.url)) {
            message = MTJavaScriptFactory.createJsPostString(getHandlerCode(), 110);
        } else {
            message = getDefaultCmdJsPost();
        }

        doJsPostMessage(message);
    }

    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            public void onReceiveValue(Model params) {
                execute(params);
            }
        });

        return true;
    }

    public void goToWebViewActivity(boolean islocal, String url, String jsonData, OpenWebViewConfig webViewConfig) {
        Activity activity = getActivity();
        // Without a listener or an activity the request is dropped silently.
        if (mCommandScriptListener != null && activity != null) {
            mCommandScriptListener.onOpenWebViewActivity(activity, islocal, url, jsonData, webViewConfig);
        }
    }

    public static class Model implements UnProguard {
        public String url;
        public boolean islocal;
        public boolean hideHeader;
        public boolean show_shareButton;
        public HashMap data;
        public int type;
    }
}
