/*
 * Installs one static CommandDispatcher both as CommonWebView's third-party script and as an
 * EventBus subscriber.
 */
package com.renvozo.mtcpweb;

import android.app.Application;

import com.renvozo.mtcpweb.jsbridge.CommandDispatcher;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;

/**
 * Hooks the JS bridge into every CommonWebView.
 */
public class MTCPWebHelper {
    private static final CommandDispatcher DISPATCHER = new CommandDispatcher();

    public static void init(Application application) {
        CommonWebView.registerThirdScript(DISPATCHER);
        // The check lets init run more than once, because EventBus throws when one subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(DISPATCHER)) {
            EventBus.getDefault().register(DISPATCHER);
        }
    }
}
