/*
 * Debug setup; MakeupApplication calls readDebugFlag before initOptionalDebugTools.
 */
package com.renvozo.makeup.app.init;

public interface IExtraInitializer {

    void initOptionalDebugTools();

    void readDebugFlag();
}
