/*
 * Full-screen page that shows a native-page ad below a title bar. launch packs the page data into
 * an Intent, and onCreate reads it back. onCreate then fetches the page's ad with NativePageTask,
 * renders it through Meitu into the layout's ad container, and logs an impression once rendering
 * succeeds. A static flag is set in onCreate and cleared in onDestroy; while it is set,
 * isViewImpressionEnabled returns false, because this page reports its own impression.
 */
package com.renvozo.business.ads.meitu.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.agent.ResultCallback;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.ReportInfoBean;
import com.renvozo.business.ads.core.bean.SyncLoadApiBean;
import com.renvozo.business.ads.core.callback.AdLoadCallback;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.MeituRequest;
import com.renvozo.business.ads.meitu.Meitu;
import com.renvozo.business.ads.meitu.nativepage.NativePageTask;
import com.renvozo.business.ads.meitu.ui.widget.a.TitleBar;
import com.renvozo.business.ads.meitu.ui.widget.a.TitleBarFactory;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 广告原生页：标题栏下展示从服务端取得的原生页广告，并上报其曝光
 */
public class NativeActivity extends Activity {
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * One flag is shared by all instances, so onDestroy of any instance sets it to false.
     */
    private static boolean sShowing;
    private SyncLoadParams params;
    private String pageId;

    public static void launch(Context context, String json, String pageId, String pageUrl, String title,
                              ReportInfoBean reportInfo, String dsp, SyncLoadParams params) {
        // params travels as a Serializable extra and is read back with getSerializableExtra in
        // onCreate.
        Intent intent = new Intent(context, NativeActivity.class)
                .putExtra("json", json).putExtra("page_id", pageId).putExtra("page_url", pageUrl)
                .putExtra("title", title).putExtra("report_info", reportInfo).putExtra("dsp", dsp).putExtra("params", params);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK; without it Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isShowing() {
        return sShowing;
    }

    /**
     * 原生页展示时由原生页自己上报曝光
     */
    public static boolean isViewImpressionEnabled() {
        // False from any native page's onCreate until an onDestroy clears the flag.
        return !sShowing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mtb_native_activity);
        // The flag is set before the params check, so a page that finishes at once still counts as
        // showing until its onDestroy.
        sShowing = true;
        Intent intent = getIntent();
        pageId = intent.getStringExtra("page_id");
        params = (SyncLoadParams) intent.getSerializableExtra("params");
        TitleBar titleBar = TitleBarFactory.create(this, R.id.mtb_native_root, R.id.mtb_native_title_bar);
        // The title bar's back and close buttons both just finish the page.
        View.OnClickListener finish = v -> finish();
        titleBar.setBackClickListener(finish);
        titleBar.setCloseClickListener(finish);
        titleBar.setTitleText(intent.getStringExtra("title"));
        // Without load params there is nothing to request, so the page closes right after setting
        // up the title bar.
        if (params == null) {
            finish();
            return;
        }
        // The page id fills both id arguments of the request, and the UUID comes from the load
        // params.
        MeituRequest request = new MeituRequest(this, pageId, pageId, "2", params.getUUId(), null);
        String dsp = intent.getStringExtra("dsp");
        new NativePageTask(request, intent.getStringExtra("page_url"), new ResultCallback<SyncLoadApiBean>() {
            @Override
            public void onSuccess(SyncLoadApiBean response) {
                // The page may have been closed while the request ran; rendering into a finishing
                // activity is skipped.
                if (isFinishing()) {
                    return;
                }
                // The response's ad index is stored on params before the render is built, so both
                // the renderer and the impression log receive it.
                params.setAdIdxBean(response.ad_idx);
                // The render targets mtb_native_ad_layout, which must be an MtbBaseLayout. It uses
                // the dsp from the Intent and the idea id from params.
                MtbDspRender render = new MtbDspRender.DspRenderBuilder().setBaseLayout((MtbBaseLayout) findViewById(R.id.mtb_native_ad_layout))
                        .setAdLoadParams(params).setAdDataBean(response.ad_data).setRequest(request).setDsp(dsp)
                        .setIdeaId(params.getAdIdeaId()).build();
                new Meitu().renderNativePage(render, new AdLoadCallback() {
                    @Override
                    public void adLoadSuccess() {
                        // Here the page logs the impression itself; this is the impression that
                        // isViewImpressionEnabled defers to.
                        AdAnalytics.logImpression(params, response.ad_data);
                    }

                    @Override
                    public void adLoadFail(int errorCode, String errorMsg) {
                        // A render failure is only logged, and the page stays open with just its
                        // title bar.
                        if (DEBUG) {
                            LogUtils.d("NativeActivity", "render failed " + errorCode + " " + errorMsg);
                        }
                    }
                });
            }

            @Override
            public void onError(int errorCode, Exception e) {
                // A request failure is also only logged, and it leaves the page open.
                if (DEBUG) {
                    LogUtils.d("NativeActivity", "page " + pageId + " failed " + errorCode + " " + e);
                }
            }
        }).requestAsyncNoCallback();
    }

    @Override
    protected void onDestroy() {
        // Any instance's destroy clears the shared flag, which turns view impressions back on.
        sShowing = false;
        super.onDestroy();
    }
}
