package com.renvozo.makeupcore.bean;

/**
 * 首页弹窗数据（由 MainPopDeserializer 解析）
 */
public class MainPopBean {
}
