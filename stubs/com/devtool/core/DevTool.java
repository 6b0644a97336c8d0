// Stand-in for the DevTool debug-tools SDK: install does nothing.
package com.devtool.core;

import android.app.Application;

public class DevTool {

    public static void install(Application application) {
    }
}
