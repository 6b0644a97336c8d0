// Stand-in for the maker's face detector SDK: hands out the image and the realtime detector.
package com.renvozo.makeupfacedetector;

public class FaceDetectorFactory {
    private static final FaceDetector IMAGE = new FaceDetector();
    private static final FaceDetector REALTIME = new FaceDetector();

    public static FaceDetector getImageDetector() {
        return IMAGE;
    }

    public static FaceDetector getRealtimeDetector() {
        return REALTIME;
    }
}
