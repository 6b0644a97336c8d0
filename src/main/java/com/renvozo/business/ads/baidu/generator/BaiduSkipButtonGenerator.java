/*
 * Creates the skip button with countdown for a Baidu ad and attaches it to the host layout. The
 * request and load params given to the constructor go to every BaiduCountDownView it builds, and
 * generateSkipView expects the container to be an MtbBaseLayout.
 */
package com.renvozo.business.ads.baidu.generator;

import android.view.ViewGroup;

import com.renvozo.business.ads.baidu.BaiduCountDownView;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.cpm.sdk.CpmRequest;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.UIUtils;

public class BaiduSkipButtonGenerator {

    private static final boolean DEBUG = LogUtils.DEBUG;

    private CpmRequest mRequest;

    private final SyncLoadParams mLoadParams;

    public BaiduSkipButtonGenerator(CpmRequest adData,
                                    SyncLoadParams loadParams) {
        mRequest = adData;
        mLoadParams = loadParams;
    }

    /**
     * 创建skip按钮
     *
     * @param container 原始mtbBaseLayout
     */
    public BaiduCountDownView generateSkipView(ViewGroup container) {
        // Horizontal padding is 12 dp and vertical padding is 6 dp, each converted to pixels for
        // the container's display density.
        int bLPadding = UIUtils.dpToPx(container.getContext(), 12.0f);
        int tBPadding = UIUtils.dpToPx(container.getContext(), 6.0f);
        BaiduCountDownView skipViewFrameLayout = new BaiduCountDownView(container.getContext(), container, null, mRequest, mLoadParams);
        skipViewFrameLayout.setPadding(bLPadding, tBPadding, bLPadding, tBPadding);
        skipViewFrameLayout.setLayoutParams(BaiduCountDownView.createLayoutParams(container));
        // The cast throws ClassCastException unless the container is an MtbBaseLayout. The view is
        // registered on the layout before it is added.
        MtbBaseLayout baseLayout = (MtbBaseLayout) container;
        baseLayout.setCountDownView(skipViewFrameLayout);
        // addView with no index appends the view as the last child, so it is drawn above the views
        // already in the container.
        container.addView(skipViewFrameLayout);
        if (DEBUG) {
            LogUtils.debug("BaiduSkipButtonGenerator", "generatorSkipView  add skip button complete");
        }
        return skipViewFrameLayout;
    }
}
