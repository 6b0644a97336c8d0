/*
 * Shared home-screen behaviour: it inflates the subclass's layout, routes the settings, selfie,
 * senior, try-on and guide buttons to one click handler, and hosts the banner carousel and the
 * "home_third_icon" ad slot. onViewCreated fixes the setup order: subclass views (initSubViews),
 * then shared views (bindViews), then the onAfterViewCreated hook, then the logo and icon spacing.
 * A tap passes a 500 ms debounce, a storage-permission check and a storage-availability check
 * before it reaches the abstract handlers. Subclasses implement those handlers and call back into
 * the protected open* methods here. The logo changes by cross-fading two stacked image views, and
 * static listener classes hold the fragment reference.
 */
package com.renvozo.makeup.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.callback.MtbDefaultCallback;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.R;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeup.home.adapter.BannerAdapter;
import com.renvozo.makeup.home.statistics.HomeStatistics;
import com.renvozo.makeup.util.AppVersionUtil;
import com.renvozo.makeupbusiness.AdEventLogger;
import com.renvozo.makeupbusiness.SplashAdConfig;
import com.renvozo.makeupcore.bean.Banner;
import com.renvozo.makeupcore.config.AppEnvironment;
import com.renvozo.makeupcore.fragment.BaseFragment;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.preference.ModularPreferences;
import com.renvozo.makeupcore.modular.router.AccountUtil;
import com.renvozo.makeupcore.modular.router.CameraRouter;
import com.renvozo.makeupcore.modular.router.SeniorMakeupRouter;
import com.renvozo.makeupcore.modular.router.SettingRouter;
import com.renvozo.makeupcore.privacy.PrivacyPreferences;
import com.renvozo.makeupcore.util.ListUtil;
import com.renvozo.makeupcore.util.NotchUtil;
import com.renvozo.makeupcore.util.PermissionUtil;
import com.renvozo.makeupcore.util.StorageUtil;
import com.renvozo.makeupcore.widget.toast.ToastUtil;

import java.util.Arrays;
import java.util.List;

public abstract class HomeBaseFragment extends BaseFragment implements View.OnClickListener, BannerLoader.Callback {

    /**
     * Country codes the subclass checks when picking its background drawable.
     */
    protected List<String> countryCodes = Arrays.asList(new String[]{"JP", "ID", "TH", "VN", "PH", "MY", "SG"});
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment.
     * onDestroy clears everything posted to it, so posted or delayed actions cannot run after the
     * fragment is destroyed.
     */
    protected Handler handler = new Handler();
    /**
     * Read once when the fragment is constructed. reloadHome reads it again before it redraws the
     * logo.
     */
    protected boolean isOverseas = PrivacyPreferences.isOverseas();
    protected View rootView;
    protected HomeAnimHelper animHelper;
    protected HorizontalScrollView centerIconScroll;
    protected ViewGroup centerIconContainer;
    protected BannerAdapter bannerAdapter;
    private int pendingIconRes = -1;
    private ImageView logoView;
    private ImageView logoFadeView;
    protected MtbBaseLayout adLayout;
    /**
     * True only after onBannersLoaded receives a non-empty list.
     */
    protected boolean hasBanners = false;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        // Only negative ids are rejected here; a zero id passes this check and reaches inflate.
        if (layoutId < 0)
            throw new IllegalArgumentException("please set a correct layoutId");

        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        return inflater.inflate(layoutId, container, false);
    }

    protected abstract int getLayoutId();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every callback and message on this handler, including the delayed
        // try-on animation and runnables posted from animation listeners.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerAdapter != null) {
            bannerAdapter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning from a launched screen puts the tab and selfie animations back at rest before
        // the bubbles resume. animHelper exists by now because onViewCreated runs before onResume.
        resetAnimations();
        resumeBubbleAnim();
        if (bannerAdapter != null) {
            bannerAdapter.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bannerAdapter != null) {
            bannerAdapter.onStop();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        animHelper = new HomeAnimHelper(this);
        // Subclass views are bound before the shared ones. updateIconSpacing below needs
        // centerIconContainer, which bindViews sets, so this order must hold.
        initSubViews(view);
        bindViews(view);
        initEmptyState(view);

        onAfterViewCreated();
        // Two cross-fades start one after the other, each lasting 300 ms. The account logo's fade
        // starts last, so its swap listener runs last and its icon is the one left on the logo.
        updateLogoIcon(isLogoWhite());
        updateIconSpacing(true);
        setLogoIcon(AccountUtil.getLogoRes());
    }

    public void refreshBanner() {
        if (bannerAdapter != null) {
            bannerAdapter.refresh();
        }
    }

    private void bindViews(View view) {
        // Pads the settings bar so it clears a display notch.
        NotchUtil.addNotchPadding(view.findViewById(R.id.home_setting_rl));

        centerIconScroll = (HorizontalScrollView) view.findViewById(R.id.home_center_icon_hsl);
        // Shows the overscroll effect even when the icons fit without scrolling.
        centerIconScroll.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        centerIconContainer = (ViewGroup) view.findViewById(R.id.home_center_icon_rl);
        logoView = (ImageView) view.findViewById(R.id.home_logo_iv);
        logoFadeView = (ImageView) view.findViewById(R.id.home_logo_fade_iv);
        // The adapter is created before the load request, so a callback that arrives at once
        // already has an adapter to fill. A banner tap also recolours the logo through
        // LogoBannerClickListener.
        bannerAdapter = new BannerAdapter((ViewGroup) view.findViewById(R.id.home_banner_fl), new LogoBannerClickListener(this));
        // Results come back through onBannersLoaded, because this fragment is the loader's
        // Callback.
        BannerLoader.load(this);
        adLayout = (MtbBaseLayout) view.findViewById(R.id.home_third_icon_mbl);
        // Both callbacks and the config id are set before refresh requests an ad, so the first
        // result reaches the callbacks.
        adLayout.setDefaultCallback(new ThirdIconDefaultCallback(this));
        adLayout.setClickCallback(new ThirdIconClickCallback(this));
        adLayout.setAdConfigId("home_third_icon");
        adLayout.refresh();

        // All five buttons share onClick, which dispatches on the view id.
        view.findViewById(R.id.home_setting_rl).setOnClickListener(this);
        view.findViewById(R.id.home_icon_selfie_container_rl).setOnClickListener(this);
        view.findViewById(R.id.home_makeup_senior_fl).setOnClickListener(this);
        view.findViewById(R.id.home_makeup_tryon_fl).setOnClickListener(this);
        view.findViewById(R.id.home_recommend_guide).setOnClickListener(this);

    }

    private void initEmptyState(View view) {
    }

    protected abstract void initSubViews(View rootView);

    /**
     * 更新 logo 的 icon 样式
     *
     * @param logoResId 资源 id
     */
    public void setLogoIcon(@DrawableRes int logoResId) {
        // The new icon fades in on the overlay while the logo fades out; at the end the logo takes
        // the icon and both views return to their resting alphas.
        logoFadeView.setImageResource(logoResId);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(logoFadeView, "alpha", 0f, 1f);
        fadeIn.addListener(new LogoIconSwapListener(this, logoResId));
        AnimatorSet crossFade = new AnimatorSet();
        crossFade.playTogether(fadeIn, ObjectAnimator.ofFloat(logoView, "alpha", 1f, 0f));
        crossFade.addListener(new LogoAlphaResetListener(this));
        crossFade.setDuration(300).start();
    }

    /**
     * Static accessors let the static listener classes reach the private logo views.
     */
    static ImageView getLogoView(HomeBaseFragment fragment) {
        return fragment.logoView;
    }

    static ImageView getLogoFadeView(HomeBaseFragment fragment) {
        return fragment.logoFadeView;
    }

    @Override
    public void onBannersLoaded(List<Banner> banners) {
        // Both the flag and the adapter follow the latest list. An empty list sets hasBanners to
        // false but is still handed to the adapter.
        hasBanners = !ListUtil.isEmpty(banners);
        if (bannerAdapter != null) {
            bannerAdapter.setBanners(banners);
        }
    }

    protected abstract void setAdLayoutVisible(MtbBaseLayout adLayout, boolean visible);

    public void updateLogoIcon(boolean isWhite) {
        // isWhite selects the white text logo, otherwise the black one.
        if (isOverseas) {
            setLogoIcon(isWhite ? R.drawable.home_icon_logo_text_white : R.drawable.home_icon_logo_text_black);
        } else {
            setLogoIcon(isWhite ? R.drawable.home_icon_logo_text_white : R.drawable.home_icon_logo_text_black);
        }
    }

    protected abstract void updateIconSpacing(boolean isFirst);

    protected abstract boolean isLogoWhite();

    /**
     * 点击自拍按钮
     */
    protected abstract void onSelfieClick();


    public void openSelfieCamera(boolean isFromLaunchAd) {
        CameraExtra cameraExtra = new CameraExtra();
        cameraExtra.mWhat = 7;
        cameraExtra.mStatisticFrom = "MAIN_TO_SELFIE";
        // The camera opens first, then the permission helper is told that a camera screen started.
        CameraRouter.startCamera(getActivity(), cameraExtra);
        PermissionUtil.onCameraStart(getActivity());

        // A launch-ad start skips the click statistics and the splash-ad function count, so only
        // user taps are recorded.
        if (!isFromLaunchAd) {
            HomeStatistics.logSelfieClick();
            SplashAdConfig.onHomeFunctionClick(); // 首页相机按钮
        }
    }

    /**
     * 点击大师彩妆按钮
     */
    protected abstract void onSeniorClick();

    protected void setSettingNewVisible(boolean visible) {

    }

    /**
     * 点击试妆间
     */
    protected abstract void onTryonClick();

    public void onTabSelected(boolean reloadHome) {
    }

    protected abstract void onGuideClick();

    public void onHomeIconClick() {
        AccountUtil.startTryMakeup(getActivity());
        PermissionUtil.onActivityStart(getActivity());
        // The statistic source is set after the try-on screen is started.
        AccountUtil.setStatisticFrom("首页点击");
        HomeStatistics.logTryonClick();
    }

    protected abstract void initAirBubbles();

    protected abstract void resetAnimations();

    protected abstract void onAfterViewCreated();

    protected abstract int getBackgroundRes();

    public void reloadHome() {
        // Runs the post-creation hook again and switches the center row to the non-first
        // (two-column) spacing.
        onAfterViewCreated();
        updateIconSpacing(false);

        AccountUtil.reset();
        if (bannerAdapter != null) {
            // Passing null clears the carousel until banners are supplied again.
            bannerAdapter.setBanners(null);
        }

        // 让动画从头开始
        animHelper.reset();
        // The bubble animation restarts from its first frame because reset runs before
        // start(true).
        animHelper.start(true);
        // The preference is refreshed before updateLogoIcon reads it.
        isOverseas = PrivacyPreferences.isOverseas();
        updateLogoIcon(isLogoWhite());
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // Taps within 500 ms of the previous one are dropped before any check or navigation.
        if (isFastClick(500)) {
            return;
        }

        // Each tapped button first needs write-external-storage permission. The result is also
        // stored in the shared static AppVersionUtil.updateFlag. Without the permission, the host
        // activity, cast to MakeupMainActivity, is asked to request it and the tap is dropped.
        AppVersionUtil.updateFlag = ContextCompat.checkSelfPermission(BaseApplication.getApplication(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!AppVersionUtil.updateFlag) {
            ((MakeupMainActivity) getActivity()).requestStoragePermission();
            return;
        }
        // When storage is unavailable, the tap is dropped silently.
        if (!StorageUtil.isAvailable()) {
            return;
        }

        switch (id) {
            case R.id.home_setting_rl:
                openSettings();
                break;

            case R.id.home_icon_selfie_container_rl:
                onSelfieClick();
                break;

            case R.id.home_makeup_senior_fl:
                onSeniorClick();
                break;

            case R.id.home_makeup_tryon_fl:
                onTryonClick();
                break;

            case R.id.home_recommend_guide:
                // The guide button also needs a network connection; without one it shows an error
                // toast instead of animating.
                if (!com.renvozo.library.util.net.NetUtils.isNetworkAvailable(getActivity())) {
                    ToastUtil.show(R.string.error_network);
                    return;
                }
                onGuideClick();
                break;
        }

    }

    public void openSettings() {
        SettingRouter.open(getActivity());

        // Opening settings marks them as clicked, clears the stored "new" flag and hides the
        // badge.
        ModularPreferences.setSettingClicked(true);
        ModularPreferences.setSettingNew(false);
        setSettingNewVisible(false);

        HomeStatistics.logSettingClick();
    }

    protected void openSeniorMakeup() {
        SeniorMakeupRouter.open(getActivity());
        PermissionUtil.onActivityStart(getActivity());

        HomeStatistics.logSeniorClick();
        SplashAdConfig.onHomeFunctionClick(); // 首页大师彩妆
    }

    protected void openSelfishWebPage() {
        // Posting defers the launch until the current message finishes. If the fragment is
        // destroyed first, the pending runnable is removed in onDestroy.
        handler.post(new Runnable() {
            @Override
            public void run() {
                HomeStatistics.logGuideClick();
                final String url = AppEnvironment.isTest() ? "https://staging.web.example/makeup/selfish2017/" : "https://api.web.example/makeup/selfish2017/";
                getActivity().startActivity(MakeupCommonWebViewActivity.createIntent(getActivity(), url));
                PermissionUtil.onActivityStart(getActivity());
            }
        });
    }

    public void resumeBubbleAnim() {
        animHelper.resume();
    }

    private static class LogoBannerClickListener implements BannerAdapter.OnBannerClickListener {
        final HomeBaseFragment fragment;

        LogoBannerClickListener(HomeBaseFragment homeBaseFragment) {
            this.fragment = homeBaseFragment;
        }

        @Override
        public void onBannerClick(Banner banner) {
            // A banner whose bg_color is 2 switches the logo to the white text variant; any other
            // value gives the black one.
            this.fragment.updateLogoIcon(banner.getBg_color() == 2);
        }
    }

    private static class ThirdIconDefaultCallback implements MtbDefaultCallback {
        final HomeBaseFragment fragment;

        ThirdIconDefaultCallback(HomeBaseFragment homeBaseFragment) {
            this.fragment = homeBaseFragment;
        }

        @Override
        public void showDefaultUi(String positionId, boolean isDefaultUi, String dsp, String adSource, int width, int height) {
            // The slot is shown only for a real ad, not the default UI, and the impression is
            // logged only in that case.
            this.fragment.setAdLayoutVisible(this.fragment.adLayout, !isDefaultUi);
            if (!isDefaultUi) {
                AdEventLogger.logAdEvent("home_thirdicon_imp", adSource);
            }
        }
    }

    private static class ThirdIconClickCallback implements MtbClickCallback {
        final HomeBaseFragment fragment;

        ThirdIconClickCallback(HomeBaseFragment homeBaseFragment) {
            this.fragment = homeBaseFragment;
        }

        @Override
        public void onAdClick(String positionId, String eventId, String adSource) {
            // Logs each ad click with the ad's source.
            AdEventLogger.logAdEvent("home_thirdicon_clk", adSource);
        }
    }

    private static class LogoIconSwapListener extends AnimatorListenerAdapter {
        final HomeBaseFragment fragment;
        final int iconRes;

        LogoIconSwapListener(HomeBaseFragment homeBaseFragment, int iconRes) {
            this.fragment = homeBaseFragment;
            this.iconRes = iconRes;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            // When the overlay has faded in fully, the logo itself takes the new icon.
            HomeBaseFragment.getLogoView(this.fragment).setImageResource(this.iconRes);
        }
    }

    private static class LogoAlphaResetListener extends AnimatorListenerAdapter {
        final HomeBaseFragment fragment;

        LogoAlphaResetListener(HomeBaseFragment homeBaseFragment) {
            this.fragment = homeBaseFragment;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            // Hides the overlay and shows the logo fully opaque, so the next cross-fade starts
            // from the same alphas.
            HomeBaseFragment.getLogoFadeView(this.fragment).setAlpha(0.0f);
            HomeBaseFragment.getLogoView(this.fragment).setAlpha(1.0f);
        }
    }
}
