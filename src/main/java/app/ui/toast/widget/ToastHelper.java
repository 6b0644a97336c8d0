/*
 * Static pass-throughs to Toast.makeText for text or a string resource id; the toast comes back
 * unshown, so the caller must still call show().
 */
package app.ui.toast.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 各模块共用的 Toast 入口
 */
public final class ToastHelper {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
