/*
 * Holds the display data for one feed ad: main image, icon, title, description, button text, ad
 * logo bitmap, image aspect ratio, interaction type, and the FeedSdkExecute that registers its
 * views. The builder fills the text and type fields. Ratio, logo, execute and button text are set
 * afterwards through setters, and setting the ratio also picks the button text from app string
 * resources.
 */
package com.renvozo.business.ads.feed.data;

import android.graphics.Bitmap;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.feed.execute.FeedSdkExecute;

/**
 * 广告数据实体类
 */

public class FeedSdkAdData {
    /**
     * The four image and text fields start as empty strings, so unset ones print as '' in
     * toString.
     */
    private String mainImg = ""; // 素材主图
    private String iconImg = ""; // 图标图片
    private String title = ""; // 标题
    private String desc = ""; // 描述
    /**
     * Has no default, so it stays null until setMainImageRatio or setButtonText runs.
     */
    private String buttonText; // 按钮
    private Bitmap adLogo; // 广告角标图片
    /**
     * Stays 0 until setMainImageRatio runs; neither the builder nor the constructor sets it.
     */
    private float mainImageRatio; // 广告图片宽高比
    private int interactionType; // 广告类型
    /**
     * This is the object whose registerViewForInteraction binds the ad's views; the SDK side sets
     * it.
     */
    private FeedSdkExecute execute;

    /**
     * 设置MainImage的宽高比例，并据此设置按钮文案
     *
     * @param mainImageRatio 广告图片比例 主图宽/主图高
     */
    public void setMainImageRatio(float mainImageRatio) {
        this.mainImageRatio = mainImageRatio;
        // An exact float comparison decides the text: 4.0 picks the download-immediately string,
        // while 3.99 or 1.78 pick the details string. It reads resources from the application held
        // by GlobalAdConfig.
        if (mainImageRatio == 4f) {
            setButtonText(GlobalAdConfig.getApplication().getResources().getString(R.string.mtb_btn_download_immediately));
        } else {
            setButtonText(GlobalAdConfig.getApplication().getResources().getString(R.string.mtb_btn_details));
        }
    }

    /**
     * 设置广告的类型
     *
     * @param interactionType 广告类型
     */
    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    /**
     * 设置广告图标
     *
     * @param adLogo 广告图标
     */
    public void setAdLogo(Bitmap adLogo) {
        this.adLogo = adLogo;
    }

    /**
     * sdk层面赋值使用
     *
     * @param execute 对外赋值的接口
     */
    public void setExecute(FeedSdkExecute execute) {
        this.execute = execute;
    }

    /**
     * 目标图片
     *
     * @param mainImg 参数
     */
    public void setMainImg(String mainImg) {
        this.mainImg = mainImg;
    }

    /**
     * 图标图片
     *
     * @param iconImg 参数
     */
    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    /**
     * 标题
     *
     * @param title 参数
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 描述
     *
     * @param desc 参数
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * button
     *
     * @param buttonText 参数
     */
    public void setButtonText(String buttonText) {
        // A later call overrides the text that setMainImageRatio chose, so the order of calls
        // decides which text remains.
        this.buttonText = buttonText;
    }


    @Override
    public String toString() {
        return "FeedSdkAdData{" +
                "mMainImg='" + mainImg + '\'' +
                ", mIconImg='" + iconImg + '\'' +
                ", mTitle='" + title + '\'' +
                ", mDesc='" + desc + '\'' +
                ", mButtonText='" + buttonText + '\'' +
                ", mAdLogo=" + adLogo +
                ", mMainImageRatio=" + mainImageRatio +
                ", mInteractionType=" + interactionType +
                ", mExecute=" + execute +
                '}';
    }

    /**
     * FeedSdkAdData的建造者
     */
    public static class FeedSdkAdDataBuilder {
        /**
         * Only one instance is created, in the constructor; build returns it without copying, so
         * later builder calls change data already returned.
         */
        private FeedSdkAdData data;

        public FeedSdkAdDataBuilder() {
            data = new FeedSdkAdData();
        }

        /**
         * 设置广告的主图
         *
         * @param mainImg 参数
         * @return 建造者本身
         */
        public FeedSdkAdDataBuilder setMainImg(String mainImg) {
            data.setMainImg(mainImg);
            return this;
        }

        /**
         * 设置图标的url
         *
         * @param iconImg 参数
         * @return 建造者本身
         */
        public FeedSdkAdDataBuilder setIconImg(String iconImg) {
            data.setIconImg(iconImg);
            return this;
        }

        /***
         * 设置title
         * @param title title
         * @return 建造者本身
         */
        public FeedSdkAdDataBuilder setTitle(String title) {
            data.setTitle(title);
            return this;
        }

        /**
         * 设置描述
         *
         * @param desc 描述
         * @return 建造者本身
         */
        public FeedSdkAdDataBuilder setDesc(String desc) {
            data.setDesc(desc);
            return this;
        }

        /**
         * 设置广告类型
         *
         * @param interactionType 广告类型
         * @return 建造者本身
         */
        public FeedSdkAdDataBuilder setInteractionType(int interactionType) {
            data.setInteractionType(interactionType);
            return this;
        }

        /**
         * 构建{@link FeedSdkAdData}实例
         *
         * @return 信息封装的data
         */
        public FeedSdkAdData build() {
            return data;
        }
    }
}
