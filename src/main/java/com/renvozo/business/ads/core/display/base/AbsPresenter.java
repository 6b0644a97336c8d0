/*
 * Base presenter that puts DSP ad data onto an ad view. apply checks the request, then calls the
 * subclass's bindView, then bindController, and finally adjustView. adjustView picks a
 * DisplayStrategy from the data's adjust type and runs it. The protected helpers return whether
 * they actually set content, which lets subclasses decide whether binding succeeded. Images are
 * shown only when already in the disk cache.
 */
package com.renvozo.business.ads.core.display.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.business.ads.core.presenter.AdController;
import com.renvozo.business.ads.core.presenter.AdDisplayView;
import com.renvozo.business.ads.core.presenter.DisplayRequest;
import com.renvozo.business.ads.core.presenter.DisplayStrategy;
import com.renvozo.business.ads.core.presenter.DspData;
import com.renvozo.business.ads.core.presenter.Presenter;
import com.renvozo.business.ads.core.display.adjust.AdjustStrategyFactory;
import com.renvozo.business.ads.core.display.adjust.ImageAdjustManager;
import com.renvozo.business.ads.core.utils.FileCacheUtils;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 展示控制器，负责将广告数据信息设置到对应的视图控件上<br/>
 *
 * @param <M> 数据类型
 * @param <V> 视图类型
 * @param <C> 控制器类型
 */
public abstract class AbsPresenter<M extends DspData, V extends AdDisplayView, C extends AdController> implements
        Presenter<M, C> {

    private static final boolean DEBUG = LogUtils.DEBUG;

    private static final String TAG = "AbsPresenter";

    /**
     * The logo is shown only when the data reports one and its bitmap is non-null. The base
     * AbsDspData reports no logo, so data that keeps those defaults always takes the hiding
     * branch.
     */
    protected final void setAdLogo(DspData dspData, AdDisplayView adDisplayView) {
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsPresenter] setAdLogo()");
        }
        ImageView adLogoView = adDisplayView.getAdTagView();
        if (dspData.hasAdLogo() && dspData.getAdLogo() != null) {
            adLogoView.setVisibility(View.VISIBLE);
            adLogoView.setImageBitmap(dspData.getAdLogo());
            // The logo's size comes straight from the data into the view's existing layout params.
            adLogoView.getLayoutParams().width = dspData.getAdLogoWidth();
            adLogoView.getLayoutParams().height = dspData.getAdLogoHeight();
            if (DEBUG) {
                LogUtils.d(TAG, "setAdLogo adLogo.setVisibility(View.VISIBLE) dspData.getAdLogoWidth() = "
                        + dspData.getAdLogoWidth() + " dspData.getAdLogoHeight() = " + dspData.getAdLogoHeight());
            }
        } else {
            if (adLogoView != null) {
                // Hiding uses GONE, so the tag view takes no space when there is no logo.
                adLogoView.setVisibility(View.GONE);
            }
            if (DEBUG) {
                LogUtils.d(TAG, "setAdLogo adLogo.setVisibility(View.GONE) dspData.hasAdLogo() == " + dspData
                        .hasAdLogo());
            }
        }
    }

    protected abstract void bindController(M dspData, V view, C controller);

    @Override
    public void apply(DisplayRequest<M, C> presenterArgs) {
        // A null request, or one missing data or controller, returns without touching any view.
        if (presenterArgs == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsPresenter] apply(): presenterArgs is null");
            }

            return;
        }
        // 数据对象
        M data = presenterArgs.getData();
        // 控制器
        C controller = presenterArgs.getCallback();
        if (data == null || controller == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsPresenter] apply(): dspData or strtegy is null");
            }
            return;
        }
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsPresenter] apply(): bindView()");
        }
        // A null result from bindView means binding failed, so controller binding and adjustment
        // are both skipped.
        V adDisplayView = bindView(presenterArgs);
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsPresenter] apply(): view is null ? " + (adDisplayView == null));
        }
        if (adDisplayView != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsPresenter] apply(): bindController()");
            }
            // The controller is bound before adjustView, so the display strategy receives a view
            // whose controller binding is already done.
            bindController(data, adDisplayView, controller);
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsPresenter] apply(): adjustView()");
            }
            adjustView(data, adDisplayView, controller);
        }
    }

    /**
     * 绑定显示数据和 view
     *
     * @param args presenter 参数对象
     * @return 如果绑定成功，则返回对应的 {@link AdDisplayView}<b/>
     * 否则，返回 null
     */
    protected abstract V bindView(DisplayRequest<M, C> args);

    /**
     * 依据 data 对 {@link AdDisplayView} 进行调整<br/>
     */
    protected void adjustView(M data, V dspView, C controller) {
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsPresenter] adjustView()");
        }
        // A new strategy is built on every call, chosen by data.getAdjustType().
        DisplayStrategy strategy = AdjustStrategyFactory.createDisplayStrategy(data.getAdjustType());
        strategy.display(data, dspView, controller);
    }

    /**
     * Null or empty text returns false and leaves the button's visibility unchanged. Non-empty
     * text makes the button visible, so the button must be non-null.
     */
    protected final boolean setButtonText(Button button, String text) {
        if (TextUtils.isEmpty(text)) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsPresenter] setButtonText(): text is null");
            }
            return false;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsPresenter] setButtonText(): text = " + text);
        }
        return true;
    }

    /**
     * The text is checked before the view. For example, setText(null, "abc") returns true and
     * changes nothing, while setText(tv, "") returns false and leaves tv as it was.
     */
    protected final boolean setText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsPresenter] setText(): text is null");
            }
            return false;
        }
        if (textView == null) {
            return true;
        }
        textView.setVisibility(View.VISIBLE);
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsPresenter] setText(): " + text);
        }
        textView.setText(text);
        return true;
    }

    protected final boolean displayImage(V view, C controller, ImageView imageView, String imageUrl,
            String effectPath) {
        // A missing ImageView counts as success before the URL is even checked, in the same way as
        // setText. Otherwise adjust code 0 routes the call to the default image adjust.
        if (imageView == null) {
            return true;
        }
        return displayImageWithAdjustCode(view, controller, imageView, imageUrl, effectPath, 0);
    }

    /**
     * Unlike displayImage, there is no null check on imageView here, so direct callers must pass a
     * real view.
     */
    protected final boolean displayImageWithAdjustCode(V view, C controller, ImageView imageView, String imageUrl,
            String effectPath, int adjustCode) {
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsPresenter] displayImage(): url = " + imageUrl);
        }
        if (TextUtils.isEmpty(imageUrl)) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsPresenter] displayImage(): url is null");
            }
            return false;
        }
        // Only images already in the disk cache are shown. A cache miss returns false and leaves
        // the ImageView's visibility as it was.
        boolean fileExistence = FileCacheUtils.fileExistInDiskCache(imageUrl, effectPath);
        if (!fileExistence) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsPresenter] displayImage(): no cache");
            }
            return false;
        }
        imageView.setVisibility(View.VISIBLE);
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsPresenter] displayImage(): loadImage");
        }
        // The view is made visible before the adjust runs. True is returned once the adjust has
        // been handed the views, URL and effect path, whatever that adjust does with them.
        ImageAdjustManager.getImageAdjust(adjustCode).adjust(view, controller, imageView, imageUrl, effectPath);
        return true;
    }
}
