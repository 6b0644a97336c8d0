/*
 * Records when the app leaves the foreground because the screen turned off or the Home key was
 * pressed, saving the current time as the last back time in StartUpAdvertConfig. A flag latches on
 * the first such event, so later broadcasts are ignored until resetInvoke clears it.
 */
package com.renvozo.hwbusinesskit.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvozo.hwbusinesskit.core.config.StartUpAdvertConfig;
import com.renvozo.hwbusinesskit.core.utils.TestLog;

/**
 * 作用:监听锁屏和Home键，记录应用退到后台的时间
 */

public class InvokeBroadcastReceiver extends BroadcastReceiver {
    /**
     * Latched by the first screen-off or Home-key broadcast; while true, onReceive does nothing.
     */
    private boolean mIsInvoke = false;

    public boolean isInvoke() {
        return mIsInvoke;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!mIsInvoke){
            String action = intent.getAction();

            if(Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(action)){//锁屏
                TestLog.log("");
                mIsInvoke = true;
            } else if(Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equalsIgnoreCase(action)){//home键
                // This action also fires for reasons other than the Home key; only "homekey"
                // counts, and any other reason returns without recording.
                String reason = intent.getStringExtra("reason");

                if (!TextUtils.isEmpty(reason) && reason.equalsIgnoreCase("homekey")){
                    TestLog.log("Home键");
                    mIsInvoke = true;
                }else {
                    return;
                }
            } else {
                return;
            }

            // Reached only after a recognised event set the flag, so one time is stored per latch.
            StartUpAdvertConfig.getInstance().setLastBackTime(System.currentTimeMillis());
        }

    }

    /**
     * Re-arms the receiver so the next event is recorded.
     */
    public void resetInvoke() {
        mIsInvoke = false;
    }
}
