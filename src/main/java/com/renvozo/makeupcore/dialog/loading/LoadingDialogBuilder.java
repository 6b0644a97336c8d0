/*
 * Builds a Dialog whose only content is a ProgressBar. The setters record flags and return the
 * builder for chaining, and create applies them.
 */
package com.renvozo.makeupcore.dialog.loading;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中对话框
 */
public class LoadingDialogBuilder {

    private final Context context;
    /**
     * Both flags default to false, so without the setters neither the back key nor an outside
     * touch dismisses the dialog.
     */
    private boolean cancelable;
    private boolean canceledOnTouchOutside;

    public LoadingDialogBuilder(Context context) {
        this.context = context;
    }

    public LoadingDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public LoadingDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    /**
     * Each call makes a new Dialog, which the caller shows and dismisses.
     */
    public Dialog create() {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }
}
