/*
 * Holds two in-memory video helpers for the splash. The first is a first-frame map, filled by
 * decoding a video already in the disk cache. The second is a placeholder bitmap and minimum
 * duration taken from a registered provider. loadFirstFrame decodes the cached file with
 * BitmapFactory and falls back to Glide on the main thread when decoding throws. putFirstFrame
 * stores the result in a map of at most four entries, and getFirstFrame removes it as it returns
 * it. getVideoDuration reads a cached video's length from its metadata.
 */
package com.renvozo.business.ads.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.UIUtils;
import com.renvozo.business.ads.utils.lru.DiskCacheHelper;
import com.renvozo.business.ads.utils.lru.LruCacheFactory;

import java.io.File;
import java.util.AbstractMap;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class VideoUtils {
    private static final boolean DEBUG = LogUtils.DEBUG;
    /**
     * Filled from the provider on the first request that yields a bitmap, then kept. A null result
     * from the provider is not kept, so the next call asks again.
     */
    private static Bitmap mPlaceholderBitmap = null;
    /* 保存视频的第一帧 */
    private static ConcurrentHashMap<String, Bitmap> mFirstFrameCache = new ConcurrentHashMap<>();
    /**
     * Chooses which first frame putFirstFrame evicts once four are held.
     */
    private static Random mRandom = new Random();

    /**
     * Supplies the placeholder bitmap and its minimum stay. getPlaceholderBitmap asks for the
     * bitmap until it gets a non-null one, while getPlaceholderDuration asks on every call.
     */
    public interface FrameProvider {
        Bitmap provideBitmap();

        int provideDuration();
    }

    /**
     * Only setPlaceholderProvider writes this field, and it ignores null, so a provider can be
     * replaced once set but never cleared.
     */
    private static FrameProvider mPlaceholderProvider;

    /**
     * Later calls return the first non-null bitmap even if a different provider is set afterwards.
     * With no provider, this returns null.
     */
    public static Bitmap getPlaceholderBitmap() {
        if (mPlaceholderBitmap != null) {
            return mPlaceholderBitmap;
        }

        if (mPlaceholderProvider == null) {
            return null;
        }

        mPlaceholderBitmap = mPlaceholderProvider.provideBitmap();
        return mPlaceholderBitmap;
    }

    /**
     * 获取缓存好的视频的第一帧
     *
     * @param videoUrl
     * @return bitmap
     */
    public static Bitmap getFirstFrame(String videoUrl) {
        if (DEBUG) {
            LogUtils.log("VideoUtils", "[VideoUtils] getFirstFrame(): url = " + videoUrl);
        }
        if (TextUtils.isEmpty(videoUrl)) {
            if (DEBUG) {
                LogUtils.log("VideoUtils", "[VideoUtils] getFirstFrame(): url is null");
            }
            return null;
        }
        // Take-once read: the frame is removed as it is returned, so a second call, and
        // isFirstFrameCached, see nothing until it is loaded again.
        Bitmap bitmap = mFirstFrameCache.get(videoUrl);
        mFirstFrameCache.remove(videoUrl);
        if (DEBUG) {
            LogUtils.log("VideoUtils", "[VideoUtils] getFirstFrame(): " + "url = [" + videoUrl + "], cacheBitmap = [" + bitmap + "]");
        }
        return bitmap;
    }

    public static void loadFirstFrame(final Context context, final String videoUrl, String lruId) {
        if (DEBUG) {
            LogUtils.log("VideoUtils", "loadFirstFrame() called with: " + "context = [" + context + "], videoUrl = [" + videoUrl + "], lruId = [" + lruId + "]");
        }
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        // Work is done only when the video file is in the disk cache and no frame is held for it.
        // An existing frame is kept rather than decoded again.
        boolean fileExistInDiskCache = FileCacheUtils.fileExistInDiskCache(videoUrl, lruId);
        boolean isNotInMemory = !mFirstFrameCache.containsKey(videoUrl);

        if (DEBUG) {
            LogUtils.log("VideoUtils", "loadFirstFrame() called with: " + "videoUrl = [" + videoUrl + "], fileExistInDiskCache = [" + fileExistInDiskCache + "], isNotInMemory = [" + isNotInMemory + "]");
        }

        if (fileExistInDiskCache && isNotInMemory) {
            if (DEBUG) {
                LogUtils.log("VideoUtils", "[MaterialCacheUtils] loadVideoFirstFrame(): video cached, but no first frame!");
            }
            File srcFile = DiskCacheHelper.getFile(videoUrl, LruCacheFactory.create(context, lruId), false);
            // If getFile yields null or a file that no longer exists, nothing is stored and
            // isFirstFrameCached stays false.
            if (srcFile == null || !srcFile.exists()) {
                if(DEBUG){
                    LogUtils.log("VideoUtils", "loadFirstFrame() called with: " +  "videoUrl = [" + videoUrl + "], file unexists");
                }
                return;
            }

            if(DEBUG){
                LogUtils.log("VideoUtils", "[VideoUtils] loadFirstFrame(): " + "file = " + srcFile);
            }
            try {
                // decodeFile returns null for data it cannot decode, and putFirstFrame drops a
                // null bitmap. Glide is tried only when decoding throws, for example
                // OutOfMemoryError, which is why Throwable is caught.
                putFirstFrame(videoUrl, BitmapFactory.decodeFile(srcFile.getAbsolutePath()));
            } catch (Throwable e) {
                if (DEBUG) {
                    LogUtils.log("VideoUtils", "loadFirstFrame() called with: " + "Throwable = [" + e.toString() + "]");
                }
                loadFirstFrameWithGlide(context, srcFile, videoUrl);
            }
        }
    }

    /**
     * Posts the Glide load to the main thread and stores the bitmap from onResourceReady. A failed
     * load has no handler here, so no frame is stored. The catch wraps the runOnMainThread call.
     */
    private static void loadFirstFrameWithGlide(final Context context, final File file, final String videoUrl) {
        if (DEBUG) {
            LogUtils.log("VideoUtils", "useGlide() called with: " + "context = [" + context + "], file = [" + file + "], videoUrl = [" + videoUrl + "]");
        }
        try {
            UIUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Glide.with(context)
                            .asBitmap()
                            .load(file.getAbsolutePath()).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (DEBUG) {
                                LogUtils.log("VideoUtils", "onResourceReady() called with: " + "resource = [" + resource + "], transition = [" + transition + "]");
                            }
                            putFirstFrame(videoUrl, resource);
                        }
                    });
                }
            });
        } catch (Throwable e) {
            if (DEBUG) {
                LogUtils.log("VideoUtils", "useGlide() called with: " + "Throwable: " + e.toString());
            }
        }
    }

    /**
     * Returns the duration in milliseconds, read from METADATA_KEY_DURATION, or -1 when the path
     * is empty or reading fails. A missing key makes parseInt throw, which is caught and also
     * gives -1. The retriever is released in the finally block on every path.
     */
    public static int getVideoDuration(String videoUrl, String lruType) {
        String videoPath = FileCacheUtils.getSourceDiskCachePath(videoUrl, lruType);
        if (DEBUG) {
            LogUtils.log("VideoUtils", "[nextRoundTest][PlayerTest] The video path = " + videoPath);
        }

        MediaMetadataRetriever media = new MediaMetadataRetriever();
        int mVideoDuration = -1;
        try {
            if (!TextUtils.isEmpty(videoPath)) {
                media.setDataSource(videoPath);
                mVideoDuration = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                if (DEBUG) {
                    LogUtils.log("VideoUtils", "[PlayerTest] The video duration = " + mVideoDuration);
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        return mVideoDuration;
    }

    /**
     * 设置开屏占位图提供者
     *
     * @param provider
     */
    public static void setPlaceholderProvider(FrameProvider provider) {
        // A null provider leaves the current one in place.
        if (provider != null) {
            mPlaceholderProvider = provider;
        }
        if (DEBUG) {
            LogUtils.log("VideoUtils", "[nextRoundTest][PlayerTest] save video place holder");
        }
    }

    /**
     * 获取占位图停留最低保证时间
     */
    public static int getPlaceholderDuration() {
        // Without a provider, the minimum stay is 1.
        if (mPlaceholderProvider == null) {
            return 1;
        }
        return mPlaceholderProvider.provideDuration();
    }

    /**
     * 缓存视频第一帧
     *
     * @param videoUrl
     * @param bitmap   第一帧图片
     */
    private static void putFirstFrame(String videoUrl, Bitmap bitmap) {
        if (DEBUG) {
            LogUtils.log("VideoUtils", "[VideoUtils] putFirstFrame(): first frame map = " + mFirstFrameCache);
        }
        if (TextUtils.isEmpty(videoUrl) || bitmap == null) {
            if (DEBUG) {
                LogUtils.log("VideoUtils", "[VideoUtils] putFirstFrame(): url or bitmap is null");
            }
            return;
        }
        if (DEBUG) {
            LogUtils.log("VideoUtils", "[VideoUtils] putFirstFrame(): url = " + videoUrl);
        }
        // A URL already held is overwritten without eviction. Example: with four other URLs held,
        // a new URL drops one of those four at random, and the map stays at four.
        if (mFirstFrameCache.containsKey(videoUrl)) {
            if (DEBUG) {
                LogUtils.log("VideoUtils", "[VideoUtils] putFirstFrame(): replace first frame for url = " + videoUrl);
            }
        } else {
            if (DEBUG) {
                LogUtils.log("VideoUtils", "[VideoUtils] putFirstFrame(): first frame map = " + mFirstFrameCache);
            }
            if (mFirstFrameCache.size() >= 4) {
                if (DEBUG) {
                    LogUtils.log("VideoUtils", "[VideoUtils] putFirstFrame(): first frame size >= 4");
                }
                // The keys are copied into an array so that a random index from 0 to size minus 1
                // can pick the one to evict.
                String[] urls = ((AbstractMap<String, Bitmap>) mFirstFrameCache).keySet().toArray(new String[]{});
                int removeIndex = mRandom.nextInt(urls.length);
                if (removeIndex >= 0 && removeIndex < urls.length) {
                    if (DEBUG) {
                        LogUtils.log("VideoUtils", "[VideoUtils] putFirstFrame(): remove " + urls[removeIndex] + " first frame!");
                    }
                    mFirstFrameCache.remove(urls[removeIndex]);
                }
            }
            if (DEBUG) {
                LogUtils.log("VideoUtils", "[VideoUtils] putFirstFrame(): put first frame for url = " + videoUrl);
            }
        }
        mFirstFrameCache.put(videoUrl, bitmap);
    }

    /**
     * 是否第一帧缓存了
     *
     * @param videoUrl 视频资源url
     * @return 是否第一帧缓存成功
     */
    public static boolean isFirstFrameCached(String videoUrl) {
        if (DEBUG) {
            LogUtils.log("VideoUtils", "isFirstFrameCached() called with: url = [" + videoUrl + "]");
        }
        if (TextUtils.isEmpty(videoUrl) || mFirstFrameCache == null) {
            return false;
        }
        return mFirstFrameCache.containsKey(videoUrl);
    }

    public static void clearFirstFrames() {
        if (!mFirstFrameCache.isEmpty()) {
            mFirstFrameCache.clear();
        }
    }
}
