// Stand-in for Tencent GDT's NativeExpressADView: render() shows the handed-over title and reports
// success; a click on the view reaches the listener's onADClicked.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
    private final AdData data;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, String[] fill, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.data = new AdData(fill[0], fill[1]);
        this.listener = listener;
        setOnClickListener(v -> listener.onADClicked(this));
    }

    public AdData getBoundData() {
        return data;
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    public void render() {
        TextView title = new TextView(getContext());
        title.setText(data.getTitle());
        addView(title);
        listener.onRenderSuccess(this);
    }

    public void destroy() {
        removeAllViews();
    }
}
