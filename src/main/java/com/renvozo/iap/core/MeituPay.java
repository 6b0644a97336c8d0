/*
 * Holds one Context in a public static field, shared by whatever code sets and reads it.
 */
package com.renvozo.iap.core;

import android.content.Context;

public class MeituPay {
    public static Context mContext;
}
