/*
 * Holder of the origin code that AccountUtil.openUserCenter writes to its log.
 */
package com.renvozo.makeupcore.modular.extra;

/**
 * 打开个人中心的参数
 */
public class UserCenterExtra {
    public int mFrom;
}
