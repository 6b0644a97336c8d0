package com.renvozo.mtcpweb.constants;

/**
 * How an ad page's jump to another app is confirmed.
 */
public enum ContentType {
    JustJump,
    DialogCountDownOptional,
    DialogCountDown,
    ToastShowCountDown,
    ToastHideCountDown
}
