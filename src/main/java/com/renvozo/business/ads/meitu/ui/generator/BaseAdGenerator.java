/*
 * Builds a Meitu-rendered ad inside an MtbBaseLayout by overriding the step hooks of AdGenerator:
 * sizing, background loading, creating a padded container frame, colouring it, generating the
 * content view, binding it and running the adjustment pass. The steps share state through fields:
 * generatorPaddingFrame creates paddingFrame and may set preHeight, initAdBackground may set
 * backgroundCallback, and generatorContentView fills contentView. initPaddingFrameBackground,
 * displayAdView and adjustAdView read paddingFrame, and adjustAdView also reads contentView, so
 * they rely on the earlier steps having run. Results go two ways: onGeneratorSuccess and
 * onGeneratorFail drive the layout's default-UI callback, the ShowStateManager record and the
 * listener. onAdLoadCallbackSuccess and onAdLoadCallbackFail report to the request's load
 * callback.
 */
package com.renvozo.business.ads.meitu.ui.generator;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.binder.AdViewBinder;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.callback.MtbDefaultCallback;
import com.renvozo.business.ads.core.display.adjust.AdjustCallbackManager;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.state.ShowStateManager;
import com.renvozo.business.ads.core.leaks.LeakRecord;
import com.renvozo.business.ads.core.leaks.LeakRecords;
import com.renvozo.business.ads.core.utils.FileCacheUtils;
import com.renvozo.business.ads.core.utils.InstallFilterHelper;
import com.renvozo.business.ads.core.utils.SplashImageHelper;
import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.meitu.MeituRequest;
import com.renvozo.business.ads.meitu.callback.BackgroundLoadCallback;
import com.renvozo.business.ads.meitu.ui.parser.PaddingParser;
import com.renvozo.business.ads.meitu.ui.parser.SizeParser;
import com.renvozo.business.ads.meitu.ui.generator.single.AdjustmentSingleGenerator;
import com.renvozo.business.ads.meitu.ui.generator.single.ContentViewSingleGenerator;
import com.renvozo.business.ads.meitu.ui.widget.PaddingFrameLayout;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.UIUtils;
import com.renvozo.business.ads.utils.lru.loader.ImageLoadCallback;

/**
 * 生成广告的基类：具备生成广告背景、广告文案、适配等基本能力
 */
public abstract class BaseAdGenerator extends AdGenerator {

    private static final String TAG = "BaseAdGenerator";
    /**
     * Copied once when the class is initialised, so later changes to LogUtils.isEnabled do not
     * change it; it gates every log call and every LeakRecord entry here.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * This stays 0 until generatorPaddingFrame sets it, and only some branches there assign it.
     */
    protected int preHeight;
    /**
     * 生成广告文案等的view，用于后续适配使用的view
     */
    protected ViewGroup contentView;
    /**
     * Supplies idea id, position id, load params and LRU type; generatorContentView, adjustAdView
     * and generatorBackground dereference it without a null check, so they need it non-null.
     */
    protected MtbDspRender dspRender;
    /**
     * Source of the DSP class name and the ad-load callback; getDspName and both load-callback
     * helpers tolerate it being null.
     */
    protected MeituRequest kitRequest;
    /**
     * Created by generatorPaddingFrame; initPaddingFrameBackground, displayAdView, adjustAdView
     * and the feedback icon all use it, so that step must come first.
     */
    protected PaddingFrameLayout paddingFrame;
    /**
     * Replaced by a new instance on each generatorContentView call; adjustGenerator below is
     * handled the same way in adjustAdView.
     */
    private ContentViewSingleGenerator contentGenerator;
    private AdjustmentSingleGenerator adjustGenerator;
    /**
     * When non-null, displayAdView binds this instead of paddingFrame; nothing in this class
     * assigns it.
     */
    protected ViewGroup customContainer;

    /**
     * Both arguments are stored as given, without null checks.
     */
    public BaseAdGenerator(MeituRequest kitRequest, MtbDspRender mdsSource) {
        this.kitRequest = kitRequest;
        this.dspRender = mdsSource;
    }

    /**
     * Set only by initAdBackground when the ad contains video; otherwise it keeps its current
     * value and is handed to ContentViewSingleGenerator as is.
     */
    protected BackgroundLoadCallback backgroundCallback;

    /**
     * 获取素材所属平台名称
     */
    public static String getDspName(MeituRequest request) {
        if (DEBUG) {
            LogUtils.d(TAG, "getDspName() called with mKitRequest = [" + request + "]");
        }
        // A null request maps to an empty name rather than an exception.
        if (request == null) {
            return "";
        }
        // 如果是自定义广告
        if ("com.renvozo.business.ads.core.cpm.custom.Custom".equals(request.getDspClassName())) {
            return "custom_mtdz";
        } else if ("com.renvozo.business.ads.meitu.Meitu".equals(request.getDspClassName())) {// 如果是美图广告
            return "meitu";
        } else {// 如果是dsp
            return request.getDspName();
        }
    }

    /**
     * 展示默认ui，并且返回默认ui展示成功事件给DefaultCallback
     */
    private void showSuccessDefaultUi() {
        // The callback lookup gets the Activity only when the context is one, otherwise null.
        MtbDefaultCallback callback = mtbBaseLayout.getDefaultCallback(mtbBaseLayout.getContext() instanceof Activity ? (Activity) mtbBaseLayout.getContext() : null);
        // The layout is made visible before the callback check, so it shows even when no default
        // callback exists.
        if (mtbBaseLayout.getVisibility() != View.VISIBLE) {
            mtbBaseLayout.setVisibility(View.VISIBLE);
        }
        if (callback == null) {
            return;
        }
        String dspName = getDspName(kitRequest);
        if (DEBUG) {
            LogUtils.d(TAG, "onGeneratorSuccess, 美图广告渲染回调 showDefaultUi dspName : " + dspName + " " + "mKitRequest = " + "[" + kitRequest + "]");
        }

        showDefaultUi(callback, dspName);
    }

    private void onAdLoadCallbackSuccess() {
        if (DEBUG) {
            LogUtils.v(TAG, "[generator] onAdLoadCallbackSuccess 回调");
        }
        // Without a request or a load callback, success is only logged, never reported.
        if (kitRequest != null && kitRequest.getAdLoadCallback() != null) {
            if (DEBUG) {
                LogUtils.v(TAG, "[generator] onGeneratorSuccess， 回调getAdLoadCallback().adLoadSuccess");
            }
            kitRequest.getAdLoadCallback().adLoadSuccess();
        } else {
            if (DEBUG) {
                LogUtils.v(TAG, "[generator] onAdLoadCallbackSuccess 回调，但是 mKitRequest is null : " + (kitRequest == null));
            }
        }
    }

    protected void showDefaultUi(MtbDefaultCallback callback, String dspName) {
        // Fallbacks of "" and "-1" keep the callback usable when dspRender is null.
        String ideaId = dspRender != null ? dspRender.getIdeaId() : "";
        String adPositionId = dspRender != null ? dspRender.getAdPositionId() : "-1";
        if (DEBUG) {
            LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), adPositionId, "render_end", GlobalAdConfig.getApplication().getString(R.string.mtb_render_end)));
        }
        // Passes false as the failure flag and preHeight for both heights; preHeight is 0 unless
        // generatorPaddingFrame assigned it. onGeneratorFail passes true with 0 and 0.
        callback.showDefaultUi(adPositionId, false,
                dspName, ideaId, preHeight, preHeight);
    }

    /**
     * 初始化广告尺寸
     */
    @Override
    protected boolean initAdSize() {
        if (DEBUG) {
            LogUtils.d(TAG, "initAdSize() called");
        }
        // No sizing work is done here; the real sizing happens in generatorPaddingFrame.
        return true;
    }

    /**
     * 初始化广告底图
     * 有视频的情况下，广告背景异步生成
     */
    @Override
    protected boolean initAdBackground() {
        if (DEBUG) {
            LogUtils.d(TAG, "initAdBackground() called");
        }
        // With video, loading the background is deferred: the callback is stored and passed to the
        // content generator, and the boolean from generatorBackground is ignored on that path.
        if (AdDataBean.isContainsVideo(adDataBean)) {
            backgroundCallback = new BackgroundLoadCallback() {
                @Override
                public void onLoadBackground() {
                    if (DEBUG) {
                        LogUtils.v(TAG, "asyn generatorBackground");
                    }
                    generatorBackground();
                }
            };
        } else {
            if (DEBUG) {
                LogUtils.v(TAG, "generatorBackground");
            }
            // Without video the background loads synchronously, and a failure reports to both the
            // generator side and the load callback before returning false.
            if (!generatorBackground()) {
                onGeneratorFail();
                onAdLoadCallbackFail();
                return false;
            }
        }

        return true;
    }

    /**
     * 初始化广泛外容器，即初始化paddingFrame参数
     */

    @Override
    protected void generatorPaddingFrame() {
        if (DEBUG) {
            LogUtils.d(TAG, "generatorPaddingFrame() called");
        }
        // Defaults to filling the parent; these values stay when render_info is missing or the
        // preferred size is invalid.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        if (adDataBean != null && adDataBean.render_info != null) {
            PaddingParser paddingParser = PaddingParser.parse(adDataBean.render_info.adjustment_padding);
            int top = paddingParser.getTop();
            // One horizontal value serves as both left and right margin, so horizontal padding is
            // always symmetric.
            int left = paddingParser.getHorizontal();
            int bottom = paddingParser.getBottom();
            int right = paddingParser.getHorizontal();
            if (DEBUG) {
                LogUtils.d(TAG, "[BaseAdGenerator] generatorPaddingFrame(): paddingParser = " + paddingParser);
            }
            params.setMargins(left, top, right, bottom);

            // 自适应高度的广告根据预定尺寸和屏幕的尺寸提前将高度规划出来，使view按照此高度展示
            if (mtbBaseLayout != null && mtbBaseLayout.isAdaptive()) {
                // Clears the base layout's existing children before the adaptive size is planned.
                mtbBaseLayout.removeAllViews();
                String preferred_ad_size = adDataBean.render_info.preferred_ad_size;
                String screenSize = UIUtils.getScreenSizeString(mtbBaseLayout.getContext());
                SizeParser adSizeParser = SizeParser.parse(preferred_ad_size);
                if (DEBUG) {
                    LogUtils.d(TAG, "adDataBean.render_info.preferred_ad_size " + adDataBean.render_info.preferred_ad_size + adSizeParser);
                }
                SizeParser screenSizeParser = SizeParser.parse(screenSize);
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaseAdGenerator] generatorPaddingFrame(): screenSizeParser = " + screenSizeParser);
                }

                // 预设尺寸的宽和高均有效
                if (adSizeParser.getWidth() > 0 && adSizeParser.getHeight() > 0) {

                    //预设的宽度  （比例）
                    int preWidth = adSizeParser.getWidth();


                    // 这里拿到宽高比 p
                    float p = (float) adSizeParser.getHeight() / preWidth;

                    //通过上面的预设宽度和预设屏幕宽度，  计算 实际view的 宽度 / 高度

                    //真正需要展示的宽度 = 屏幕的宽 - （paddingPixel 左 + paddingPixel 右）
                    params.width = screenSizeParser.getWidth() - params.leftMargin - params.rightMargin;
                    // 根据大图的比例，通过view宽度得到高度
                    params.height = Math.round(params.width * p);

                    // 自适应广告通过宽高比*屏幕宽度得到
                    preHeight = Math.round(screenSizeParser.getWidth() * p);
                }
            } else if (mtbBaseLayout != null && mtbBaseLayout.getLayoutParams() != null) {
                // 使用MtbBaseLayout的布局高度
                preHeight = mtbBaseLayout.getLayoutParams().height;
                if (DEBUG) {
                    LogUtils.d(TAG, "not adaptive preHeight:" + preHeight);
                }
            }
        }
        // Always created, even when render_info is null; mtbBaseLayout is dereferenced here with
        // no null check, although the branches above check it.
        paddingFrame = new PaddingFrameLayout(mtbBaseLayout.getContext());
        paddingFrame.setLayoutParams(params);

    }


    /**
     * 设置容器背景色，未配置背景色时使用透明色
     */
    @Override
    protected void initPaddingFrameBackground() {
        if (DEBUG) {
            LogUtils.d(TAG, "initPaddingFrameBackground() called");
        }
        AdDataBean bean = adDataBean;
        PaddingFrameLayout frame = paddingFrame;
        // When render_info is missing, no background colour is set at all, not even transparent.
        if (bean != null && bean.render_info != null) {
            int backgroundColor = UIUtils.parseColorOrDefault(bean.render_info.background_color);
            if (DEBUG) {
                LogUtils.v(TAG, "backgroundColor : " + backgroundColor);
            }
            // A parsed value of -4352 is replaced by transparent; any other value is applied as
            // the frame's colour.
            if (backgroundColor != -4352) {
                if (DEBUG) {
                    LogUtils.v(TAG, "adDataBean.render_info.background_color not empty " + "backgroundColor : " + backgroundColor);
                }
            } else {
                if (DEBUG) {
                    LogUtils.v(TAG, "adDataBean.render_info.background_color is empty Color" + ".TRANSPARENT " + "backgroundColor : " + backgroundColor);
                }
                backgroundColor = Color.TRANSPARENT;
            }
            // Needs paddingFrame from generatorPaddingFrame, or this throws.
            frame.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * 生成广告内容view
     */
    @Override
    protected boolean generatorContentView() {
        if (DEBUG) {
            LogUtils.d(TAG, "generatorContentView() called");
            LogUtils.d(TAG, "MtbBaseLayout.getHeight mAnimator after" + mtbBaseLayout.getHeight());
        }
        contentGenerator = new ContentViewSingleGenerator(kitRequest, dspRender.getAdLoadParams());
        // backgroundCallback is passed along, so for video ads the background is loaded only when
        // the content generator invokes it.
        contentView = contentGenerator.generateView(adDataBean, mtbBaseLayout, backgroundCallback);
        // A null content view counts as a failure of both the generator and the ad load.
        if (contentView == null) {
            onGeneratorFail();
            onAdLoadCallbackFail();
            return false;
        }
        if (DEBUG) {
            LogUtils.i(TAG, "generator onAdjustSuccess， 回调渲染成功 mMtbBaseLayout.getAdConfigId() + " + mtbBaseLayout.getAdConfigId());
        }
        // Success is reported here, as soon as the content exists and before binding or
        // adjustment; the listener is not told yet, since onGeneratorSuccess does not call it and
        // adjustAdView's success path does.
        onGeneratorSuccess();
        onAdLoadCallbackSuccess();
        return true;
    }

    @Override
    protected void displayAdView() {
        if (DEBUG) {
            LogUtils.d(TAG, "displayAdView() called");
        }

        // 优先使用外部指定的容器
        if (customContainer != null) {
            // Whichever container is chosen is bound together with mtbBaseLayout and dspRender
            // through AdViewBinder.
            AdViewBinder.bind(mtbBaseLayout, customContainer, dspRender);

        } else {
            AdViewBinder.bind(mtbBaseLayout, paddingFrame, dspRender);
        }
    }

    @Override
    protected void adjustAdView() {
        if (DEBUG) {
            LogUtils.d(TAG, "adjustAdView() called");
        }
        adjustGenerator = new AdjustmentSingleGenerator(kitRequest, dspRender.getAdLoadParams());

        //进行大图适配
        adjustGenerator.adjust(adDataBean, paddingFrame, contentView, mtbBaseLayout.getAdConfigId(), new AdjustmentSingleGenerator.AdjustmentListener() {
            @Override
            public void onAdjustmentSuccess() {
                if (DEBUG) {
                    LogUtils.i(TAG, "generator adjustment onAdjustSuccess， 适配成功 mMtbBaseLayout.getAdConfigId() + " + mtbBaseLayout.getAdConfigId());
                }

                if (listener != null) {
                    // Here, not in onGeneratorSuccess, the outside listener hears of success.
                    listener.onGeneratorSuccess();
                }

                //回调适配成功，回调
                AdjustCallbackManager.onAdjustComplete(dspRender, false);




                // Reads render_info without a null check, so it assumes the ad data still carries
                // render info after a successful adjustment.
                AdDataBean.FeedBackBean feedBack = adDataBean.render_info.feedback;
                if (feedBack != null && feedBack.display) {
                    //设置反馈机制的容器
                    final ImageView imageView = new ImageView(mtbBaseLayout.getContext());
                    imageView.setImageResource(R.drawable.feed_back);
                    // The feedback icon is 15 dp square and pinned to the right edge of
                    // paddingFrame, on top of the content added earlier.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(UIUtils.dpToPx(mtbBaseLayout.getContext(), 15f), UIUtils.dpToPx(mtbBaseLayout.getContext(), 15f));
                    lp.gravity = Gravity.RIGHT;
                    paddingFrame.addView(imageView, lp);   // 添加到PddingFrameLayout中



                    //反馈机制的设置
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The close click is logged on every tap, whether or not a close
                            // callback exists.
                            AdAnalytics.logAdCloseClick(dspRender.getAdLoadParams(), feedBack.event_id, feedBack.event_type);
                            // The close callback runs, and the ad-close event is logged, only when
                            // the layout has a close callback.
                            if (mtbBaseLayout.getMtbCloseCallback() != null) {
                                mtbBaseLayout.getMtbCloseCallback().onCloseClick(view);
                                if (dspRender != null) {
                                    AdAnalytics.logAdClose(dspRender.getAdLoadParams());
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdjustmentFail() {
                if (DEBUG) {
                    LogUtils.w(TAG, "generator adjustment onAdjustFailed !!! 回调渲染失败 mMtbBaseLayout.getAdConfigId() + " + mtbBaseLayout.getAdConfigId());
                }
                // Reports to the generator side (default UI with failure flag, show state,
                // listener) and to the load callback, then completes the adjustment with the
                // failure flag true.
                onGeneratorFail();
                onAdLoadCallbackFail();
                AdjustCallbackManager.onAdjustComplete(dspRender, true);
            }
        });
    }

    /**
     * 渲染回调成功逻辑：
     * 广告MTB版  渲染成功
     * 如果是屏开广告 渲染成功
     */
    @Override
    protected void onGeneratorSuccess() {
        if (DEBUG) LogUtils.d(TAG, "onGeneratorSuccess");
        // Shows the default UI in its success form with preHeight as the height.
        showSuccessDefaultUi();

        if (DEBUG) {
            LogUtils.d(TAG, "onGeneratorSuccess, 美图广告渲染回调，" + " mMtbDspRender : " + dspRender
                    + "\n" + " params : " + (dspRender == null ? "null" : dspRender.getAdLoadParams()));
        }
        // 如果是屏开广告 渲染成功
        if (dspRender != null && dspRender.getAdLoadParams() != null && InstallFilterHelper.isFiltered(dspRender.getAdLoadParams().getAdPositionId())) {
            if (DEBUG) {
                LogUtils.d(TAG, "onGeneratorSuccess, 美图广告渲染回调，" + " 开屏展示成功，记录 recordShowSuccess(true)");
            }
            ShowStateManager.getInstance().recordShowSuccess(true);
        }
    }

    @Override
    protected void onGeneratorFail() {
        if (DEBUG) LogUtils.d(TAG, "onGeneratorFail");
        // Reached from initAdBackground, generatorContentView and a failed adjustment; it resolves
        // the callback the same way as showSuccessDefaultUi but does not change the layout's
        // visibility.
        MtbDefaultCallback callback = mtbBaseLayout.getDefaultCallback(mtbBaseLayout.getContext() instanceof Activity ? (Activity) mtbBaseLayout.getContext() : null);
        if (callback != null) {
            String dspName = getDspName(kitRequest);
            String ideaId = dspRender != null ? dspRender.getIdeaId() : "";
            String adPositionId = dspRender != null ? dspRender.getAdPositionId() : "-1";
            if (DEBUG) {
                LogUtils.d(TAG, "onGeneratorFailure adPositionId = [" + adPositionId + "] ideaId = [" + ideaId + "] dspName = [" + dspName + "]");
            }
            if (DEBUG) {
                LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), adPositionId, "render_end", GlobalAdConfig.getApplication().getString(R.string.mtb_render_end)));
            }
            // Failure variant: flag true and both heights 0, whatever preHeight holds.
            callback.showDefaultUi(adPositionId, true, dspName, ideaId, 0, 0);
        }
        if (DEBUG) {
            LogUtils.d(TAG, "onGeneratorFail, 美图广告渲染回调，" + " mMtbDspRender : " + dspRender
                    + "\n" + " params : " + (dspRender == null ? "null" : dspRender.getAdLoadParams()));
        }
        if (dspRender != null && dspRender.getAdLoadParams() != null && InstallFilterHelper.isFiltered(dspRender.getAdLoadParams().getAdPositionId())) {
            if (DEBUG) {
                LogUtils.d(TAG, "onGeneratorFail, 美图广告渲染回调，" + " 开屏展示失败，记录 recordShowSuccess(false)");
            }
            // Mirrors onGeneratorSuccess, recording false for the same filtered positions.
            ShowStateManager.getInstance().recordShowSuccess(false);
        }

        if (listener != null) {
            // Unlike success, failure is forwarded to the listener directly from this method.
            listener.onGeneratorFail();
        }
    }

    /**
     * 加载大图背景
     */
    protected boolean generatorBackground() {
        if (DEBUG) {
            LogUtils.d(TAG, "generatorBackground");
        }
        // A missing background is not an error: the method returns true and leaves the container
        // without a background.
        if (adDataBean == null || adDataBean.render_info == null || TextUtils.isEmpty(adDataBean.render_info.background)) {
            if (DEBUG) {
                LogUtils.d(TAG, "generatorBackground " + "没有background信息, 不设置容器背景");
            }
            return true;
        }

        if (DEBUG) {
            LogUtils.d(TAG, "start to set background");
        }

        //加载长图
        String backgroundUrl = adDataBean.render_info.background;
        //在高级屏开缓存中找
        Drawable drawable = SplashImageHelper.getInstance().get(backgroundUrl);

        if (drawable != null) {
            //通过屏开缓存,找到了
            mtbBaseLayout.setBackgroundDrawable(drawable);
            // Removed after use, so each cached drawable serves one render and any later call for
            // the same URL goes to the disk cache.
            SplashImageHelper.getInstance().remove(backgroundUrl);
        } else {
            //高级屏开缓存找不到，去本地找
            boolean cacheExist = FileCacheUtils.fileExistInDiskCache(backgroundUrl, dspRender.getLruType());
            // An uncached image is logged as failure 41003 and fails the step without attempting a
            // download.
            if (!cacheExist) {
                AdAnalytics.logAdFailed(dspRender.getAdLoadParams(), 41003);
                if (DEBUG) {
                    LogUtils.d(TAG, "generatorBackground error，resource was not cached :" + backgroundUrl);
                }
                return false;
            }
            if (DEBUG) {
                LogUtils.d(TAG, "generatorBackground 加载图片渲染背景");
            }
            //开始加载图片背景
            boolean isSuccess = FileCacheUtils.loadImageFromDiskCache(mtbBaseLayout, backgroundUrl, dspRender.getLruType(), false, true, new ImageLoadCallback() {
                @Override
                public void onError(Throwable throwable, String url) {
                    AdAnalytics.logAdFailed(dspRender.getAdLoadParams(), 41003);
                }
            });
            if (DEBUG) {
                LogUtils.d(TAG, "generatorBackground isSuccess:" + isSuccess + ",backgroundUrl:" + backgroundUrl);
            }
            return isSuccess;
        }
        return true;
    }

    /**
     * Mirrors onAdLoadCallbackSuccess for the failure path.
     */
    protected void onAdLoadCallbackFail() {
        if (DEBUG) {
            LogUtils.i(TAG, "[generator] onAdLoadCallbackFail 回调");
        }
        if (kitRequest != null && kitRequest.getAdLoadCallback() != null) {
            if (DEBUG) {
                LogUtils.i(TAG, "[generator] onGeneratorFail， 回调getAdLoadCallback().adLoadFail");
            }
            // Stays null when there is no layout, so adLoadFail can get a null message.
            String errorMsg = null;
            if (mtbBaseLayout != null) {
                errorMsg = UIUtils.getStringOrEmpty(mtbBaseLayout.getContext(), R.string.mtb_request_fail);
            }
            // Always reports error code 0; only the message varies.
            kitRequest.getAdLoadCallback().adLoadFail(0, errorMsg);
        } else {
            if (DEBUG) {
                LogUtils.i(TAG, "[generator] onAdLoadCallbackFail 回调，但是 mKitRequest is null : " + (kitRequest == null));
            }
        }
    }
}
