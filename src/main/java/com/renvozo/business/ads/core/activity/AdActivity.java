/*
 * On create it registers itself with StartupAdClient and reads the ad from the intent extras. An
 * AdDataBean goes to renderOwnAd, a dsp name or cache dsp name goes to renderDsp with this page's
 * own skip countdown, and anything else closes the page at once. Every ending path runs through
 * closeAd, which acts only once: skip button, countdown end, back key, render failure, or a
 * layout's skip callback. onDestroy stops pending ticks and unregisters the page from
 * StartupAdClient.
 */
package com.renvozo.business.ads.core.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.callback.DspRenderCallback;
import com.renvozo.business.ads.core.cpm.CpmCacheAgent;
import com.renvozo.business.ads.core.cpm.CpmCacheManager;
import com.renvozo.business.ads.core.cpm.CpmSdkAd;
import com.renvozo.business.ads.core.cpm.callback.CpmCallback;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.utils.LaunchUtils;
import com.renvozo.business.ads.core.utils.StartupCountDownUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.MeituRequest;
import com.renvozo.business.ads.meitu.Meitu;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 开屏广告页：展示 StartupAdClient 传入的广告（自有广告由自有广告 Dsp 渲染，或三方 Dsp 渲染到布局中），
 * 倒计时结束或点击跳过后，冷启动时打开目标页面，然后关闭。
 */
public class AdActivity extends Activity {
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * Bound to the main looper, so countdown ticks and closing run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean coldStartup;
    /**
     * Guards closeAd, so the target page opens and finish() runs at most once however many paths
     * try to end the page.
     */
    private boolean closed;
    private long remainMillis;
    private TextView skipView;

    /**
     * Each run shows the remaining seconds rounded up, then schedules itself after at most one
     * second. Example with 3500 ms: it shows 4, 3, 2, 1 at 0, 1000, 2000 and 3000 ms, waits the
     * last 500 ms, and closes at 3500.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (remainMillis <= 0) {
                closeAd();
                return;
            }
            skipView.setText(getString(R.string.mtb_skip_countdown, (int) Math.ceil(remainMillis / 1000.0)));
            long step = Math.min(1000, remainMillis);
            remainMillis -= step;
            handler.postDelayed(this, step);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mtb_activity_ad);
        // Registered before the extras are checked, so StartupAdClient holds the page even if it
        // closes at once; onDestroy clears it.
        StartupAdClient.getInstance().setAdActivity(this);
        skipView = findViewById(R.id.mtb_ad_skip);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            // coldStartup is still false at this point, so closing here opens no target page.
            closeAd();
            return;
        }
        coldStartup = extras.getBoolean("bundle_cold_start_up");
        String dspName = extras.getString("startup_dsp_name");
        String cacheDspName = extras.getString("startup_cache_dsp_name");
        AdDataBean adData = (AdDataBean) extras.getSerializable("startup_ad_data");
        SyncLoadParams params = (SyncLoadParams) extras.getSerializable("startup_ad_params");
        if (DEBUG) {
            LogUtils.d("AdActivity", "onCreate coldStartup = " + coldStartup + ", dspName = " + dspName + ", cacheDspName = " + cacheDspName);
        }
        // Ad data takes precedence over dsp names. Only the dsp path starts this page's countdown,
        // because own ads bring their own skip countdown.
        if (adData != null) {
            renderOwnAd(params, adData);
        } else if (!TextUtils.isEmpty(dspName) || !TextUtils.isEmpty(cacheDspName)) {
            renderDsp(params, dspName, cacheDspName);
            remainMillis = StartupCountDownUtils.getSplashDuration();
            tick.run();
        } else {
            closeAd();
        }
    }

    /**
     * 自有广告由自有广告 Dsp（Meitu）渲染，开屏广告位上的跳过倒计时（视频另有声音开关）也由它加上
     */
    private void renderOwnAd(SyncLoadParams params, AdDataBean adData) {
        skipView.setVisibility(View.GONE);
        // Request for the startup position on the startup page. The uuid is taken from the load
        // params when they are present.
        MeituRequest request = new MeituRequest(this, StartupAdClient.getInstance().getPositionId(), "startup_page_id", "1",
                params != null ? params.getUUId() : null, null);
        MtbDspRender render = new MtbDspRender.DspRenderBuilder().setBaseLayout(adLayout()).setAdLoadParams(params)
                .setAdDataBean(adData).setRequest(request).setDsp("meitu").setIdeaId(params != null ? params.getAdIdeaId() : null).build();
        new Meitu().render(render, new DspRenderCallback() {
            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFailed() {
                closeAd();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private MtbBaseLayout adLayout() {
        MtbBaseLayout layout = findViewById(R.id.mtb_ad_layout);
        // The image view is hidden because the ad is drawn into the base layout instead.
        findViewById(R.id.mtb_ad_image).setVisibility(View.GONE);
        // A Dsp splash may bring its own skip countdown, which ends the page the same way.
        layout.setSkipFinishCallback(new Runnable() {
            @Override
            public void run() {
                closeAd();
            }
        });
        return layout;
    }

    private void renderDsp(SyncLoadParams params, String dspName, String cacheDspName) {
        MtbBaseLayout layout = adLayout();
        // The live dsp name is preferred, and the cache dsp name is used only when the live one is
        // empty.
        MtbDspRender render = new MtbDspRender.DspRenderBuilder().setBaseLayout(layout).setAdLoadParams(params)
                .setDsp(TextUtils.isEmpty(dspName) ? cacheDspName : dspName).setIdeaId(params != null ? params.getAdIdeaId() : null).build();
        CpmCallback listener = new CpmCallback() {
            @Override
            public void onCpmRenderFailure() {
                closeAd();
            }
        };
        // A cache dsp name means the ad is rendered from the CpmCacheAgent kept for the startup
        // position, and the page closes if no such agent exists. The live path renders through
        // CpmSdkAd with a callback that closes the page on failure.
        if (!TextUtils.isEmpty(cacheDspName)) {
            CpmCacheAgent cache = CpmCacheManager.getInstance().getCache(StartupAdClient.getInstance().getPositionId());
            if (cache == null) {
                closeAd();
                return;
            }
            cache.render(render);
        } else {
            CpmSdkAd.getInstance().render(render, listener);
        }
    }

    /**
     * 结束开屏：冷启动时打开接入方指定的页面
     */
    private void closeAd() {
        if (closed) {
            return;
        }
        closed = true;
        handler.removeCallbacksAndMessages(null);
        // Only a cold start opens the configured target page; a hot start just finishes.
        if (coldStartup) {
            LaunchUtils.startActivityByName(this, StartupAdClient.getInstance().getDefJumpClassName());
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back ends the splash through closeAd instead of the default finish, so a cold start
        // still opens the target page.
        closeAd();
    }

    @Override
    protected void onDestroy() {
        // Removed again because the activity can be destroyed without closeAd, and a pending tick
        // would otherwise update a destroyed page.
        handler.removeCallbacksAndMessages(null);
        StartupAdClient.getInstance().clearAdActivity();
        super.onDestroy();
    }
}
