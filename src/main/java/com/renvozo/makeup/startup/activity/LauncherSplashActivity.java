/*
 * Entry page that either handles a push notification or hands off to the startup page. onCreate
 * lets the push SDK inspect the launch intent and records whether it consumed it. A copy of this
 * page that is not the task root closes at once and never subscribes to events. onResume then
 * closes the page two seconds later for a push launch; otherwise it starts MakeupStartupActivity
 * and checks permissions. The page closes when StartupFinishEvent arrives.
 */
package com.renvozo.makeup.startup.activity;

import android.os.Bundle;
import android.os.Handler;

import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.util.PermissionUtil;
import com.renvozo.pushkit.sdk.MeituPush;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * MakeupStartupActivity和push相关推送处理的面板
 */
@TeemoPage("initializepage")
public class LauncherSplashActivity extends MTBaseActivity {
    private MainThreadFinishSubscriber mainThreadSubscriber = new MainThreadFinishSubscriber();
    private boolean launchedFromPush = false;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push intent is handled before the task-root check, so a push is processed even when
        // this copy of the page is about to close.
        if (MeituPush.handleIntent(getApplicationContext(), getIntent())) {
            launchedFromPush = true;
        }
        // 防止重复开启
        if (!isTaskRoot()) {
            finish();
            return;
        }
        EventBus.getDefault().register(mainThreadSubscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(mainThreadSubscriber);
        // Clearing the handler cancels a pending two-second finish if the page is destroyed before
        // that finish runs.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 如果打开的是push通知
        if (launchedFromPush) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        } else {
            // This runs on every resume that is not a push launch, and the page stays open until
            // finishStartup posts StartupFinishEvent.
            MakeupStartupActivity.start(this);
            PermissionUtil.checkPermissions(this);
        }
    }

    // 收到启动结束事件时关闭页面
    public class MainThreadFinishSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(StartupFinishEvent event) {
            finish();
        }
    }
}
