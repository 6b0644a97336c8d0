package com.renvozo.iap.core.event;

import android.content.Context;

/**
 * A pay SDK state for the app. Types: 1281-1284 account errors from the server, 1537 pay SDK
 * missing.
 */
public class WalletSDKEvent {
    private final Context context;
    private final int type;
    private final int code;
    private final String msg;

    public WalletSDKEvent(Context context, int type, int code, String msg) {
        this.context = context;
        this.type = type;
        this.code = code;
        this.msg = msg;
    }

    public Context getContext() {
        return context;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
