/*
 * Builds a horizontal top bar in code from three text views added left, title, right. Only the
 * title is weighted, so it takes the space between the buttons. The public methods set the title
 * text, show or hide the right button and attach click listeners.
 */
package com.renvozo.makeupcore.widget.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.makeupcore.R;

/**
 * Top bar: a back button on the left, the title, and a right button (hidden until shown).
 */
public class MDTopBarView extends LinearLayout {
    private final TextView left;
    private final TextView title;
    private final TextView right;

    public MDTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        left = add(R.id.md_top_bar_left, context.getString(R.string.md_top_bar_back), 0);
        // The title starts with no text until setTitle is called.
        title = add(R.id.md_top_bar_title, null, 1);
        right = add(R.id.md_top_bar_right, context.getString(R.string.md_top_bar_share), 0);
        // The right button starts GONE, so it takes no space until showRightButton.
        right.setVisibility(View.GONE);
    }

    private TextView add(int id, String text, float weight) {
        TextView view = new TextView(getContext());
        view.setId(id);
        view.setText(text);
        // Converts 12 dp to pixels; at a density of 3.0 this gives 36 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        // A weighted view gets width 0 so that the weight alone sizes it; views with weight 0 wrap
        // their text.
        addView(view, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void showRightButton() {
        right.setVisibility(View.VISIBLE);
    }

    public void hideRightButton() {
        right.setVisibility(View.GONE);
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        left.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        right.setOnClickListener(listener);
    }
}
