/*
 * Keeps at most one progress dialog in a static field; showing a new one first dismisses the old
 * one.
 */
package com.renvozo.iap.core.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtil {
    private static ProgressDialog sDialog;

    public static void showProgressDlg(Context context, String msg) {
        dismissProgressDlg();
        // Indeterminate and not cancelable, so it stays until dismissProgressDlg.
        sDialog = ProgressDialog.show(context, null, msg, true, false);
    }

    public static void dismissProgressDlg() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }
}
