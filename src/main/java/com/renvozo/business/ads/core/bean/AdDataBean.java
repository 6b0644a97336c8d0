/*
 * Holds one ad's payload as parsed from the server: ids, report info, an event type, and render
 * info whose elements describe each video, image, text, button, hotspot or download piece. The
 * static helpers scan render_info.elements for the first video element. urlTotal counts the
 * resource URLs a load must fetch. event_type decides cache handling through isNeedDelete and
 * isSaveOrReplace. The nested beans mirror the response layout, and many string fields default to
 * empty rather than null.
 */
package com.renvozo.business.ads.core.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告结构解析
 *
 */
public class AdDataBean extends BaseBean {
    private static final long serialVersionUID = 468675439558206563L;

    /**
     * These values are compared against ElementsBean.element_type. In this class only the video
     * value is checked.
     */
    public static final int ELEMENT_RES_TYPE_VIDEO = 1;
    public static final int ELEMENT_RES_TYPE_IMAGE = 2;
    public static final int ELEMENT_RES_TYPE_TEXT = 3;
    public static final int ELEMENT_RES_TYPE_BUTTON = 4;
    public static final int ELEMENT_RES_TYPE_HOTSPOT = 5; // 热区
    public static final int ELEMENT_RES_TYPE_DOWNLOAD_STYLE = 6; // 下载类型
    public int ad_imp_type;
    public ReportInfoBean report_info;
    public String ad_id;
    public String idea_id;
    public int event_type;
    public RenderInfoBean render_info;
    public String pass_through_param;
    public boolean isAsync;
    public int retryConut = 0;
    public boolean isPreload;
    /**
     * -1 means no duration has been set.
     */
    public int duration = -1;

    public List<String> webview_resource;

    public static class RenderInfoBean extends BaseBean {
        private static final long serialVersionUID = 457150805450739464L;
        public static final int BUTTON_NORMAL = 0;
        public static final int BUTTON_HALF_ROUND = 1;

        public String adjustment_padding = "";
        public FeedBackBean feedback;
        public int adjustment_style;
        public String preferred_ad_size = "";
        public String content_base_size = "";
        public String background_color;
        /**
         * -1 means no color index has been given.
         */
        public int color_index = -1;
        public List<String> tracking_url;
        public String background = "";
        public String clip_area;
        public ClipAreaBean clipAreaBean;
        /**
         * The list starts empty, but the field is public and can be replaced, which is why each
         * scan below still checks elements for null.
         */
        public List<ElementsBean> elements = new ArrayList<>();
    }

    public static class FeedBackBean extends BaseBean {
        public boolean display;
        public String event_type;
        public String event_id;
    }

    public static class ElementsBean extends BaseBean {
        private static final long serialVersionUID = 7160267683745027821L;
        public static final int ASSET_TYPE_TITLE = 3;
        public static final int ASSET_TYPE_TEXT = 4;
        public static final int ASSET_TYPE_BUTTON = 5;
        public static final int ASSET_TYPE_AD = 6;

        public int element_type;
        public int asset_type;
        public String position = "";
        public String resource = "";             //该元素的URL地址
        public String link_instructions = "";     //该元素的点击跳转的指令
        public List<String> click_tracking_url;   //该元素的点击上报监控串
        public String text_color;  //文字颜色
        public int font_size;
        public String background_color;
        public String text;
        public int button_type;
        public boolean is_download;
        public int download_type;
        public String video_first_img;
        public String highlight_img;
        public String bg_img;

    }

    ///////////////////////////////////////////////////////////////////////////
    // 获取视频地址
    ///////////////////////////////////////////////////////////////////////////

    public static String getVideoUrl(AdDataBean adDataBean) {
        // Stays null when the bean, its render info or its element list is missing, or when no
        // element is a video.
        String videoUrl = null;

        if (adDataBean != null && adDataBean.render_info != null && adDataBean.render_info.elements != null) {
            for (ElementsBean element : adDataBean.render_info.elements) {
                if (element != null) {
                    // The first video element wins and its resource is returned as is, with no
                    // emptiness check. Null elements are skipped rather than ending the scan.
                    if (element.element_type == ELEMENT_RES_TYPE_VIDEO) {
                        videoUrl = element.resource;
                        return videoUrl;
                    }
                }
            }
        }

        return videoUrl;
    }

    /**
     * 判断广告数据中是否包含有{@link #ELEMENT_RES_TYPE_VIDEO}元素.
     *
     * @param adDataBean 广告数据
     * @return true，如果广告里面有{@link #ELEMENT_RES_TYPE_VIDEO}的元素.
     */
    public static boolean isContainsVideo(AdDataBean adDataBean) {
        // Uses the same null guards and first-match scan as getVideoUrl, but reports only whether
        // a match exists.
        if (adDataBean != null && adDataBean.render_info != null && adDataBean.render_info.elements != null) {
            for (ElementsBean element : adDataBean.render_info.elements) {
                if (element != null) {
                    if (element.element_type == ELEMENT_RES_TYPE_VIDEO) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public String toString() {
        // Only some fields are printed. pass_through_param, event_type, retryConut, isPreload and
        // webview_resource are left out.
        return "AdDataBean{" +
                "ad_imp_type=" + ad_imp_type +
                ", report_info=" + report_info +
                ", ad_id=" + ad_id +
                ", idea_id=" + idea_id +
                ", render_info=" + render_info +
                ", isAsync=" + isAsync +
                ", duration=" + duration +
                '}';
    }

    /**
     * event_type 3 is the delete case.
     */
    public boolean isNeedDelete() {
        return this.event_type == 3;
    }

    /**
     * Types 1 and 2 both count as save-or-replace. Any value other than 1, 2 or 3 is neither a
     * save nor a delete.
     */
    public boolean isSaveOrReplace() {
        return this.event_type == 1
                || this.event_type == 2;
    }

    /**
     * 获取需要加载的总url数量
     */
    public int urlTotal() {
        // With no render info there is nothing to load, so the count is 0.
        if (render_info == null) {
            return 0;
        }
        int totalCount = 0;
        // A non-empty background adds one URL before the elements are counted.
        if (!TextUtils.isEmpty(render_info.background)) {
            totalCount++;
        }
        List<ElementsBean> elements = render_info.elements;
        if (elements == null) {
            return totalCount;
        }
        // Each non-null element adds up to three URLs: one each for a non-empty bg_img,
        // highlight_img and resource. For example, a background plus one video element with a
        // resource and a video_first_img gives 2, because video_first_img is not counted.
        for (ElementsBean element : elements) {
            if (element != null) {
                if (!TextUtils.isEmpty(element.bg_img)) {
                    totalCount++;
                }
                if (!TextUtils.isEmpty(element.highlight_img)) {
                    totalCount++;
                }
                if (!TextUtils.isEmpty(element.resource)) {
                    totalCount++;
                }
            }
        }
        return totalCount;
    }
}
