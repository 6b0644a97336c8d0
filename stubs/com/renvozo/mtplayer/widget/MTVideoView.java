// Stand-in for the maker's media player SDK's video view: it takes a source and a volume and plays nothing.
package com.renvozo.mtplayer.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MTVideoView extends FrameLayout {
    public MTVideoView(Context context) {
        super(context);
    }

    public void setVideoPath(String path) {
    }

    public void setAudioVolume(float volume) {
    }
}
