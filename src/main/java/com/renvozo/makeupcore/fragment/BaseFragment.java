package com.renvozo.makeupcore.fragment;

import android.os.SystemClock;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {

    private long lastClickTime;

    /**
     * @return true when the previous click on this page came less than {@code interval} ms ago
     */
    protected boolean isFastClick(int interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < interval;
        lastClickTime = now;
        return fast;
    }
}
