/*
 * Adds bubble ImageViews to a RelativeLayout, aligned to an anchor's top and right edges and sized
 * per AirBubble type. The last bubble of each type is kept in an EnumMap, so the next add for that
 * type detaches it first.
 */
package com.renvozo.makeup.home.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvozo.makeup.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * Puts a bubble on the top right corner of a home icon; adding one again replaces the old one.
 */
public class AirBubblesUtil {
    private final Context context;
    private final Map<AirBubble, View> bubbles = new EnumMap<>(AirBubble.class);

    public enum AirBubble {
        SELFIE(24), V3_SENIOR(14), V3_TRY(14);

        final int sizeDp;

        AirBubble(int sizeDp) {
            this.sizeDp = sizeDp;
        }
    }

    public AirBubblesUtil(Context context) {
        this.context = context;
    }

    public void addBubble(AirBubble type, View anchor, RelativeLayout container) {
        View old = bubbles.get(type);
        if (old != null && old.getParent() != null) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
        ImageView bubble = new ImageView(context);
        bubble.setImageResource(R.drawable.home_air_bubble);
        // Converts dp to px, for example 24 dp at density 3.0 gives 72 px; the cast truncates any
        // fraction.
        int size = (int) (type.sizeDp * context.getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        // The rules refer to the anchor's id, so the anchor needs an id and must be a sibling in
        // the same RelativeLayout.
        params.addRule(RelativeLayout.ALIGN_TOP, anchor.getId());
        params.addRule(RelativeLayout.ALIGN_RIGHT, anchor.getId());
        container.addView(bubble, params);
        bubbles.put(type, bubble);
    }
}
