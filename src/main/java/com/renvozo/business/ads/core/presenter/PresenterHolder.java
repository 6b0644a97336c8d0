/*
 * Shared static presenters, each an AdPresenter that differs only in the view constructor it uses.
 * All templates therefore bind the same way and differ in layout and view class.
 */
package com.renvozo.business.ads.core.presenter;

import com.renvozo.business.ads.core.presenter.background.BackgroundView;
import com.renvozo.business.ads.core.presenter.banner.BannerView;
import com.renvozo.business.ads.core.presenter.gallery.GalleryView;
import com.renvozo.business.ads.core.presenter.icon.IconView;
import com.renvozo.business.ads.core.presenter.interstitial.InterstitialDisplayView;
import com.renvozo.business.ads.core.presenter.splash.SplashDisplayView;

/**
 * 各类模版共用的展示器
 */
public final class PresenterHolder {
    public static final Presenter bannerPresenter = new AdPresenter(BannerView::new);
    public static final Presenter galleryPresenter = new AdPresenter(GalleryView::new);
    /**
     * IconView's constructor also sets its image width to wrap content.
     */
    public static final Presenter iconPresenter = new AdPresenter(IconView::new);
    /**
     * 插屏与全屏插屏只差在请求是否给出 parentView/rootView，用同一个展示器
     */
    public static final Presenter interstitialPresenter = new AdPresenter(InterstitialDisplayView::new);
    public static final Presenter interstitialFullScreenPresenter = interstitialPresenter;
    public static final Presenter splashPresenter = new AdPresenter(SplashDisplayView::new);
    /**
     * Background and icon use the same image layout but different view classes.
     */
    public static final Presenter backgroundPresenter = new AdPresenter(BackgroundView::new);
}
