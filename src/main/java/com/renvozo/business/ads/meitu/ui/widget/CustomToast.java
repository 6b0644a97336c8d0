/*
 * Builds a Toast whose content is a custom inflated layout holding the message text, and exposes
 * only show and gravity control on it. The constructor is private, so the factory method is the
 * only way to create one.
 */
package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.business.ads.core.R;

public class CustomToast {

    private Toast toast;

    public static CustomToast makeText(Context context, CharSequence message, int duration) {
        return new CustomToast(context, message, duration);
    }

    private CustomToast(Context context, CharSequence message, int duration) {
        // Inflating with a null parent ignores the layout_* attributes on the layout's root. The
        // Toast supplies the window that hosts the view.
        View view = LayoutInflater.from(context).inflate(R.layout.mtb_toast_custom_layout, null);
        TextView textView = view.findViewById(R.id.toast_text_view);
        textView.setText(message);

        toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(view);
    }

    public void show() {
        if (toast != null) {
            toast.show();
        }
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        if (toast != null) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
    }
}
