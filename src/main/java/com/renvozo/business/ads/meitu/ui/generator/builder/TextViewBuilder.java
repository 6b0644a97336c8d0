/*
 * Builds and styles a TextView for one ad element. createView makes a bare TextView on the parent
 * view's context with font padding turned off, and initData casts that view back and applies the
 * element's text, size, line limits and colors. An element without data leaves the view unstyled.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.UIUtils;

/**
 * 用于构建{@link TextView}
 */
public class TextViewBuilder extends AdBuilder {
    private static final boolean debug = LogUtils.DEBUG;

    @Override
    protected View createView(AdBuilderParams args) {
        return createTextView(args);
    }

    @Override
    protected void initData(View view, AdBuilderParams args) {
        // The cast relies on the view having come from this builder's createView.
        TextView textView = (TextView) view;
        bindText(textView, args);
    }

    protected void bindText(TextView textView, AdBuilderParams args) {
        if (debug) {
            LogUtils.d("TextViewBuilder", "initData() called with: textView = [" + textView + "], args = [" + args
                    + "]");
        }
        AdDataBean.ElementsBean bean = args.getElementsBean();
        // A missing element leaves the view empty and unstyled, and no failure is reported.
        if (bean == null) {
            if (debug) {
                LogUtils.d("TextViewBuilder", "currGenerateElementBean is null");
            }
            return;
        }

        String text = bean.text;
        int fontSize = bean.font_size;
        int titleColor = UIUtils.parseColorOrDefault(bean.text_color);
        int background = UIUtils.parseColorOrDefault(bean.background_color);

        // Zero padding, together with font padding disabled at creation, keeps the text box tight
        // to the glyphs.
        textView.setPadding(0, 0, 0, 0);
        // The line-spacing getters exist only from API 16, so the debug log is guarded by the
        // platform version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && debug) {
            final String logStr = "LineSpacingMultiplier : " + textView.getLineSpacingMultiplier() + "\n" +
                    "getLineSpacingExtra : " + textView.getLineSpacingExtra();
            LogUtils.i("TextViewBuilder", logStr);
        }
        // Titles stay on one vertically centred line, while every other asset type may wrap to two
        // lines; both end in an ellipsis when cut.
        if (bean.asset_type == AdDataBean.ElementsBean.ASSET_TYPE_TITLE) {
            textView.setMaxLines(1);
            textView.setSingleLine(true);
            textView.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            textView.setMaxLines(2);
        }
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(text);
        // Size is given in dp, so a font_size of 14 gives 14dp whatever the user's font scale
        // setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        // 颜色为默认值 -4352 时不设置
        if (titleColor != -4352) {
            textView.setTextColor(titleColor);
        }

        // Background uses the same -4352 default check as the text color, so a value equal to that
        // default leaves the view's existing background.
        if (background != -4352) {
            textView.setBackgroundColor(background);
        }
    }

    /**
     * 创建{@link TextView}
     *
     * @param args 数据参数
     */
    protected TextView createTextView(AdBuilderParams args) {
        if (debug) {
            LogUtils.d("TextViewBuilder", "createView() called with: args = [" + args + "]");
        }
        TextView textView = new TextView(args.getParentView().getContext());
        textView.setIncludeFontPadding(false);
        return textView;
    }
}
