/*
 * Button element: a centred text view that, for half-round buttons, gets a rounded background in
 * the element's colour.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.meitu.ui.position.AdPosition;
import com.renvozo.business.ads.utils.UIUtils;

/**
 * 按钮元素：居中的文字，半圆角样式的背景两端为半圆
 */
public class ButtonBuilder extends TextViewBuilder {

    @Override
    protected void initData(View view, AdBuilderParams args) {
        TextView button = (TextView) view;
        bindText(button, args);
        button.setGravity(Gravity.CENTER);
        AdDataBean.ElementsBean bean = args.getElementsBean();
        int background = UIUtils.parseColorOrDefault(bean.background_color);
        // The rounded drawable is skipped when the parsed colour equals -4352, so the text view
        // keeps its existing background.
        if (bean.button_type == AdDataBean.RenderInfoBean.BUTTON_HALF_ROUND && background != -4352) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(background);
            // A radius of half the height makes the ends semicircles, so a 40 px tall button gets
            // radius 20. With no height in the position it is WRAP_CONTENT (-2), which gives -1.
            drawable.setCornerRadius(AdPosition.of(bean.position).getHeight() / 2f);
            button.setBackground(drawable);
        }
    }
}
