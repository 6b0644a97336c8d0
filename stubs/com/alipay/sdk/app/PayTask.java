package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask: answers a cancelled (unpaid) payment unless a test set
 * {@link #answer}.
 */
public class PayTask {
    public static String answer = "resultStatus={6001};memo={用户取消};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return answer;
    }
}
