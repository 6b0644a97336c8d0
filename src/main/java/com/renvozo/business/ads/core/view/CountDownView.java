/*
 * Skip countdown for splash ads that counts down while attached to a window and ends the splash
 * once, on click or when time runs out. A Runnable shows the remaining whole seconds, subtracts at
 * most one second and reposts itself. Detaching removes it, and reattaching resumes with the
 * remaining time kept. Finishing walks up the parents to the nearest VideoBaseLayout and calls
 * onSkipFinish.
 */
package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.core.topview.TopViewManager;
import com.renvozo.business.ads.utils.UIUtils;

/**
 * 开屏的跳过倒计时：显示剩余秒数，点击或倒计时结束时结束开屏（通知所在的 VideoBaseLayout）
 *
 * @param <T> 广告数据类型
 */
public abstract class CountDownView<T> extends TextView {
    protected T adEntity;
    protected AbsRequest adRequest;
    protected SyncLoadParams syncLoadParams;
    private long remainMillis;
    private boolean finished;
    private boolean started;

    /**
     * Example with 2500 ms: it shows 3 (ceil of 2.5) and waits 1000 ms, then 2 with 500 ms left.
     * Then it shows 1, subtracts only 500 and waits 500 ms, and the next run sees 0 and finishes.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (remainMillis <= 0) {
                finish();
                return;
            }
            setText(getContext().getString(R.string.mtb_skip_countdown, (int) Math.ceil(remainMillis / 1000.0)));
            long step = Math.min(1000, remainMillis);
            remainMillis -= step;
            postDelayed(this, step);
        }
    };

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This constructor styles the view and makes a click report and then finish; the attrs
     * constructor leaves the ad fields null.
     */
    public CountDownView(Context context, ViewGroup parent, T adEntity, AbsRequest adRequest, SyncLoadParams syncLoadParams) {
        super(context);
        this.adEntity = adEntity;
        this.adRequest = adRequest;
        this.syncLoadParams = syncLoadParams;
        setTextColor(Color.WHITE);
        setBackgroundColor(0x66000000);
        int padding = UIUtils.dpToPx(context, 8);
        setPadding(padding, padding, padding, padding);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick();
                finish();
            }
        });
    }

    /**
     * 右上角的布局参数
     */
    public static ViewGroup.LayoutParams createLayoutParams(ViewGroup parent) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        int margin = UIUtils.dpToPx(parent.getContext(), 16);
        lp.setMargins(margin, margin, margin, margin);
        return lp;
    }

    /**
     * 倒计时总时长（毫秒）
     */
    protected abstract int getStartupCountMillsDuration();

    /**
     * 点击跳过的上报
     */
    protected void reportClick() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattached after a detach: ticking restarts one second later from the kept remaining
        // time. Once finished, attaching does nothing.
        if (started && !finished) {
            removeCallbacks(tick);
            postDelayed(tick, 1000);
        } else if (!started && !finished) {
            // First attach: the duration is read once, the top-view listener is told when one
            // applies, and the first tick runs at once so the text appears immediately.
            started = true;
            remainMillis = getStartupCountMillsDuration();
            if (TopViewManager.getInstance().isTopView()) {
                TopViewManager.getInstance().getCountDownListener().onCountDown(remainMillis);
            }
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    private void finish() {
        // Guard so a click and the timer cannot both notify the layout.
        if (finished) {
            return;
        }
        finished = true;
        removeCallbacks(tick);
        // The mute toggle may wrap the countdown in a row inside the VideoBaseLayout.
        android.view.ViewParent parent = getParent();
        while (parent != null && !(parent instanceof VideoBaseLayout)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((VideoBaseLayout) parent).onSkipFinish();
        }
    }
}
