/*
 * Turns raw touches on an ad view into ad clicks with their report data. ACTION_DOWN records the
 * screen position, fills reportParams with the click coordinate and ad area, and loads the
 * highlight image if it is cached. ACTION_MOVE past the touch slop returns false. ACTION_UP loads
 * the background image and, for a short tap that passes the debounce, rewrites the link macros,
 * offers the click to the AdClickListener, falls back to AdEventHandler.handleClick unless the
 * request type is "2", and reports the click tracking URL. The down position, reportParams and
 * mtbBaseLocation carry state from DOWN to UP.
 */
package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.analytics.LinkInstructionsHelper;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.utils.FileCacheUtils;
import com.renvozo.business.ads.meitu.MeituRequest;
import com.renvozo.business.ads.meitu.report.tracking.AdReporter;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.UIUtils;
import com.renvozo.business.ads.utils.lru.LruImageLoader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * MTB 广告的点击事件处理
 */
public final class EntranceAdViewTouchListener implements View.OnTouchListener {
    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final String TAG   = "EntranceAdViewTouchListener";
    /**
     * Taken from adChildView in the constructor and passed to the click listener.
     */
    private              Context context;

    private MeituRequest mtbAdRequest;

    private AdDataBean adDataBean;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, truncated to whole pixels before being
     * stored. MOVE and UP measure their distance from this point.
     */
    private float downX, downY;
    private Uri                  instructionsUri;
    private View                 adChildView;
    /**
     * Holds the "WxH" split of render_info.content_base_size.
     */
    private String[]             contentSize;
    /**
     * 0. 标准宽度
     * 1. 标准高度
     * 2. 标准宽度换算后的像素值
     * 3. 标准高度换算后的像素值
     * 4. down事件的x
     * 5. down事件的y
     * 6. up事件的x
     * 7. up事件的y
     */
    private int[]                mtbBaseLocation = new int[8];
    /**
     * Ad offset in pixels, parsed from elementsBean.position as "x,y" in dp. Both slots are -1
     * when parsing fails, and the GDT branches treat -1 as unknown.
     */
    private int[]                adPosition      = new int[2];
    private AdDataBean.ElementsBean elementsBean;
    /**
     * Time of the last UP within the slop, set whether or not that tap was accepted. It starts at
     * 0, so the first tap always passes the 1000 ms check.
     */
    private long                    lastClickTime = 0;

    /**
     * System touch slop in pixels for this context. A release farther than this from the down
     * point is not a click.
     */
    private final int touchSlop;
    /**
     * One map is reused for every gesture. Each DOWN overwrites click_coordinate and ad_area, and
     * the same instance goes to the listener and to AdEventHandler.
     */
    private       Map<String, String> reportParams = new HashMap<>();

    /**
     * Result of the most recent onAdClick call. It is only updated when a listener is set, so with
     * no listener an earlier result (initially false) decides whether the built-in handling runs.
     */
    private boolean handledByListener = false;
    /**
     * Set when the DSP name is "mt_gdt". It turns on recording of click positions into
     * mtbBaseLocation slots 4 to 7 and the macro replacement that uses them.
     */
    private boolean isGdt;

    public interface AdClickListener {
        /**
         * @param uri 点击的跳转地址
         * @param view 被点击的view
         * @param reportParams 前面已经解析好的参数
         * @return true表示这个点击事件已经被外层容器消费掉了,false表示没有被消费掉
         */
        boolean onAdClick(Context context, Uri uri, View view, Map<String, String> reportParams);
    }

    private AdClickListener onAdClickListener;

    public void setOnAdClickListener(AdClickListener onAdClickListener) {
        this.onAdClickListener = onAdClickListener;
    }

    /**
     * May be null; every lru-type lookup then falls back to "default".
     */
    private final SyncLoadParams adLoadParams;



    /**
     * touch listener
     */
    public EntranceAdViewTouchListener(View adChildView, AdDataBean adDataBean, MeituRequest mtbAdRequest,
                                       AdDataBean.ElementsBean elementsBean, SyncLoadParams adLoadParams) {
        if (DEBUG) {
            LogUtils.d(TAG, "EntranceAdViewTouchListener() called with adChildView = [" + adChildView + "], adDataBean = [" + adDataBean + "], mtbAdRequest = [" + mtbAdRequest + "], elementsBean = [" + elementsBean + "], adLoadParams = [" + adLoadParams + "]");
        }
        // The constructor dereferences adChildView here and elementsBean.link_instructions below,
        // so both must be non-null.
        this.context = adChildView.getContext();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();


        this.adDataBean = adDataBean;
        this.mtbAdRequest = mtbAdRequest;
        this.elementsBean = elementsBean;
        this.adChildView = adChildView;
        this.adLoadParams = adLoadParams;

        // A null link leaves instructionsUri null, and onTouch then consumes every event without
        // acting.
        setInstructionsUri(elementsBean.link_instructions);
        if ((adLoadParams != null) && "mt_gdt".equals(adLoadParams.getDspName())) {
            isGdt = true;
        }
        initMtbBaseLocation();
    }

    /**
     * Parses the ad's base size and position once, and every DOWN reads the results. For example,
     * content_base_size "375x667" puts 375 and 667 in slots 0 and 1 and their dpToPx values in
     * slots 2 and 3. A missing render_info, a string without "x" (index 1 then throws) or a
     * non-numeric part lands in the catch, which sets all four slots to -1.
     */
    private void initMtbBaseLocation() {
        try {
            contentSize = adDataBean.render_info.content_base_size.split("x");
            mtbBaseLocation[0] = Integer.parseInt(contentSize[0]);
            mtbBaseLocation[1] = Integer.parseInt(contentSize[1]);
            mtbBaseLocation[2] = UIUtils.dpToPx(GlobalAdConfig.getApplication(), Integer.parseInt(contentSize[0]));
            mtbBaseLocation[3] = UIUtils.dpToPx(GlobalAdConfig.getApplication(), Integer.parseInt(contentSize[1]));
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d(TAG, "initMtbBaseLocation contentSize Exception " + e.toString());
            }
            LogUtils.printStackTrace(e);
            mtbBaseLocation[0] = -1;
            mtbBaseLocation[1] = -1;
            mtbBaseLocation[2] = -1;
            mtbBaseLocation[3] = -1;
        }
        try {
            // For example, position "10,20" yields the pixel equivalents of 10 dp and 20 dp. A
            // value with no comma throws on index 1 and sets both slots to -1.
            String[] adPositionId = elementsBean.position.split(",");
            if (DEBUG) {
                LogUtils.d(TAG, "initMtbBaseLocation adPositionId.length = " + adPositionId.length + " adPositionId = " + Arrays.toString(adPositionId));
            }

            adPosition[0] = UIUtils.dpToPx(GlobalAdConfig.getApplication(), Integer.parseInt(adPositionId[0]));
            adPosition[1] = UIUtils.dpToPx(GlobalAdConfig.getApplication(), Integer.parseInt(adPositionId[1]));
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d(TAG, "initMtbBaseLocation ERROR Exception " + e.toString());
            }
            LogUtils.printStackTrace(e);
            adPosition[0] = -1;
            adPosition[1] = -1;
        }
    }

    /**
     * 设置跳转Uri
     *
     * @param linkInstructions
     */
    private void setInstructionsUri(String linkInstructions) {
        instructionsUri = (linkInstructions == null) ? null : Uri.parse(linkInstructions);
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        if (null == instructionsUri) {
            //没有跳转地址，过滤掉所有的手势操作
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw coordinates are relative to the screen, while getX and getY below are relative
            // to the touched view.
            downX = (int) event.getRawX();
            downY = (int) event.getRawY();

            String clickCoordinate = UIUtils.pxToDp(GlobalAdConfig.getApplication(), (int) downX) + "*" + UIUtils.pxToDp(GlobalAdConfig.getApplication(), (int) (downY));
            reportParams.put("click_coordinate", clickCoordinate);

            int adWidthDp = mtbBaseLocation[0];
            int adHeightDp = mtbBaseLocation[1];

            // Raw minus local gives the view's left and top on screen; subtracting the ad offset
            // and converting to dp gives the ad's origin. For example, rawX 500 px, getX 100 px
            // and adPosition[0] 30 px give 370 px before conversion.
            int adPositionX = UIUtils.pxToDp(GlobalAdConfig.getApplication(), downX - event.getX() - adPosition[0]);
            int adPositionY = UIUtils.pxToDp(GlobalAdConfig.getApplication(), downY - event.getY() - adPosition[1]);
            // 广告位置	int	坐标系位置	x_dp*y_dp*w_dp*h_dp
            String adArea = (adPositionX + "*" + adPositionY + "*" + adWidthDp + "*" + adHeightDp);
            reportParams.put("ad_area", adArea);
            if (isGdt) {
                // Click position inside the ad in pixels: the local coordinate plus the ad offset,
                // or -1 when the offset could not be parsed.
                mtbBaseLocation[4] = adPosition[0] != -1 ? ((int) (event.getX() + adPosition[0])) : -1;
                mtbBaseLocation[5] = adPosition[1] != -1 ? ((int) (event.getY() + adPosition[1])) : -1;
                if (DEBUG) {
                    LogUtils.d(TAG, "onTouch mtbBaseDownX " + mtbBaseLocation[0] + " mtbBaseDownY " + mtbBaseLocation[1]);
                }
            }

            if (DEBUG) {
                LogUtils.v(TAG, "MotionEvent.ACTION_DOWN mIsGdt = [" + isGdt + "]");
            }
            // The highlight image is loaded into adChildView only when it is already in the disk
            // cache for this lru type. The callback logs ad failure 41003 for these load params.
            if (elementsBean != null && FileCacheUtils
                    .fileExistInDiskCache(elementsBean.highlight_img, (adLoadParams != null) ? adLoadParams.getLruType() : "default")) {
                if (DEBUG) {
                    LogUtils.v(TAG, "onTouch MotionEvent.ACTION_DOWN highlight_url : " + elementsBean.highlight_img);
                }
                final String highlight_img = elementsBean.highlight_img;
                FileCacheUtils
                        .loadImageFromDiskCache(adChildView, highlight_img, (adLoadParams != null) ? adLoadParams.getLruType() : "default", false, true, new LruImageLoader.ImageLoadCallback() {
                            @Override
                            public void callback(Throwable throwable, String id) {
                                AdAnalytics.logAdFailed(adLoadParams, 41003);

                            }
                        });
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Euclidean distance from the down point. Returning false hands this MOVE to the
            // view's own touch handling; UP still makes its own distance check.
            if (Math.sqrt(Math.abs((event.getRawX() - downX) * (event.getRawX() - downX) + (event.getRawY() - downY) * (event.getRawY() - downY))) > touchSlop) {
                return false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (DEBUG) {
                LogUtils.v(TAG, "MotionEvent.ACTION_UP");
            }
            // On release the background image is loaded the same way, whether or not the gesture
            // counts as a click.
            if (elementsBean != null && FileCacheUtils
                    .fileExistInDiskCache(elementsBean.bg_img, (adLoadParams != null) ? adLoadParams.getLruType() : "default")) {
                if (DEBUG) {
                    LogUtils.v(TAG, "onTouch MotionEvent.ACTION_DOWN bgImg_url : " + elementsBean.bg_img);
                }
                final String bgImg_url = elementsBean.bg_img;
                FileCacheUtils
                        .loadImageFromDiskCache(adChildView, bgImg_url, (adLoadParams != null) ? adLoadParams.getLruType() : "default", false, true, new LruImageLoader.ImageLoadCallback() {
                            @Override
                            public void callback(Throwable throwable, String id) {
                                AdAnalytics.logAdFailed(adLoadParams, 41003);

                            }
                        });
            }

            // The check is strictly less than the slop, so a release exactly at the slop distance
            // is not a click.
            if (Math.sqrt(Math.abs((event.getRawX() - downX) * (event.getRawX() - downX) + (event.getRawY() - downY) * (event.getRawY() - downY))) < touchSlop) {

                long currentTimeMillis = System.currentTimeMillis();
                // Debounce example: after a tap accepted at 0 ms, a tap at 1500 ms passes (1500 >
                // 1000) and a tap at 2200 ms is rejected (700). Because lastClickTime is also
                // updated on rejection, a tap at 3000 ms is rejected too (800).
                if ((currentTimeMillis - lastClickTime) > 1000) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "click event validate mIsGdt = [" + isGdt + "], mOnAdClickListener = [" + onAdClickListener + "]");
                    }

                    if (null != onAdClickListener) {
                        if (isGdt) {
                            // UP positions fill slots 6 and 7, so the array passed to
                            // replaceMacros carries the base size and both the down and up
                            // positions.
                            mtbBaseLocation[6] = (adPosition[0] != -1) ? ((int) (event.getX() + adPosition[0])) : -1;
                            mtbBaseLocation[7] = (adPosition[1] != -1) ? ((int) (event.getY() + adPosition[1])) : -1;
                            String instructions = LinkInstructionsHelper.replaceMacros(elementsBean.link_instructions, mtbBaseLocation);
                            //广点通的链接跳转需要带上点击坐标数据
                            instructionsUri = Uri.parse(instructions);
                        } else {
                            long replaceStartTime = System.currentTimeMillis();
                            if (DEBUG) {
                                LogUtils.d(TAG, "is not gdt need replace system info mInstructionsUri = [" + instructionsUri + "] system time = " + replaceStartTime);
                            }
                            // Non-GDT links get the macro replacement without coordinates.
                            // instructionsUri is rebuilt from link_instructions on each click, so
                            // earlier replacements do not pile up.
                            String instructions = LinkInstructionsHelper.replaceMacros(elementsBean.link_instructions);
                            instructionsUri = Uri.parse(instructions);
                            if (DEBUG) {
                                LogUtils.d(TAG, "is not gdt need replace system info replaced mInstructionsUri = [" + instructionsUri + "]  use time =    ", replaceStartTime);
                            }
                        }
                        // 这里进行返回true证明已经被消费掉了
                        handledByListener = onAdClickListener.onAdClick(context, instructionsUri, v, reportParams);
                    }

                    //点击未被监听器消费时使用内置处理
                    if (!"2".equals(mtbAdRequest.getRequestType())) {
                        if (!handledByListener) {
                            com.renvozo.business.ads.meitu.report.event.AdEventHandler.handleClick(instructionsUri, adDataBean, mtbAdRequest, adLoadParams, reportParams);
                        }
                    }

                    if (elementsBean != null) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "onTouch 点击上报");
                        }
                        // The click tracking URL is reported for every accepted tap, even when the
                        // listener consumed the click.
                        AdReporter.reportTrackingUrl(elementsBean.click_tracking_url, adLoadParams, 1);
                    }
                } else {
                    if (DEBUG) {
                        LogUtils.d(TAG, "PlayerView 点击事件未生效，点击间隔太短");
                    }
                }
                lastClickTime = currentTimeMillis;
            }

        }
        // Apart from a MOVE past the slop, every event is consumed, so the view's own click
        // handling does not run.
        return true;
    }


}
