package com.renvozo.makeup.home;

import com.renvozo.makeup.home.adapter.BannerAdapter;
import com.renvozo.makeupcore.bean.Banner;

class HomeBaseFragment$1 implements BannerAdapter.OnBannerClickListener {
    final /* synthetic */ HomeBaseFragment val$fragment;

    HomeBaseFragment$1(HomeBaseFragment homeBaseFragment) {
        this.val$fragment = homeBaseFragment;
    }

    @Override
    public void onBannerClick(Banner banner) {
        // A banner background color of 2 selects the white logo; any other value selects the black
        // one.
        this.val$fragment.updateLogoIcon(banner.getBg_color() == 2);
    }
}
