/*
 * Reports whether generating an ad view succeeded or failed.
 */
package com.renvozo.business.ads.core.callback;

/**
 * 广告视图生成结果
 */
public interface GeneratorCallback {
    void onGeneratorSuccess();

    void onGeneratorFail();
}
