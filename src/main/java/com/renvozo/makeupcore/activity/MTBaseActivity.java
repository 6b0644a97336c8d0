package com.renvozo.makeupcore.activity;

import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's activities.
 */
public class MTBaseActivity extends FragmentActivity {

    private static long lastClickTime;

    /**
     * @return true when the previous click came less than {@code interval} ms ago
     */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < interval;
        lastClickTime = now;
        return fast;
    }

    /**
     * Draws the page under a translucent status bar and pads {@code topView} down by the bar's height.
     */
    protected void useImmersiveMode(View topView) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (topView != null) {
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
            topView.setPadding(topView.getPaddingLeft(), topView.getPaddingTop() + height,
                    topView.getPaddingRight(), topView.getPaddingBottom());
        }
    }
}
