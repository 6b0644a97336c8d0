// Stand-in for the maker's face detector SDK's detector: there is no native model to load.
package com.renvozo.makeupfacedetector;

public class FaceDetector {

    public void load() {
    }
}
