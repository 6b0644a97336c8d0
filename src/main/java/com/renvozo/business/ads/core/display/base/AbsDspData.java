package com.renvozo.business.ads.core.display.base;

import android.graphics.Bitmap;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.presenter.DspData;
import com.renvozo.business.ads.core.dsp.MtbDspRender;

/**
 * Dsp 数据的基类 <br/>
 */
public abstract class AbsDspData implements DspData {

    protected MtbDspRender mDspRender;

    @Override
    public int getAdjustType() {
        // 0 matches no case in AdjustStrategyFactory, so data that does not override this gets
        // FallbackDisplayStrategy.
        return 0;
    }

    /**
     * @return 返回当前广告对象是否是下载类广告
     */
    public boolean isDownloadApp() {
        return false;
    }

    /**
     * @return 按钮文案, 根据是否为下载类广告从 GlobalAdConfig.getApplication() 的资源中读取
     */
    public String getButtonText() {
        // With the default isDownloadApp() of false, this returns the details text. The application
        // in GlobalAdConfig must already be set.
        return GlobalAdConfig.getApplication()
                             .getResources()
                             .getString(isDownloadApp() ? R.string.mtb_btn_download_immediately :
                                 R.string.mtb_btn_details)
            ;
    }

    @Override
    public boolean hasAdLogo() {
        // With these defaults, AbsPresenter.setAdLogo() hides the logo view.
        return false;
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public int getAdLogoHeight() {
        return 0;
    }

    @Override
    public int getAdLogoWidth() {
        return 0;
    }

    @Override
    public MtbDspRender getDspRender() {
        return mDspRender;
    }
}
