/*
 * Builds the video element of an ad as a MediaPlayerHolder. validateArgs rejects the element when,
 * in top-view mode, its first-frame image is not cached, or when its video resource is missing
 * from the disk cache; it reports render failure only in the second case. createView then
 * constructs the holder from the element's resource and first-frame paths. initData points the
 * holder at the cached file and registers it with the parent SingleMediaViewGroup, which pauses it
 * when its share dialog shows.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.view.View;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.topview.TopViewManager;
import com.renvozo.business.ads.core.utils.FileCacheUtils;
import com.renvozo.business.ads.core.utils.VideoUtils;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.meitu.ui.widget.SingleMediaViewGroup;
import com.renvozo.business.ads.meitu.ui.widget.player.MediaPlayerHolder;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 用于构建普通{@link MediaPlayerHolder}
 */
public class VideoViewBuilder extends AdBuilder {
    private static final boolean debug = LogUtils.DEBUG;

    @Override
    protected View createView(AdBuilderParams args) {
        return createPlayerView(args);
    }

    @Override
    protected void initData(View view, AdBuilderParams args) {
        MediaPlayerHolder mediaPlayerHolder = (MediaPlayerHolder) view;
        bindPlayer(mediaPlayerHolder, args);
    }

    @Override
    protected boolean validateArgs(AdBuilderParams args) {
        if (debug) {
            LogUtils.d("VideoViewBuilder", "validateArgs() called with: args = [" + args + "]");
        }
        AdDataBean.ElementsBean bean = args.getElementsBean();
        // 判断首帧图是否已经缓存
        if (TopViewManager.getInstance().isTopView()) {
            boolean isFirstFrameCached = VideoUtils.isFirstFrameCached(bean.video_first_img);
            if (debug) {
                LogUtils.d("VideoViewBuilder", "validateArgs() called with: firstFrameCached = [" + isFirstFrameCached + "]");
            }
            if (!isFirstFrameCached) {
                return false;
            }
        }
        //判断素材是否缓存成功
        if (!FileCacheUtils.fileExistInDiskCache(bean.resource, args.getCacheId())) {
            setRenderIsFailed(args.getSyncLoadParams(), args.getAdDataBean(), args.getGeneratorCallback());
            if (debug) {
                LogUtils.d("VideoViewBuilder", "setRenderIsFailed resource :" + bean.resource);
            }
            return false;
        }
        return true;
    }

    protected MediaPlayerHolder createPlayerView(AdBuilderParams args) {
        if (debug) {
            LogUtils.d("VideoViewBuilder", "createView() called with: args = [" + args + "]");
        }

        String videoPath = args.getElementsBean().resource;
        String firstFramePath = args.getElementsBean().video_first_img;
        MediaPlayerHolder mediaPlayerView;
        // An ad_imp_type of 3 is the only value that passes false as the holder's seventh
        // constructor argument; any other value, such as 1, passes true.
        if (args.getAdDataBean().ad_imp_type == 3) {
            mediaPlayerView = new MediaPlayerHolder(GlobalAdConfig.getApplication(), args.getAdDataBean(),
                    args.getSyncLoadParams(), args.getPlayerCallback(), videoPath, firstFramePath, false,
                    args.getGeneratorCallback());
        } else {
            mediaPlayerView = new MediaPlayerHolder(GlobalAdConfig.getApplication(), args.getAdDataBean(),
                    args.getSyncLoadParams(), args.getPlayerCallback(), videoPath, firstFramePath, true,
                    args.getGeneratorCallback());
        }
        return mediaPlayerView;
    }

    /**
     * 初始化PlayerHolder
     *
     * @param args       数据参数
     */
    protected void bindPlayer(MediaPlayerHolder playerView, AdBuilderParams args) {
        if (debug) {
            LogUtils.d("VideoViewBuilder", "initData() called with: playerView = [" + playerView + "], " +
                    "args = [" + args + "]");
        }
        AdDataBean.ElementsBean bean = args.getElementsBean();
        // Playback reads the local disk-cache copy, while the original resource string is kept as
        // the source URL.
        playerView.setDataSourcePath(FileCacheUtils.getSourceDiskCachePath(bean.resource, args.getCacheId()));
        playerView.setDateSourceUrl(bean.resource);
        // A VideoBaseLayout parent also gets the holder as its player view; in addition, the
        // parent is given it as the ad media view, which SingleMediaViewGroup pauses when its
        // share dialog shows.
        if (args.getParentView() instanceof VideoBaseLayout) {
            ((VideoBaseLayout) args.getParentView()).setMtbPlayerView(playerView);
        }

        ((SingleMediaViewGroup) args.getParentView()).setAdMediaView(playerView);
    }
}
