/*
 * Builds the view for a single ad. generateView creates a SingleMediaViewGroup bound to the
 * hosting Activity and sizes it from content_base_size with the clip bleed removed. It then asks a
 * Director matching each element's type to build that element's child. A null element list, a null
 * element or any Director returning false clears both the media group and the container, flags the
 * container as recently failed, reports code 204 to the load callback and returns null. On success
 * the flag is cleared, the video is started if the ad activity is already launched, and the group
 * is returned.
 */
package com.renvozo.business.ads.meitu.ui.generator.single;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ClipAreaBean;
import com.renvozo.business.ads.core.callback.AdLoadCallback;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.core.view.ShareDialog;
import com.renvozo.business.ads.meitu.MeituRequest;
import com.renvozo.business.ads.meitu.callback.BackgroundLoadCallback;
import com.renvozo.business.ads.meitu.ui.parser.SizeParser;
import com.renvozo.business.ads.meitu.ui.generator.builder.AdBuilderParams;
import com.renvozo.business.ads.meitu.ui.generator.builder.Director;
import com.renvozo.business.ads.meitu.ui.widget.SingleMediaViewGroup;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.UIUtils;

import java.util.List;

/**
 * 生成广告内容view
 */

public final class ContentViewSingleGenerator {

    private static final boolean DEBUG = LogUtils.DEBUG;
    private MeituRequest adRequest;
    /**
     * Passed to every element builder, so all child views report against the same load parameters.
     */
    private final SyncLoadParams syncLoadParams;

    public ContentViewSingleGenerator(MeituRequest adRequest, SyncLoadParams syncLoadParams) {
        this.adRequest = adRequest;
        this.syncLoadParams = syncLoadParams;
    }

    /**
     * 设置自适应的大小
     * 如果返回值中没有尺寸或尺寸格式错误,返回false
     */
    private boolean setElementContentBaseSize(AdDataBean adDataBean, ViewGroup contentView) {
        if (DEBUG) { LogUtils.info("MtbAdContentViewSingleGenerator", "set element content size"); }
        // 如果后台返回content_base_size的字段,会设置content_base_size:
        if (!TextUtils.isEmpty(adDataBean.render_info.content_base_size)) {
            // When either parsed side is 0 or less, the method returns false before any layout
            // params are set, so the view keeps its default size.
            SizeParser size = SizeParser.parse(adDataBean.render_info.content_base_size);
            if (size.getWidth() <= 0 || size.getHeight() <= 0) {
                if (DEBUG) { LogUtils.info("MtbAdContentViewSingleGenerator", "content_base_size format error!"); }
                return false;
            }

            if (DEBUG) { LogUtils.info("MtbAdContentViewSingleGenerator", "content_base_size dp size(w*h):" + adDataBean.render_info.content_base_size); }
            if (DEBUG) { LogUtils.info("MtbAdContentViewSingleGenerator", "content_base_size px size(w*h):" + size.getWidth() + "" + size.getHeight()); }
            int contentBaseWidth = size.getWidth();
            int contentBaseHeight = size.getHeight();
            if (DEBUG) { LogUtils.info("MtbAdContentViewSingleGenerator", "content_base_size px , \nwidth : " + contentBaseWidth + "\nheight : " + contentBaseHeight); }
            // 如果裁剪区域不为空，需要剪掉顶部和底部的出血区域
            if (!TextUtils.isEmpty(adDataBean.render_info.clip_area)) {
                // The parts are read in the order top, left, bottom, right. Any count other than 4
                // silently skips clipping, so the full base height is kept and clipAreaBean is
                // left unchanged.
                String[] clipAreaArr = adDataBean.render_info.clip_area.split(",");
                if (clipAreaArr.length == 4) {
                    if (DEBUG) {
                        LogUtils.info("MtbAdContentViewSingleGenerator",
                                "setElementContentBaseSize clipAreaArr数组正确 ，裁剪不为空，render_info.clip_area : " + adDataBean.render_info.clip_area + "\nlength : " + adDataBean.render_info.clip_area.length());
                    }
                    int clipTop = UIUtils.dpStringToPx(contentView.getContext(), clipAreaArr[0]);
                    int clipLeft = UIUtils.dpStringToPx(contentView.getContext(), clipAreaArr[1]);
                    // For example, if clipTop and clipBottom come out as 60 and 90 px, a 1920 px
                    // base height becomes 1920 - 60 - 90 = 1770 px. The left and right values are
                    // only recorded and never change the width.
                    int clipBottom = UIUtils.dpStringToPx(contentView.getContext(), clipAreaArr[2]);
                    int clipRight = UIUtils.dpStringToPx(contentView.getContext(), clipAreaArr[3]);
                    if (DEBUG) { LogUtils.info("MtbAdContentViewSingleGenerator", "setElementContentBaseSize clipAreaArr数组正确 \nclipTop : " + clipTop + "\nclipLeft : " + clipLeft + "\nclipBottom : " + clipBottom + "\nclipRight : " + clipRight); }
                    // 记录裁剪区域
                    adDataBean.render_info.clipAreaBean = new ClipAreaBean(clipTop, clipLeft, clipBottom, clipRight);
                    // 只有高度有变化, 宽度不变
                    contentBaseHeight = contentBaseHeight - clipTop - clipBottom;
                    if (DEBUG) {
                        LogUtils.info("MtbAdContentViewSingleGenerator", "setElementContentBaseSize clipAreaArr数组正确 裁剪后的 content_base_Size height : " + contentBaseHeight);
                    }
                }
            } else {
                if (DEBUG) {
                    LogUtils.info("MtbAdContentViewSingleGenerator", "setElementContentBaseSize clipAreaArr裁剪对象为空");
                }
            }
            // The size is applied as FrameLayout params, replacing any params the view had before.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(contentBaseWidth, contentBaseHeight);
            contentView.setLayoutParams(layoutParams);
            return true;
        }
        // Also returns false when content_base_size is empty; in that case no clip area is
        // recorded either.
        return false;
    }

    /**
     * 根据DataBean，创建用户自定义View
     * 根据AdDataBean的ElementsBean List来创建相应的View
     *
     * @param adDataBean {@link AdDataBean}
     * @param asynGeneratorBgCallback 背景预加载回调
     * @return {@link SingleMediaViewGroup}
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public ViewGroup generateView(AdDataBean adDataBean, MtbBaseLayout adContainer, BackgroundLoadCallback asynGeneratorBgCallback) {
        if (DEBUG) {
            LogUtils.info("MtbAdContentViewSingleGenerator", "generateNativeViewDynamic() called with: adDataBean = [" + adDataBean + "], adContainer = [" + adContainer + "], asynGeneratorBgCallback = [" + asynGeneratorBgCallback + "]");
        }
        Activity context;
        try {
            // A context that is not an Activity throws ClassCastException, and a null container
            // throws NullPointerException. Both are caught and return null without calling the
            // load callback or setting the failure flag.
            context = (Activity) adContainer.getContext();
        } catch (Exception e) {
            LogUtils.printException(e);
            if (DEBUG) {
                LogUtils.warn("MtbAdContentViewSingleGenerator", "context null or context is not an activity");
            }
            return null;
        }
        // The group is bound to the request, ad data, share dialog and the container's click
        // callback before any element is built, so each Director receives a fully set-up group
        // through params.
        SingleMediaViewGroup adMediaViewGroup = new SingleMediaViewGroup(context);
        ShareDialog shareDialogUtil = new ShareDialog(context);
        adMediaViewGroup.setMtbShareDialogUtil(shareDialogUtil);
        adMediaViewGroup.bindAdData(adRequest, adDataBean, syncLoadParams);
        adMediaViewGroup.setClickCallback(adContainer.getClickCallback());
        // 如果后台返回content_base_size的字段,会设置content_base_size，elementsBean就算为空,也是可以设置ContentBaseSize大小的。
        boolean withContentBaseSize = setElementContentBaseSize(adDataBean, adMediaViewGroup);
        List<AdDataBean.ElementsBean> elements = adDataBean.render_info.elements;
        boolean result = true;
        // Only a null list is a failure. An empty list leaves result true and yields an ad view
        // with no children.
        if (elements == null) {
            if (DEBUG) {
                LogUtils.info("MtbAdContentViewSingleGenerator", "ad view generation error,did not begin to render");
            }
            result = false;
        } else {
            //手动计时
            long currentTime = System.currentTimeMillis();
            // The loop condition stops at the first element whose Director returns false, so later
            // elements are never built.
            for (int i = 0; i < elements.size() && result; i++) {
                AdDataBean.ElementsBean elementsBean = elements.get(i);
                if (elementsBean != null) {
                    AdBuilderParams params = new AdBuilderParams.Builder()
                            .setMediaViewGroup(adMediaViewGroup)
                            .setElementBean(elementsBean)
                            .setAdData(adDataBean)
                            .setContainer(adContainer)
                            .setAdRequest(adRequest)
                            .setSyncLoadParams(syncLoadParams)
                            .setBackgroundCallback(asynGeneratorBgCallback)
                            .build();

                    // Type 1 is video, 2 is image, 3 is text, 4 is button, 5 is hotspot and 6 is
                    // progress-bar shade. Any other type is skipped with result still true, so
                    // unknown elements do not fail the ad.
                    switch (elementsBean.element_type) {
                        case 1:
                            /*视频元素*/
                            if (DEBUG) {
                                LogUtils.info("MtbAdContentViewSingleGenerator", "element_type is ELEMENT_RES_TYPE_VIDEO");
                            }
                            result = Director.VideoDirector.direct(params);
                            break;
                        case 3:
                            /*文本元素*/
                            if (DEBUG) {
                                LogUtils.info("MtbAdContentViewSingleGenerator", "element_type is ELEMENT_RES_TYPE_TEXT");
                            }
                            result = Director.TextDirector.direct(params);
                            break;
                        case 2:
                            /*图片元素*/
                            if (DEBUG) {
                                LogUtils.info("MtbAdContentViewSingleGenerator", "element_type is ELEMENT_RES_TYPE_IMAGE, elementBean：" + elementsBean.toString());
                            }
                            /*图片格式GIF和其他静态图片*/
                            if (elementsBean.resource.toLowerCase().contains(".gif")) {
                                result = Director.GifImageDirector.direct(params);
                            } else {
                                result = Director.ImageDirector.direct(params);
                            }
                            break;
                        case 4:
                            /*Button type */
                            if (DEBUG) {
                                LogUtils.info("MtbAdContentViewSingleGenerator", "element_type is ELEMENT_RES_TYPE_BUTTON, is_download = [" + elementsBean.is_download + "]");
                            }
                            // A download button gets a progress-bar view in place of a plain
                            // button.
                            if (elementsBean.is_download) {
                                result = Director.ProgressBarDirector.direct(params);
                            } else {
                                result = Director.ButtonDirector.direct(params);
                            }
                            break;
                        case 5:
                            /*hotspot type */
                            if (DEBUG) {
                                LogUtils.info("MtbAdContentViewSingleGenerator", "element_type is ELEMENT_RES_TYPE_HOTSPOT");
                            }
                            result = Director.HotspotDirector.direct(params);
                            break;
                        case 6:
                            /*进度条阴影*/
                            result = Director.ProgressBarShadeDirector.direct(params);
                            break;
                        default:
                            if (DEBUG) {
                                LogUtils.info("MtbAdContentViewSingleGenerator", "Unknown element type");
                            }
                            break;
                    }

                } else {
                    // The break ends the loop at once; result false alone would also stop it.
                    result = false;
                    if (DEBUG) {
                        LogUtils.info("MtbAdContentViewSingleGenerator", "generateNativeViewDynamic() called with elementBean == null break");
                    }
                    break;
                }
            }
            if (DEBUG) { LogUtils.info("MtbAdContentViewSingleGenerator", "create child view total time = " + (System.currentTimeMillis() - currentTime)); }
        }

        if (DEBUG) { LogUtils.info("MtbAdContentViewSingleGenerator", "element view create :" + result); }

        // The callback is read once and is used only on the failure path below.
        AdLoadCallback callback = adRequest.getAdLoadCallback();

        // Both groups are emptied so that no partly built ad stays on screen.
        if (!result) {
            if (DEBUG) {
                LogUtils.info("MtbAdContentViewSingleGenerator", "one element load fail,remove all view,and render fail");
            }
            //清理下所有的子view
            adMediaViewGroup.removeAllViews();
            adContainer.removeAllViews();
            // 渲染失败，设置标志位
            adContainer.setRecentRenderFailed(true);
            // The fail callback needs the Application to look up its message string. If either the
            // callback or the Application is null, the failure is silent apart from the flag, and
            // null is still returned.
            final Application application = GlobalAdConfig.getApplication();
            if (callback != null && application != null) {
                if (DEBUG) {
                    LogUtils.info("MtbAdContentViewSingleGenerator", "generateNativeViewDynamic onAdLoadFail");
                }
                callback.adLoadFail(204,
                        UIUtils.getStringOrEmpty(application, R.string.mtb_request_fail));
            }
            return null;
        }

        // 如果Element创建都成功了，则重置此标志
        adContainer.setRecentRenderFailed(false);

        // 如果广告页面已启动，则执行start操作
        if (StartupAdClient.getInstance().isLaunchedAdActivity() && adMediaViewGroup.getAdMediaView() != null) {
            // The video is started here only when the ad activity has already launched, so that
            // playback begins as soon as the view exists.
            PlayerBaseView videoView = adMediaViewGroup.getAdMediaView();
            if (DEBUG) { LogUtils.info("MtbAdContentViewSingleGenerator", "[PlayerTest] Start the video when created!"); }
            videoView.start();
        }
        if (DEBUG) {
            LogUtils.info("MtbAdContentViewSingleGenerator", "generateNativeViewDynamic end render");
        }
        // The returned group is not yet attached to adContainer here; the caller decides where to
        // place it.
        return adMediaViewGroup;
    }
}
