package com.renvozo.business.ads.core.presenter;

/**
 * 展示过程的控制器（点击、绑定结果等回调）的标记接口
 */
public interface AdController {
}
