package com.renvozo.hwbusinesskit.core.listener;

/**
 * 远程配置拉取的回调，由接入方传入
 */
public interface FirebaseListener {
}
