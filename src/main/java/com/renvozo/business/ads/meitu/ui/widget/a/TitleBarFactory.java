/*
 * Creates a title bar for an activity. It picks the Material or Common variant from MtbAdSetting,
 * finds the view with inflatedId inside the container, inflates it with the variant's layout if it
 * is still a ViewStub, and binds the result. Only a null activity yields null.
 */
package com.renvozo.business.ads.meitu.ui.widget.a;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;

import com.renvozo.business.ads.meitu.MtbAdSetting;

/**
 * Generate / instantiate title bar objects.
 */
public final class TitleBarFactory {

    /**
     * Create a title bar object and inflate the layout.
     */
    public static TitleBar create(Activity activity, int containerId, int inflatedId) {
        if (activity == null) {
            return null;
        }
        return createTitleBar(activity.findViewById(containerId), inflatedId);
    }

    /**
     * Convenient method for creating and binding a title bar object.
     */
    @NonNull
    private static TitleBar createTitleBar(View rootView, int inflatedId) {
        TitleBar titleBar;
        if (MtbAdSetting.getInstance().isMaterialDesign()) {
            titleBar = new MaterialTitleBar();
        } else {
            titleBar = new CommonTitleBar();
        }
        View inflatedView = findOrInflate(rootView, inflatedId, titleBar.getLayoutId());
        titleBar.bindViews(inflatedView);
        return titleBar;
    }

    private static View findOrInflate(View rootView, int viewId, int layoutId) {
        View view = rootView.findViewById(viewId);
        // isInstance is false for null and for a view already inflated, which is returned as it
        // is. A stub with layout id 0 yields null, and bindViews then leaves every view unset.
        if (ViewStub.class.isInstance(view)) {
            if (layoutId != 0) {
                ViewStub viewStub = (ViewStub) view;
                viewStub.setLayoutResource(layoutId);
                view = viewStub.inflate();
            } else {
                view = null;
            }
        }
        return view;
    }
}
