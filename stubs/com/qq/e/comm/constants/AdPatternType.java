// Stand-in for Tencent GDT's AdPatternType.
package com.qq.e.comm.constants;

public class AdPatternType {
    public static final int NATIVE_VIDEO = 2;
}
