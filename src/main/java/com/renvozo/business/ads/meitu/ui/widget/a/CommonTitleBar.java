/*
 * Dark variant of the title bar: black background, white title, and white back and close icons,
 * inflated from the common title bar layout. These values are only fallbacks; TitleBar uses them
 * when MtbAdSetting gives no color or icon.
 */
package com.renvozo.business.ads.meitu.ui.widget.a;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.utils.UIUtils;

/**
 * Generic title bar.
 */
final class CommonTitleBar extends TitleBar {

    @Override
    public int getLayoutId() {
        return R.layout.mtb_kit_common_title_bar;
    }

    @Override
    protected int getBackgroundColor() {
        return UIUtils.getColorOrDefault(GlobalAdConfig.getApplication(), android.R.color.black);
    }

    @Override
    protected int getTitleColor() {
        return UIUtils.getColorOrDefault(GlobalAdConfig.getApplication(), android.R.color.white);
    }

    @Override
    protected int getBackButtonRes() {
        return R.drawable.mtb_toolbar_btn_back_white_selector;
    }

    @Override
    protected int getCloseButtonRes() {
        return R.drawable.mtb_toolbar_btn_close_white_selector;
    }

}
