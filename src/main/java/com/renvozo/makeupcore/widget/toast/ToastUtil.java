/*
 * Shows short toasts through ToastHelper with the application context, so callers need no
 * activity. The overloads take a string resource id or plain text.
 */
package com.renvozo.makeupcore.widget.toast;

import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;

import app.ui.toast.widget.ToastHelper;

/**
 * 短 Toast
 */
public class ToastUtil {

    public static void show(int resId) {
        ToastHelper.makeText(BaseApplication.getApplication(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text) {
        ToastHelper.makeText(BaseApplication.getApplication(), text, Toast.LENGTH_SHORT).show();
    }
}
