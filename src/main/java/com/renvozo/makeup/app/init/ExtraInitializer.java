/*
 * Holds optional debug setup: the dev tool is installed on the application only when the
 * environment's debug-tool flag is on.
 */
package com.renvozo.makeup.app.init;

import com.devtool.core.DevTool;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.app.init.IExtraInitializer;
import com.renvozo.makeupcore.config.AppEnvironment;

/**
 * 额外的初始化
 */
public class ExtraInitializer implements IExtraInitializer {

    @Override
    public void initOptionalDebugTools() {
        // When the flag is off, nothing is installed and the call does nothing.
        if (AppEnvironment.debugToolEnabled) {
            DevTool.install(MakeupApplication.getApplication());
        }
    }

    @Override
    public void readDebugFlag() {
        boolean debugEnabled = AppEnvironment.debugEnabled;
    }
}
