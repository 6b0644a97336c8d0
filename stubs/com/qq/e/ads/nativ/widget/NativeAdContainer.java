// Stand-in for Tencent GDT's NativeAdContainer.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
