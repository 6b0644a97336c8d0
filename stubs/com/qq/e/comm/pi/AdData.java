package com.qq.e.comm.pi;

/** Stand-in for the Tencent GDT (com.qq.e) ad SDK: only the members the app calls. */
public interface AdData {
    String getTitle();

    String getDesc();

    int getAdPatternType();

    <T> T getProperty(Class<T> type);

    interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
