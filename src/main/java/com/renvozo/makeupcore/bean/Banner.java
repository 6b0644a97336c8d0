package com.renvozo.makeupcore.bean;

/**
 * 首页 banner
 */
public class Banner {
    private String pic_url;
    // 2 means a dark picture, which the white logo goes with
    private int bg_color;

    public String getPic_url() {
        return pic_url;
    }

    public int getBg_color() {
        return bg_color;
    }
}
