/*
 * Light variant of the title bar, chosen by TitleBarFactory when MtbAdSetting reports material
 * design. It gives a light toolbar background, a dark title, and black back and close icons from
 * the material layout. As with the other variant, MtbAdSetting values override these.
 */
package com.renvozo.business.ads.meitu.ui.widget.a;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.utils.UIUtils;

/**
 * Material design title bar.
 */
final class MaterialTitleBar extends TitleBar {

    @Override
    public int getLayoutId() {
        return R.layout.mtb_kit_material_design_title_bar;
    }

    @Override
    protected int getBackgroundColor() {
        return UIUtils.getColorOrDefault(GlobalAdConfig.getApplication(), R.color.toolbar_background_light);
    }

    @Override
    protected int getTitleColor() {
        return UIUtils.getColorOrDefault(GlobalAdConfig.getApplication(), R.color.toolbar_title_dark);
    }

    @Override
    protected int getBackButtonRes() {
        return R.drawable.mtb_toolbar_btn_back_black_selector;
    }

    @Override
    protected int getCloseButtonRes() {
        return R.drawable.mtb_toolbar_btn_close_black_selector;
    }

}
