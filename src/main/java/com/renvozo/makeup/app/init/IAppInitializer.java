/*
 * Three startup steps that MakeupApplication.onCreate calls in declared order.
 */
package com.renvozo.makeup.app.init;

public interface IAppInitializer {

    void initCoreBeans();

    void initAllModules();

    void initArcoreAndFaceDetector();
}
