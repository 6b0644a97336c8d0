/*
 * Wraps an HttpResultCallback for one server request and adds shared steps around it: an optional
 * progress dialog, request signing when the request starts, and forwarding of each lifecycle call.
 * On error it also turns selected ApiException codes into app-wide EventBus events after the
 * callback has been told. If the callback is null, nothing is forwarded and no error event is
 * posted either.
 */
package com.renvozo.iap.core.network;

import android.content.Context;

import com.renvozo.iap.core.MeituPay;
import com.renvozo.iap.core.event.PayInnerEvent;
import com.renvozo.iap.core.event.WalletSDKEvent;
import com.renvozo.iap.core.util.ProgressDialogUtil;
import com.renvozo.iap.core.util.SigTool;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class RequestSubcriber<V> {

    private HttpResultCallback<V> mCallback;
    private Context mContext;
    /**
     * Only the five- and six-argument constructors can set this. When it is true, the dialog
     * opened in onStart is dismissed by whichever of onCompleted, onError or onNext runs.
     */
    private boolean isShowProgress;
    private String mTipMsg;
    /**
     * The request parameters; onStart passes this same map, together with mUrl, to SigTool.
     */
    public HashMap<String, String> mReq;
    private String mUrl;

    /**
     * No progress dialog, no tip text and a null url.
     */
    public RequestSubcriber(Context context, HttpResultCallback<V> callback, HashMap<String, String> req) {
        this(context, callback, req, false, null);
    }

    public RequestSubcriber(Context context, HttpResultCallback<V> callback, HashMap<String, String> req, String url) {
        this(context, callback, req, false, null, url);
    }

    public RequestSubcriber(Context context, HttpResultCallback<V> callback, HashMap<String, String> req, boolean showProgress, String tipMsg) {
        this(context, callback, req, showProgress, tipMsg, null);
    }

    public RequestSubcriber(Context context, HttpResultCallback<V> callback, HashMap<String, String> req,
                            boolean showProgress, String tipMsg, String url) {
        this.mContext = context;
        this.mCallback = callback;
        this.isShowProgress = showProgress;
        this.mTipMsg = tipMsg;
        this.mReq = req;
        this.mUrl = url;
    }

    public void onStart() {
        if (this.isShowProgress) {
            ProgressDialogUtil.showProgressDlg(this.mContext, this.mTipMsg);
        }
        // Signing uses MeituPay.mContext rather than the context given to this object, and it runs
        // before the callback's onStart.
        SigTool.createSigEntity(mUrl, mReq, MeituPay.mContext);
        if (mCallback != null) {
            this.mCallback.onStart();
        }
    }

    public void onCompleted() {
        if (this.isShowProgress) {
            ProgressDialogUtil.dismissProgressDlg();
        }
        if (mCallback != null) {
            this.mCallback.onCompleted();
        }
    }

    /**
     * ApiExceptions go to onApiError and every other throwable goes to onError. After onApiError,
     * the code selects at most one extra event. Code 10110 lies in 10108 to 10112 and posts
     * WalletSDKEvent 1281; 10114 posts 1282; 11031 posts PayInnerEvent 257; 11041 to 11044 post
     * 1283; 27040 posts 1284. Any other code posts nothing more.
     */
    public void onError(Throwable e) {
        if (this.isShowProgress) {
            ProgressDialogUtil.dismissProgressDlg();
        }
        if (this.mCallback != null) {
            if (e instanceof ApiException) {
                ApiException apiExepion = (ApiException) e;
                this.mCallback.onApiError(apiExepion);
                // Certain API error codes are additionally broadcast as wallet SDK events
                if (apiExepion.code >= 10108 && apiExepion.code <= 10112) {
                    EventBus.getDefault().post(new WalletSDKEvent(mContext, 1281,
                            apiExepion.code, apiExepion.msg));
                    return;
                }
                if (apiExepion.code == 10114) {
                    EventBus.getDefault().post(new WalletSDKEvent(mContext, 1282,
                            apiExepion.code, apiExepion.msg));
                    return;
                }
                if (apiExepion.code == 11031) {
                    EventBus.getDefault().post(new PayInnerEvent(257, 0, ""));
                    return;
                }
                if (apiExepion.code >= 11041 && apiExepion.code <= 11044) {
                    EventBus.getDefault().post(new WalletSDKEvent(mContext,
                            1283, apiExepion.code, apiExepion.msg));
                    return;
                }

                if (apiExepion.code == 27040) {
                    EventBus.getDefault().post(new WalletSDKEvent(mContext,
                            1284, apiExepion.code, apiExepion.msg));
                    return;
                }
            } else {
                this.mCallback.onError(e);
            }
        }
    }

    /**
     * The dialog is dismissed here as well as in onCompleted, so it closes as soon as data
     * arrives.
     */
    public void onNext(V data) {
        if (this.isShowProgress) {
            ProgressDialogUtil.dismissProgressDlg();
        }
        if (mCallback != null) {
            this.mCallback.onNext(data);
        }
    }
}
