// Stand-in for the X5 (Tencent TBS) log client; no X5 core logs here.
package com.tencent.smtt.utils;

import android.content.Context;

public class TbsLogClient {
    public TbsLogClient(Context context) {
    }

    public void d(String tag, String msg) {
    }

    public void e(String tag, String msg) {
    }

    public void i(String tag, String msg) {
    }

    public void v(String tag, String msg) {
    }

    public void w(String tag, String msg) {
    }

    public void writeLog(String msg) {
    }

    public void writeLogToDisk() {
    }
}
