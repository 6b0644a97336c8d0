package com.qq.e.comm.constants;

/** Stand-in for the Tencent GDT (com.qq.e) ad SDK: only the members the app calls. */
public class AdPatternType {
    public static final int NATIVE_2IMAGE_2TEXT = 1;
    public static final int NATIVE_VIDEO = 2;
}
