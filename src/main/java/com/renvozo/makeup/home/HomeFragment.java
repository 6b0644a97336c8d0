/*
 * The concrete home screen: a selfie button plus a center row of senior, try-on and guide tabs.
 * Each tap plays a TabAnim or SelfieAnim on an overlay attached to the activity's content frame,
 * and the real action runs from the animation's end listener. The animations are built on the
 * first tap, reused afterwards, and reset through resetAnimations on each resume. The fragment
 * also drives a "home_thirdicon" MixAd: it is preloaded during view setup, the guide icon changes
 * once an ad is cached, and a guide tap shows the cached ad or else opens the guide web page.
 */
package com.renvozo.makeup.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.ad.MixAd;
import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.hwbusinesskit.core.listener.OnAdListener;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.home.util.AirBubblesUtil;
import com.renvozo.makeup.home.util.SelfieAnim;
import com.renvozo.makeup.home.util.TabAnim;
import com.renvozo.makeup.home.widget.HomeTabLayout;
import com.renvozo.makeupcore.modular.preference.ModularPreferences;
import com.renvozo.makeupcore.country.CountryHelper;
import com.renvozo.makeupcore.privacy.PrivacyPreferences;
import com.renvozo.makeupcore.util.PermissionUtil;

public class HomeFragment extends HomeBaseFragment {
    /**
     * Package-private so ThirdAdListener can change the icon when an ad loads.
     */
    HomeTabLayout guideTab;
    MixAd thirdAd;
    private HomeTabLayout seniorTab;
    private HomeTabLayout tryonTab;
    private ImageView settingNewIcon;
    private View animLayout;
    private TabAnim seniorAnim;
    private TabAnim tryonAnim;
    private TabAnim guideAnim;
    private AirBubblesUtil airBubbles;
    private SelfieAnim selfieAnim;

    private void onAdHidden() {
    }

    /**
     * Returns the ad icon only while the MixAd has a cached ad, otherwise the default guide icon.
     */
    final int getGuideIcon() {
        if (thirdAd != null) {
            if (thirdAd.hasCacheAd()) {
                return R.drawable.home_icon_third_ad;
            }
        }
        return R.drawable.home_icon_guide_x2;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_common_fragment;
    }

    @Override
    protected void initSubViews(View rootView) {

        FrameLayout decorContent = (FrameLayout) getActivity().findViewById(android.R.id.content);
        // The overlay is inflated without a parent and added to the activity's content frame, so
        // tab animations can draw above the fragment's own views.
        animLayout = View.inflate(getActivity(), R.layout.home_anim_layout, null);
        decorContent.addView(animLayout);

        seniorTab = (HomeTabLayout) rootView.findViewById(R.id.home_makeup_senior_fl);
        tryonTab = (HomeTabLayout) rootView.findViewById(R.id.home_makeup_tryon_fl);
        guideTab = (HomeTabLayout) rootView.findViewById(R.id.home_recommend_guide);
        settingNewIcon = (ImageView) rootView.findViewById(R.id.home_setting_new_iv);

        // The listener is attached before preload, so a load that finishes quickly still updates
        // the guide icon.
        thirdAd = HWBusinessSDK.getMixAd("home_thirdicon");
        thirdAd.setOnAdListener(new ThirdAdListener(this));
        thirdAd.preload();
    }

    @Override
    protected void setAdLayoutVisible(MtbBaseLayout adLayout, boolean visible) {
        adLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            onAdHidden();
        }
    }

    @Override
    public void updateIconSpacing(boolean isFirst) {
        int hPadding;
        int scrollWidth;
        // First layout, three columns. If dpToPx(8.25f) gives 25 on a 1080 px screen, each slot is
        // (1080 - 50) / 3 = 343 px. Later layout: two columns with 28 dp padding.
        if (isFirst) {
            hPadding = com.renvozo.library.util.display.DisplayUtils.dpToPx(8.25f);
            scrollWidth = (com.renvozo.library.util.device.DeviceUtils.getScreenWidth() - hPadding * 2) / 3;
        } else {
            hPadding = com.renvozo.library.util.display.DisplayUtils.dpToPx(28f);
            scrollWidth = (com.renvozo.library.util.device.DeviceUtils.getScreenWidth() - hPadding * 2) / 2;
        }

        // The non-first layout hides the try-on tab and the left senior spacer, so only two
        // buttons stay in the row.
        tryonTab.setVisibility(isFirst ? View.VISIBLE : View.GONE);
        centerIconContainer.findViewById(R.id.senior_space_left).setVisibility(isFirst ? View.VISIBLE : View.GONE);

        centerIconContainer.setPadding(hPadding, 0, hPadding, 0);
        // Half of the gap a slot leaves around one button. For example, a 343 px slot with a 180
        // px button gives (343 - 180) / 2 = 81 px.
        int spaceWidth = (int) ((scrollWidth - getResources().getDimensionPixelSize(R.dimen.home_main_btn_size)) / 2);
        for (int i = 0; i < centerIconContainer.getChildCount(); i++) {
            View child = centerIconContainer.getChildAt(i);
            if (child instanceof Space) {
                ((Space) (child)).getLayoutParams().width = spaceWidth;
                // These two spacer ids get a single half-gap; every other Space gets twice that,
                // i.e. 162 px in the example above.
                if (child.getId() == R.id.home_tryon_space_left
                        || child.getId() == R.id.home_recommend_space_right) {
                    ((Space) (child)).getLayoutParams().width = spaceWidth;
                } else {
                    ((Space) (child)).getLayoutParams().width = 2 * spaceWidth;
                }
            }
        }
    }

    @Override
    protected boolean isLogoWhite() {
        // This screen always uses the black text logo.
        return false;
    }

    @Override
    public void onSelfieClick() {

        // Built on the first tap from the real button and the overlay's copy views, then reused.
        if (selfieAnim == null) {
            View rooterView = rootView.findViewById(R.id.home_icon_selfie_container_rl);
            View animRoot = animLayout.findViewById(R.id.home_selfie_anim_rl);
            ImageView iconView = (ImageView) animLayout.findViewById(R.id.home_selfie_icon_anim_iv);
            View bgView1 = animLayout.findViewById(R.id.home_selfie_bg_anim_civ);
            View bgView2 = animLayout.findViewById(R.id.home_icon_selfie_bg_anim_iv);
            int homeSelfieBgSize = getResources().getDimensionPixelSize(R.dimen.home_selfie_btn_bg_size);
            int homeSelfieSize = getResources().getDimensionPixelSize(R.dimen.home_selfie_btn_size);
            selfieAnim = new SelfieAnim(animRoot, rooterView, bgView2, iconView, bgView1, homeSelfieBgSize, homeSelfieSize);
            selfieAnim.setListener(new SelfieAnim.Listener() {
                @Override
                public void onAnimEnd() {
                    // The camera opens only when the selfie animation ends, as a user tap, so the
                    // statistics are logged.
                    openSelfieCamera(false);
                }
            });
        }
        selfieAnim.start();
    }

    @Override
    public void onSeniorClick() {
        if (seniorAnim == null) {
            HomeTabLayout seniorAnimIcon = (HomeTabLayout) animLayout.findViewById(R.id.home_tab_anim_senior);
            seniorAnim = new TabAnim(seniorTab, seniorAnimIcon);
            seniorAnim.setListener(new TabAnim.Listener() {
                @Override
                public void onAnimEnd() {
                    // The open is posted rather than called directly, so it runs after the
                    // animation callback returns, and onDestroy can still cancel it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            openSeniorMakeup();
                        }
                    });
                }
            });
        }
        seniorAnim.start();
    }

    @Override
    public void setSettingNewVisible(boolean visible) {
        settingNewIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTryonClick() {
        // Scrolls the row to x = 200 px, then starts the animation 100 ms later so the scroll has
        // time to move the try-on tab.
        centerIconScroll.smoothScrollTo(200, 0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tryonAnim == null) {
                    HomeTabLayout tryonAnimIcon = (HomeTabLayout) animLayout.findViewById(R.id.home_tab_anim_trymakeup);
                    tryonAnim = new TabAnim(tryonTab, tryonAnimIcon);
                    tryonAnim.setListener(new TabAnim.Listener() {
                        @Override
                        public void onAnimEnd() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onHomeIconClick();
                                }
                            });
                        }
                    });
                }
                tryonAnim.start();
            }
        }, 100);
    }

    @Override
    public void onGuideClick() {
        if (guideAnim == null) {
            HomeTabLayout guideAnimIcon = (HomeTabLayout) animLayout.findViewById(R.id.home_tab_anim_guide);
            // The overlay icon is chosen once, when the animation is first built.
            guideAnimIcon.setIconDrawable(getGuideIcon());
            guideAnim = new TabAnim(guideTab, guideAnimIcon);
            guideAnim.setListener(new TabAnim.Listener() {
                @Override
                public void onAnimEnd() {
                    // The fragment may be detached by the time the animation ends; without an
                    // activity nothing is opened.
                    if (getActivity() == null) {
                        return;
                    }
                    // The cache is checked again at the end of the animation, so the ad is shown
                    // only if it is still cached.
                    if (thirdAd != null && thirdAd.hasCacheAd()) {
                        thirdAd.show(getActivity());
                        PermissionUtil.onActivityStart(getActivity());
                    } else {
                        openSelfishWebPage();
                    }
                }
            });
        }
        guideAnim.start();
    }

    @Override
    public void initAirBubbles() {
        // The helper is created once with the application context; bubbles are added on every
        // call.
        if (airBubbles == null) {
            airBubbles = new AirBubblesUtil(MakeupApplication.getApplication());
        }

        RelativeLayout mCenterIconContainer = (RelativeLayout) rootView.findViewById(R.id.home_center_icon_rl);
        RelativeLayout mSelfieIconContainer = (RelativeLayout) rootView.findViewById(R.id.home_icon_selfie_container_rooter_rl);
        View v_selfieAnim = rootView.findViewById(R.id.home_icon_selfie_container_rl);
        View seniorIcon = rootView.findViewById(R.id.home_makeup_senior_fl);
        View tryonIcon = rootView.findViewById(R.id.home_makeup_tryon_fl);
        airBubbles.addBubble(AirBubblesUtil.AirBubble.SELFIE, v_selfieAnim, mSelfieIconContainer);
        airBubbles.addBubble(AirBubblesUtil.AirBubble.V3_SENIOR, seniorIcon, mCenterIconContainer);
        airBubbles.addBubble(AirBubblesUtil.AirBubble.V3_TRY, tryonIcon, mCenterIconContainer);
    }

    @Override
    public void resetAnimations() {

        if (seniorAnim != null) {
            seniorAnim.reset();
        }

        if (tryonAnim != null) {
            tryonAnim.reset();
        }

        if (guideAnim != null) {
            guideAnim.reset();
        }

        if (selfieAnim != null) {
            selfieAnim.reset();
        }
    }

    @Override
    protected void onAfterViewCreated() {
    }

    @Override
    protected int getBackgroundRes() {
        // Asian regions whose country code is in countryCodes get the first background, other
        // Asian regions the second, and all remaining regions the third.
        if (PrivacyPreferences.isAsia()) {//亚洲
            String currentCountryCode = CountryHelper.getCountryInfo().getCountry_code();
            if (countryCodes.contains(currentCountryCode)) {
                return R.drawable.home_bg_top_asia_jp;
            } else {
                return R.drawable.home_bg_top_asia;
            }
        } else {
            return R.drawable.home_bg_top_europe;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, so the animations are already reset when the badge is
        // refreshed.
        refreshSettingNew();
    }

    public void refreshSettingNew() {
        boolean jiaoCaiNew = ModularPreferences.isTutorialNew();
        boolean menhuNew = ModularPreferences.isPortalNew();
        // The badge shows when the tutorial or the portal is new, unless it has been closed.
        boolean isHomeIcon = jiaoCaiNew || menhuNew;
        boolean isSettingNewNeedClose = ModularPreferences.isSettingNewClosed();
        setSettingNewVisible(isHomeIcon && !isSettingNewNeedClose);
    }

    private static class ThirdAdListener extends OnAdListener {
        final HomeFragment fragment;

        ThirdAdListener(HomeFragment homeFragment) {
            this.fragment = homeFragment;
        }

        @Override
        public void onFailed(int errorCode) {
            super.onFailed(errorCode);
        }

        @Override
        public void onLoaded(String adId) {
            super.onLoaded(adId);
            // Once an ad is loaded, getGuideIcon returns the ad icon and the guide tab shows it.
            this.fragment.guideTab.setIconDrawable(this.fragment.getGuideIcon());
        }

        @Override
        public void onShowed(AdData adData) {
            super.onShowed(adData);
            Debug.log("HWBusinessSDK_Tester", "onShowed：" + this.fragment.thirdAd.getCurrentPlatform());
            // Logs the ad as shown, tagged with the platform that served it.
            com.renvozo.makeupbusiness.AdEventLogger.logAdEvent("home_thirdicon_appwall_clk", this.fragment.thirdAd.getCurrentPlatform());
        }
    }
}
