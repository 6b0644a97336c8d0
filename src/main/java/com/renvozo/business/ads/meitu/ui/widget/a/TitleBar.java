/*
 * Base for the title bar on ad pages. A subclass names the layout and the default colors and
 * icons, and bindViews finds the toolbar, title, back and close views in the inflated root and
 * styles them. For each style value the MtbAdSetting singleton comes first and the subclass value
 * is the fallback, with Color.TRANSPARENT or a 0 resource id meaning unset. Every setter checks
 * its view for null, so calls made before bindViews, or when a view is missing from the layout, do
 * nothing.
 */
package com.renvozo.business.ads.meitu.ui.widget.a;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.business.ads.utils.LogUtils;

public abstract class TitleBar {

    protected static final boolean DEBUG = LogUtils.isEnabled;

    private static final CharSequence ELLIPSIS = "...";

    private View toolbarView;
    private TextView titleView;
    private ImageButton backButton;
    private ImageButton closeButton;

    protected abstract int getLayoutId();

    /**
     * Bind views.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void bindViews(View rootView) {
        // A failed lookup, such as a null root or a view of another type, skips the remaining
        // assignments and leaves those fields null. The apply steps below still run and skip any
        // null view.
        try {
            toolbarView = rootView.findViewById(R.id.tootbar);
            titleView = (TextView) rootView.findViewById(R.id.tv_toolbar_title);
            backButton = (ImageButton) rootView.findViewById(R.id.btn_back);
            closeButton = (ImageButton) rootView.findViewById(R.id.btn_close);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        applyToolbarBackground();
        applyTitleColor();
        applyBackButtonIcon();
        applyCloseButtonIcon();
    }

    /**
     * Add click listener to back button.
     */
    public final void setBackClickListener(View.OnClickListener listener) {
        if (backButton != null) {
            backButton.setOnClickListener(listener);
        }
    }

    /**
     * Add click listener to close button.
     */
    public final void setCloseClickListener(View.OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    /**
     * Set title text.
     */
    public final void setTitleText(CharSequence title) {
        // A null title leaves any existing text in place.
        if (titleView == null || title == null) {
            return; // Nothing to do.
        }
        if (DEBUG) {
            LogUtils.v("TitleBar", "setTitleText title=" + title);
        }
        //Title超过18个字符时,在后面拼接...
        final int TITLE_LIMIT = 18;
        // For example, a 20-character title becomes its first 18 characters plus "...", 21 in all,
        // while 18 or fewer are shown as given. A shortened title is built as a String, so any
        // spans on it are dropped.
        boolean needTailor = title.length() > TITLE_LIMIT;
        if (needTailor) {
            String temp = "";
            temp = temp + title.subSequence(0, TITLE_LIMIT);
            temp = temp + ELLIPSIS;
            title = temp;
        }
        titleView.setText(title);
    }

    /**
     * Background color of the title bar.
     */
    protected abstract int getBackgroundColor();

    /**
     * Color of title text.
     */
    protected abstract int getTitleColor();

    /**
     * Back button icon resource.
     */
    protected abstract int getBackButtonRes();

    /**
     * Close button icon resource.
     */
    protected abstract int getCloseButtonRes();

    /**
     * Get close button, can be customized.
     *
     * @return close button
     */
    public final ImageView getCloseButton() {
        // May be null when bindViews did not find the view.
        return closeButton;
    }

    /**
     * Set the background color of the title bar.
     */
    private void applyToolbarBackground() {
        if (toolbarView != null) {
            int color = MtbAdSetting.getInstance().getTitleBarBackgroundColor();
            // Color.TRANSPARENT is 0, so a transparent global setting reads as unset. If the
            // subclass color is also transparent, the layout's own background stays.
            if (color == Color.TRANSPARENT) {
                color = getBackgroundColor();
                if (color == Color.TRANSPARENT) {
                    return;
                }
            }
            toolbarView.setBackgroundColor(color);
        }
    }

    /**
     * Set the color of the title text.
     */
    private void applyTitleColor() {
        if (titleView != null) {
            int color = MtbAdSetting.getInstance().getTitleBarTextColor();
            if (color == Color.TRANSPARENT) {
                color = getTitleColor();
                if (color == Color.TRANSPARENT) {
                    return;
                }
            }
            titleView.setTextColor(color);
        }
    }

    /**
     * Set the back button icon.
     */
    private void applyBackButtonIcon() {
        if (backButton != null) {
            int backBtnIcon = MtbAdSetting.getInstance().getBackButtonIcon();
            // Resource id 0 means no icon: the global icon wins, else the subclass one, else the
            // layout's icon is kept.
            if (backBtnIcon == 0) {
                backBtnIcon = getBackButtonRes();
                if (backBtnIcon == 0) {
                    return;
                }
            }
            backButton.setImageResource(backBtnIcon);
        }
    }

    /**
     * Set the close button icon.
     */
    private void applyCloseButtonIcon() {
        if (closeButton != null) {
            int closeBtnIcon = MtbAdSetting.getInstance().getCloseButtonIcon();
            // Same precedence as the back button, written as an if/else chain.
            if (closeBtnIcon != 0) {
                closeButton.setImageResource(closeBtnIcon);
            } else if ((getCloseButtonRes() != 0)) {
                closeButton.setImageResource(getCloseButtonRes());
            }
        }
    }
}
