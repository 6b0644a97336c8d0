// Stand-in for Tencent GDT's AdData: the handed-over title and description of an image ad.
package com.qq.e.comm.pi;

public class AdData {
    private final String title;
    private final String desc;

    public AdData(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getAdPatternType() {
        return 1;
    }

    public <T> T getProperty(Class<T> type) {
        return null;
    }

    public interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
