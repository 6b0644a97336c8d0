/*
 * Data for one launch ad: id, picture, link, after-action, loading time, show and end times in
 * seconds, and block_show and block_click strings. It also holds two runtime flags, showed and
 * showFailed.
 */
package com.renvozo.hwbusinesskit.core.mt.bean;

/**
 * 美图自有开屏广告；时间单位为秒
 */
public class HWBusinessMtAd {
    private int id;
    private String picture;
    private String url;
    private int after_action;
    private int loading_time;
    private long show_time;
    private long end_time;
    private String block_show;
    private String block_click;
    /**
     * These two flags are the only fields with setters, so they can change after loading while the
     * rest stays as parsed.
     */
    private boolean showed;
    private boolean showFailed;

    public int getId() {
        return id;
    }

    public String getPicture() {
        return picture;
    }

    public String getUrl() {
        return url;
    }

    public int getAfter_action() {
        return after_action;
    }

    public int getLoading_time() {
        return loading_time;
    }

    public long getShowTime() {
        return show_time;
    }

    public long getEndTime() {
        return end_time;
    }

    public String getBlock_show() {
        return block_show;
    }

    public String getBlock_click() {
        return block_click;
    }

    public boolean isShowed() {
        return showed;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    public boolean isShowFailed() {
        return showFailed;
    }

    public void setShowFailed(boolean showFailed) {
        this.showFailed = showFailed;
    }
}
