/*
 * Holds the video material for one topview run: the remote URL, the disk-cache path derived from
 * that URL and the LRU type, and the pass-through parameter and type; TopViewManager fills it once
 * per run and nulls it on release.
 */
package com.renvozo.business.ads.core.topview;

/**
 * topview 素材数据
 */
public class TopViewDataInfo {

    /**
     * 视频的素材链接
     */
    public String videoUrl;
    /**
     * 视频的本地文件地址
     */
    public String videoPath;
    /**
     * 视频的透传参数
     */
    public String passThroughParam;
    /**
     * 视频的透传类型
     */
    public int passThroughType;

    @Override
    public String toString() {
        return "MtbTopViewDataInfo{"
                + "mVideoUrl='" + videoUrl + '\''
                + ", mVideoPath='" + videoPath + '\''
                + ", mPassThroughType=" + passThroughType
                + ", mPassThroughParam='" + passThroughParam + '\''
                + '}';
    }
}
