// Stand-in for the maker's media player SDK's video view; the code here only names it as a type.
package com.renvozo.mtplayer.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MTVideoView extends FrameLayout {
    public MTVideoView(Context context) {
        super(context);
    }
}
