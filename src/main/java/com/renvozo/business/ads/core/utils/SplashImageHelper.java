/*
 * Keeps decoded splash-ad images in memory so a splash screen can fetch them by URL after they
 * have been read from the disk cache. loadMeituBitmaps starts a counted batch. It clears the map,
 * sets mUrlCount from the ad data, and passes every non-empty image URL of the render info to
 * addCache. Each decode success stores the drawable and counts down, and the listener fires once
 * the count reaches zero or on the first failure. loadDfpBitmaps decodes a plain URL list with no
 * listener and no count. get then hands out the stored drawables and restarts GIF playback.
 */
package com.renvozo.business.ads.core.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.utils.CollectionUtils;
import com.renvozo.business.ads.utils.ImageUtil;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.UIUtils;
import com.renvozo.business.ads.utils.lru.DiskCacheHelper;
import com.renvozo.business.ads.utils.lru.DiskImageLoader;
import com.renvozo.business.ads.utils.lru.LruCacheFactory;

import java.io.File;
import java.util.AbstractMap;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide singleton holding decoded splash images keyed by URL, capped at four entries
 * outside a counted batch. A
 * load call installs one listener that hears either one failure or one success for the whole
 * batch.
 */
public final class SplashImageHelper {
    private static final boolean DEBUG = LogUtils.DEBUG;

    /**
     * Picks which entry putCache evicts when the map is full outside a counted batch.
     */
    private Random mRandom = new Random();
    /**
     * Images still awaited in the current counted batch; -1 means no batch is running, and only a
     * negative value lets putCache evict. Successes after loadDfpBitmaps still count down, from -1
     * to -2 and onward, so the value stays negative and never triggers onSuccess.
     */
    private int mUrlCount = -1;

    /**
     * Screen width and height in pixels, read once when the singleton is built and passed to every
     * DiskImageLoader call.
     */
    private int mWidth;
    private int mHeight;

    /**
     * ConcurrentHashMap rejects null keys and values, so putCache screens both before writing.
     */
    private ConcurrentHashMap<String, Drawable> mSplashCache = new ConcurrentHashMap<>();
    /**
     * Set by loadMeituBitmaps and set back to null after its single notification, so later
     * successes or failures of the same batch reach no one.
     */
    private ImageListener mListener;

    private SplashImageHelper() {
        mWidth = UIUtils.getWidthPixels(GlobalAdConfig.getApplication());
        mHeight = UIUtils.getHeightPixels(GlobalAdConfig.getApplication());
    }

    public static SplashImageHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Empty URLs and null drawables are ignored. A known URL is overwritten without eviction.
     * Outside a counted batch, a new one first evicts a randomly chosen entry once four are held,
     * so the size stays at four or less.
     */
    private void putCache(String url, Drawable drawable) {
        if (TextUtils.isEmpty(url) || drawable == null) {
            if(DEBUG){
                LogUtils.log("SplashImageHelper", "[SplashImageHelper] put(): " + "invalid args");
            }
            return;
        }

        if (mSplashCache.containsKey(url)) {
            if (DEBUG) {
                LogUtils.log("SplashImageHelper", "[SplashImageHelper] put(): " + "replace url = " + url);
            }
            mSplashCache.put(url, drawable);
            if (DEBUG) {
                LogUtils.log("SplashImageHelper", "[SplashImageHelper] put(): " + "cache = " + mSplashCache);
            }
            return;
        }

        if (DEBUG) {
            LogUtils.log("SplashImageHelper", "[SplashImageHelper] put(): " + "cache = " + mSplashCache);
        }

        // Example: with four URLs held and mUrlCount at -1, a fifth URL drops one of the four at
        // random, and the map ends at four again. During a batch, when mUrlCount is 0 or more,
        // nothing is evicted and the map can grow past four.
        if (mUrlCount < 0 && mSplashCache.size() >= 4) {
            if (DEBUG) {
                LogUtils.log("SplashImageHelper", "[SplashImageHelper] put(): " + "mSplashCache is full");
            }

            Set<String> keys = ((AbstractMap<String, Drawable>) mSplashCache).keySet();
            // The keys are copied into an array so that a random index can pick one of them.
            String[] urls = keys.toArray(new String[]{});
            int removeIndex = mRandom.nextInt(urls.length);

            if (removeIndex >= 0 && removeIndex < urls.length) {
                mSplashCache.remove(urls[removeIndex]);
                if (DEBUG) {
                    LogUtils.log("SplashImageHelper", "[SplashImageHelper] put(): " + "remove url = " + urls[removeIndex]);
                }
            }
        }

        mSplashCache.put(url, drawable);
        if (DEBUG) {
            LogUtils.log("SplashImageHelper", "[SplashImageHelper] put(): " + "cache = " + mSplashCache);
        }
    }

    /**
     * Looks up the file stored for url in the disk cache named by lruId and decodes it through
     * DiskImageLoader. A missing file, a load failure, or an exception thrown while starting the
     * load each ends in notifyFailure. Only a decoded drawable is stored and counted down.
     */
    private void addCache(final String url, String lruId) {
        if (DEBUG) {
            LogUtils.log("SplashImageHelper", "[SplashImageHelper] addCache(): " + "url = " + url);
        }

        File file = DiskCacheHelper.getFile(url, LruCacheFactory.create(GlobalAdConfig.getApplication(), lruId));

        if (file == null || !file.exists()) {
            if (DEBUG) {
                LogUtils.log("SplashImageHelper", "[SplashImageHelper] addCache(): " + "NO FILE FOUND for url = " + url);
            }
            notifyFailure();
            return;
        }

        if (DEBUG) {
            LogUtils.log("SplashImageHelper", "[SplashImageHelper] addCache(): " + "url = " + url + ", file = " + file);
        }
        try {
            // GIF is chosen by substring, so any URL whose lowercase form contains .gif anywhere,
            // even in its query, is decoded as a GIF; all others go through loadBitmap.
            if (url.toLowerCase().contains(".gif")) {
                if (DEBUG) {
                    LogUtils.log("SplashImageHelper", "[SplashImageHelper] addCache(): " + "loadGifImage");
                }
                DiskImageLoader.loadGif(mWidth, mHeight, GlobalAdConfig.getApplication(), file, new ImageUtil.ImageLoadListener() {
                    @Override
                    public void onImageLoaded(Drawable drawable) {
                        if (DEBUG) {
                            LogUtils.log("SplashImageHelper", "[CountDown3][SplashImageHelper] addCache(): " + "loadGifImage onSuccess");
                        }
                        putCache(url, drawable);
                        // The count drops only after the drawable is stored, so onSuccess can't
                        // fire before get can return every image.
                        mUrlCount--;
                        notifySuccess();

                        if (DEBUG) {
                            LogUtils.log("SplashImageHelper", "[SplashImageHelper] gif addCache(): " + "url = " + url + ", drawable = " + drawable);
                        }
                    }

                    @Override
                    public void onImageLoadFailed(Exception e) {
                        if (DEBUG) {
                            LogUtils.log("SplashImageHelper", "addCache gif onFail() called with: e = [" + e.toString() + "]");
                        }
                        notifyFailure();
                    }
                });
            } else {
                DiskImageLoader.loadBitmap(mWidth, mHeight, GlobalAdConfig.getApplication(), file, new ImageUtil.ImageLoadListener() {
                    @Override
                    public void onImageLoaded(Drawable drawable) {
                        putCache(url, drawable);
                        mUrlCount--;
                        notifySuccess();

                        if (DEBUG) {
                            LogUtils.log("SplashImageHelper", "[SplashImageHelper] not gif addCache(): " + "url = " + url + ", drawable = " + drawable);
                        }
                    }

                    @Override
                    public void onImageLoadFailed(Exception e) {
                        if (DEBUG) {
                            LogUtils.log("SplashImageHelper", "addCache not gif onFail() called with: e = [" + e.toString() + "]");
                        }
                        notifyFailure();
                    }
                });
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.log("SplashImageHelper", "[SplashImageHelper] addCache(): " + e);
            }
            notifyFailure();
            return;
        }
    }

    /**
     * Reports failure once and drops the listener. mUrlCount is left as it is, so the batch's
     * remaining successes still count down but reach no listener.
     */
    private void notifyFailure() {
        if (DEBUG) {
            LogUtils.log("SplashImageHelper", "notifyFailure() called");
        }

        if (mListener != null) {
            mListener.onFailure();
            mListener = null;
        }
    }

    /**
     * Fires only when the last awaited image is counted. Example: a urlTotal() of 3 goes 3, 2, 1,
     * 0 over three successes, and only the third calls onSuccess. The listener is then dropped and
     * mUrlCount returns to -1, which ends the batch and lets putCache evict again.
     */
    private void notifySuccess() {
        if (DEBUG) {
            LogUtils.log("SplashImageHelper", "notifySuccess() called");
        }

        if (mListener != null && mUrlCount == 0) {
            mListener.onSuccess();
            mListener = null;
            mUrlCount = -1;
        }
    }

    /**
     * Returns null for an empty or unknown URL. The drawable stays in the map, so repeated calls
     * return the same object. Any Throwable raised while restarting a GIF is logged, and the
     * drawable is still returned.
     */
    public Drawable get(String url) {
        if (DEBUG) {
            LogUtils.log("SplashImageHelper", "[SplashImageHelper] get(): " + "url = " + url);
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Drawable drawable = mSplashCache.get(url);
        try {
            // 缓存的是GifDrawable时重新开始播放动画
            if (drawable instanceof GifDrawable) {
                if (DEBUG) {
                    LogUtils.log("SplashImageHelper", "[CountDown3][SplashImageHelper] gif start1 " + "url= " + url);
                }
                GifDrawable gifDrawable = (GifDrawable) drawable;
                gifDrawable.start();
                if (DEBUG) {
                    LogUtils.log("SplashImageHelper", "[CountDown3][SplashImageHelper] gif start2 " + "url= " + url);
                }
            }
        } catch (Error e) {
            if (DEBUG) {
                LogUtils.log("SplashImageHelper", "get Error " + e.toString());
            }
            LogUtils.logException(e);
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.log("SplashImageHelper", "get Exception " + e.toString());
            }
            LogUtils.logException(e);
        }
        if (DEBUG) {
            LogUtils.log("SplashImageHelper", "[SplashImageHelper] get(): " + "cache = " + mSplashCache + "], url = [" + url + "]");
        }
        return drawable;
    }

    /**
     * The listener is stored before the null checks, so a missing ad or render info still reaches
     * it as onFailure. Each success counts down, so if fewer images load than urlTotal() reports,
     * onSuccess never fires.
     */
    public void loadMeituBitmaps(AdDataBean adDataBean, String lruId, ImageListener onImageListener) {
        if (DEBUG) {
            LogUtils.log("SplashImageHelper", "loadMeituBitmaps() called with: adDataBean = [" + adDataBean + "], lruId = [" + lruId + "], onImageListener = [" + onImageListener + "]");
        }

        mListener = onImageListener;

        if (adDataBean == null || adDataBean.render_info == null) {
            notifyFailure();
            return;
        }

        // Images from any earlier batch are dropped before the new count is set.
        mSplashCache.clear();
        {
            // The count comes from urlTotal(), not from the number of addCache calls below.
            mUrlCount = adDataBean.urlTotal();
            if (DEBUG) {
                LogUtils.log("SplashImageHelper", "[SplashImageHelper] loadMeituBitmaps(): " + "mUrlCount = " + mUrlCount);
            }
            AdDataBean.RenderInfoBean renderInfo = adDataBean.render_info;

            if (!TextUtils.isEmpty(renderInfo.background)) {
                addCache(renderInfo.background, lruId);
            }
            if (!CollectionUtils.isEmpty(renderInfo.elements)) {
                for (AdDataBean.ElementsBean element : renderInfo.elements) {
                    if (element == null) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(element.bg_img)) {
                        addCache(element.bg_img, lruId);
                    }
                    if (!TextUtils.isEmpty(element.highlight_img)) {
                        addCache(element.highlight_img, lruId);
                    }
                    if (!TextUtils.isEmpty(element.resource)) {
                        addCache(element.resource, lruId);
                    }
                }
            }
            // Covers a batch whose count is already zero, for example when urlTotal() returns 0;
            // onSuccess is then sent from here. If the listener was already notified, it is null
            // and this call does nothing.
            notifySuccess();
        }
    }

    /**
     * Drops any pending listener and batch, so none of these loads is reported and the four-entry
     * cap applies to every put. config is read only inside the loop, so it must be non-null
     * whenever imageUrls holds a non-empty URL.
     */
    public void loadDfpBitmaps(ConfigInfo.Config config, List<String> imageUrls) {
        mSplashCache.clear();
        mListener = null;
        mUrlCount = -1;

        if (DEBUG) {
            LogUtils.log("SplashImageHelper", "[SplashImageHelper] loadDfpBitmaps(): " + "imageUrls = " + imageUrls);
        }
        if (!CollectionUtils.isEmpty(imageUrls)) {
            for (String url : imageUrls) {
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                addCache(url, config.getlruId());
            }
        }
    }

    public void clear() {
        if (DEBUG) {
            LogUtils.log("SplashImageHelper", "clear() called");
        }
        mSplashCache.clear();
    }

    /**
     * ConcurrentHashMap.remove throws NullPointerException for a null url. An empty one matches
     * nothing, because putCache never stores it.
     */
    public void remove(String url) {
        if (DEBUG) {
            LogUtils.log("SplashImageHelper", "[SplashImageHelper] remove(): " + "url  = " + url);
        }
        mSplashCache.remove(url);
    }

    public interface ImageListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * The JVM builds INSTANCE when getInstance first touches this holder, and class initialisation
     * makes that creation happen only once across threads.
     */
    private static class InstanceHolder {
        private static final SplashImageHelper INSTANCE = new SplashImageHelper();
    }
}
