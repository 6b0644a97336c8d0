/*
 * render reports onRenderSuccess at once and never onRenderFail, unlike the SDK, which renders the
 * ad itself and can report a failure.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.pi.AdData;

/** Stand-in for the Tencent GDT (com.qq.e) ad SDK: only the members the app calls. */
public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final String title;

    NativeExpressADView(Context context, String title, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        this.title = title;
        // A click on the ad reaches the listener, as the SDK reports its own clicks.
        setOnClickListener(v -> listener.onADClicked(this));
        TextView text = new TextView(context);
        text.setText(title);
        addView(text);
    }

    public AdData getBoundData() {
        return new AdData() {
            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public String getDesc() {
                return null;
            }

            @Override
            public int getAdPatternType() {
                return AdPatternType.NATIVE_2IMAGE_2TEXT;
            }

            @Override
            public <T> T getProperty(Class<T> type) {
                return null;
            }
        };
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    public void render() {
        listener.onRenderSuccess(this);
    }

    public void destroy() {
        removeAllViews();
    }
}
