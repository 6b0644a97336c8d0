/*
 * Loads image files with Glide and reports the outcome through ImageLoadListener, and turns any
 * Drawable into a Bitmap. Three loaders only hand the decoded drawable to the listener.
 * loadImageScaled decodes at a given size, loadImage at full size, and loadGifImage decodes an
 * animated GIF and starts it. loadImageView shows the image in an ImageView and watches the
 * outcome through a RequestListener. All four post the Glide request to the main thread with disk
 * caching off. Every failure the code catches reaches onImageLoadFailed when a listener is given,
 * with non-Exception throwables wrapped first.
 */
package com.renvozo.business.ads.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import java.io.File;

/**
 * Glide图片加载
 */
public class ImageUtil {

    /**
     * Read once from LogUtils.isEnabled when the class is initialized. Every log call here is
     * guarded by it, so with logging off no message strings are built.
     */
    protected static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Failures found before a request is posted, such as a null context or a missing file, arrive
     * on the caller's thread. Glide's results arrive on the main thread.
     */
    public interface ImageLoadListener {
        void onImageLoaded(Drawable drawable);

        void onImageLoadFailed(Exception e);
    }

    /**
     * Drawable转Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable returns the bitmap it already holds instead of a new drawing, so
        // changes to that bitmap also show in the drawable. A null drawable fails this test and
        // then throws NullPointerException at getIntrinsicWidth, which is outside the try.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = null;

        int width = drawable.getIntrinsicWidth();
        // Drawables with no intrinsic size, such as a plain color, report -1. Clamping to 1 keeps
        // createBitmap from rejecting the size, so such a drawable becomes a 1x1 bitmap.
        if (width <= 0) {
            width = 1;
        }
        int height = drawable.getIntrinsicHeight();
        if (height <= 0) {
            height = 1;
        }

        try {
            // ARGB_8888 takes 4 bytes per pixel, so a 48x32 drawable needs 48 * 32 * 4 = 6144
            // bytes. The drawable is stretched to exactly these bounds before drawing.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (Throwable e) {
            if (DEBUG) {
                LogUtils.d("ImageUtil", "drawableToBitmap() called with: e = [" + e.toString() + "]");
            }
        }
        return bitmap;
    }


    /**
     * 加载图片
     *
     * @param screenWidth  imageView width [for glide loadImage]
     * @param screenHeight imageView height[for glide loadImage]
     * @param context      上下文
     * @param imageFile    读取图片文件
     * @param listener     listener回调接口
     */
    public static void loadImageScaled(final int screenWidth, final int screenHeight, final Context context, final File imageFile, final ImageLoadListener listener) {
        // A null context is reported at once and no request is made. Otherwise the method returns
        // before loading starts, and the listener hears back later on the main thread. The width
        // and height become the Glide target's size, so Glide decodes at that size rather than at
        // the file's full resolution. The image is never displayed.
        if (DEBUG) {
            LogUtils.d("ImageUtil", "loadImage() called with: mScreenWidth = [" + screenWidth + "], mScreenHeight = [" + screenHeight + "], context = [" + context + "], imageFile = [" + imageFile + "], listener = [" + listener + "]");
        }
        if (context == null) {
            if (DEBUG) {
                LogUtils.d("ImageUtil", "loadImage context is null.");
            }
            if (listener != null) {
                Exception exception = new Exception("context is null");
                if (DEBUG) {
                    LogUtils.d("ImageUtil", "loadImage called with: e = [" + exception + "]");
                }
                listener.onImageLoadFailed(exception);
            }
            return;
        }

        // Glide's into() must run on the main thread, so the whole request, and the try around it,
        // sits inside this runnable.
        UIUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // With disk caching off, each call decodes the file again unless Glide's
                    // memory cache still holds the result.
                    Glide.with(context)
                            .load(imageFile)
                            .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                            .into(new com.bumptech.glide.request.target.SimpleTarget(screenWidth, screenHeight) {
                                // This is not a Glide override; onResourceReady below casts and
                                // forwards here. The listener gets the drawable before a GIF is
                                // started.
                                public void onDrawableReady(final Drawable drawable, com.bumptech.glide.request.transition.Transition<? super Drawable> glideAnimation) {
                                    if (DEBUG) {
                                        LogUtils.d("ImageUtil", "onResourceReady() called with: resource = [" + drawable + "], glideAnimation = [" + drawable + "]");
                                    }
                                    if (listener != null) {
                                        listener.onImageLoaded(drawable);
                                    }

                                    // The target is not a view, so nothing else starts an animated
                                    // GIF. Other drawables are left as they are.
                                    if (drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                                        if (DEBUG) {
                                            LogUtils.i("ImageUtil", "[CountDown3] ((GifDrawable) resource).start()");
                                        }
                                        ((com.bumptech.glide.load.resource.gif.GifDrawable) drawable).start();
                                    }

                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    // This callback receives only the error placeholder, not the
                                    // cause, so a generic GlideException is reported.
                                    super.onLoadFailed(errorDrawable);
                                    GlideException e = new GlideException("argument is error");
                                    if (DEBUG) {
                                        LogUtils.d("ImageUtil", "onLoadFailed() called with: e = [" + e + "], errorDrawable = [" + errorDrawable + "]");
                                    }
                                    if (listener != null) {
                                        listener.onImageLoadFailed(e);
                                    }
                                }

                                @Override
                                public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                                    // The raw SimpleTarget delivers Object. The cast holds because
                                    // load(File) without asGif or asBitmap builds a Drawable
                                    // request.
                                    onDrawableReady((Drawable) resource, transition);
                                }
                            });
                } catch (Throwable throwable) {
                    // Catches anything thrown while building or starting the request, such as
                    // Glide.with on a destroyed Activity. An Error is wrapped because the listener
                    // accepts only Exception.
                    if (DEBUG) {
                        LogUtils.d("ImageUtil", "run() called e: " + throwable.toString());
                    }
                    if (listener != null) {
                        listener.onImageLoadFailed(throwable instanceof Exception ? (Exception) throwable : new Exception(throwable));
                    }
                }
            }
        });
    }

    /**
     * 加载图片
     *
     * @param context   上下文
     * @param imageFile 读取图片文件
     * @param listener  listener回调接口
     */
    public static void loadImage(final Context context, final File imageFile, final ImageLoadListener listener) {
        // Follows the same flow as loadImageScaled, but the target has no size. Glide then uses
        // the original size, so a large photo is decoded at full resolution.
        if (DEBUG) {
            LogUtils.d("ImageUtil", "loadImage() called with: context = [" + context + "], imageFile = [" + imageFile + "], listener = [" + listener + "]");
        }
        if (context == null) {
            if (DEBUG) {
                LogUtils.d("ImageUtil", "loadImage context is null.");
            }
            if (listener != null) {
                Exception exception = new Exception("context is null");
                if (DEBUG) {
                    LogUtils.d("ImageUtil", "loadImage called with: e = [" + exception + "]");
                }
                listener.onImageLoadFailed(exception);
            }
            return;
        }

        UIUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.with(context)
                            .load(imageFile)
                            .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                            .into(new com.bumptech.glide.request.target.SimpleTarget() {
                                // As in loadImageScaled, the listener is called first and a GIF is
                                // started afterwards.
                                public void onDrawableReady(final Drawable drawable, com.bumptech.glide.request.transition.Transition<? super Drawable> glideAnimation) {
                                    if (DEBUG) {
                                        LogUtils.d("ImageUtil", "onResourceReady() called with: resource = [" + drawable + "], glideAnimation = [" + drawable + "]");
                                    }
                                    if (listener != null) {
                                        listener.onImageLoaded(drawable);
                                    }

                                    if (drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                                        if (DEBUG) {
                                            LogUtils.i("ImageUtil", "[CountDown3] ((GifDrawable) resource).start()");
                                        }
                                        ((com.bumptech.glide.load.resource.gif.GifDrawable) drawable).start();
                                    }

                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    GlideException e = new GlideException("argument is error");
                                    if (DEBUG) {
                                        LogUtils.d("ImageUtil", "onLoadFailed() called with: e = [" + e + "], errorDrawable = [" + errorDrawable + "]");
                                    }
                                    if (listener != null) {
                                        listener.onImageLoadFailed(e);
                                    }
                                }

                                @Override
                                public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                                    onDrawableReady((Drawable) resource, transition);
                                }
                            });
                } catch (Throwable throwable) {
                    if (DEBUG) {
                        LogUtils.d("ImageUtil", "run() called e: " + throwable.toString());
                    }
                    if (listener != null) {
                        listener.onImageLoadFailed(throwable instanceof Exception ? (Exception) throwable : new Exception(throwable));
                    }
                }
            }
        });
    }

    /**
     * 加载图片2
     *
     * @param imageView imageView
     * @param imageFile 读取图片文件
     * @param listener  listener回调接口
     */
    public static void loadImageView(final ImageView imageView, final File imageFile, final ImageLoadListener listener) {
        // Unlike the other loaders, this one checks the file rather than a context, and a null or
        // missing file is reported at once on the calling thread. Glide itself puts the image into
        // the view. The context comes from the view, so a null imageView throws inside the
        // runnable, where the error is caught and reported.
        if (DEBUG) {
            LogUtils.d("ImageUtil", "loadImage() called with: imageView = [" + imageView + "], imageFile = [" + imageFile + "], listener = [" + listener + "]");
        }
        if (imageFile == null || !imageFile.exists()) {
            if (DEBUG) {
                LogUtils.d("ImageUtil", "loadImage() called with: imageView = [" + imageView + "], imageFile = [" + imageFile + "], imageFile.exists() = [" + Boolean.toString(imageFile != null && imageFile.exists()) + "]");
            }
            if (listener != null) {
                GlideException glideException = new GlideException("imageFile 不存在");
                listener.onImageLoadFailed(glideException);
            }
            return;
        }
        UIUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.with(imageView.getContext())
                            .load(imageFile)
                            .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                            .listener(new com.bumptech.glide.request.RequestListener() {
                                // This is not an override; onResourceReady casts and forwards
                                // here. Returning false leaves the event unconsumed, so Glide
                                // still sets the drawable on the ImageView and starts an animated
                                // GIF.
                                public boolean handleResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    if (DEBUG) {
                                        LogUtils.d("ImageUtil", "onResourceReady() called with: resource = [" + resource + "], model = [" + model + "], target = [" + target + "], isFromMemoryCache = [" + dataSource.name() + "], isFirstResource = [" + isFirstResource + "]");
                                    }
                                    if (listener != null) {
                                        listener.onImageLoaded(resource);
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
                                    // Glide may pass a null exception, so a generic one is
                                    // substituted and the listener never receives null.
                                    if (e == null) {
                                        e = new GlideException("argument is error");
                                    }
                                    if (DEBUG) {
                                        LogUtils.d("ImageUtil", "onException() called with: e = [" + e + "], model = [" + model + "], target = [" + target + "], isFirstResource = [" + isFirstResource + "]");
                                    }
                                    if (listener != null) {
                                        listener.onImageLoadFailed(e);
                                    }
                                    // Returning false hands the failure on to the view target's
                                    // own handling. This request sets no error drawable.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, DataSource dataSource, boolean isFirstResource) {
                                    return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
                                }
                            })
                            .into(imageView);
                } catch (Exception e) {
                    // An Exception is passed on unchanged, and its stack trace is printed through
                    // LogUtils regardless of DEBUG.
                    if (DEBUG) {
                        LogUtils.d("ImageUtil", "loadImage Glide.with(imageView.getContext() e " + e.toString());
                    }
                    LogUtils.printStackTrace(e);
                    if (listener != null) {
                        listener.onImageLoadFailed(e);
                    }
                } catch (Error e) {
                    // Errors are handled apart from Exceptions so they can be wrapped for the
                    // listener.
                    if (DEBUG) {
                        LogUtils.d("ImageUtil", "loadImage Glide.with(imageView.getContext() error " + e.toString());
                    }
                    LogUtils.printStackTrace(e);
                    if (listener != null) {
                        listener.onImageLoadFailed(new Exception(e));
                    }
                }
            }
        });
    }

    /**
     * 加载图片
     *
     * @param screenWidth  imageView width [for glide loadImage]
     * @param screenHeight imageView height[for glide loadImage]
     * @param context      上下文
     * @param imageFile    读取图片文件
     * @param listener     listener回调接口
     */
    public static void loadGifImage(final int screenWidth, final int screenHeight, final Context context, final File imageFile, final ImageLoadListener listener) {
        // Decodes the file only as an animated GIF at the given target size, so a file that is not
        // a GIF fails through onLoadFailed. A null context is reported at once, as in the other
        // loaders.
        if (DEBUG) {
            LogUtils.d("ImageUtil", "loadGifImage() called with: mScreenWidth = [" + screenWidth + "], mScreenHeight = [" + screenHeight + "], context = [" + context + "], gifImage = [" + imageFile + "], listener = [" + listener + "]");
        }
        if (context == null) {
            if (DEBUG) {
                LogUtils.d("ImageUtil", "loadGifImage context is null.");
            }
            if (listener != null) {
                Exception exception = new Exception("context is null");
                if (DEBUG) {
                    LogUtils.d("ImageUtil", "loadGifImage called with: e = [" + exception + "]");
                }
                listener.onImageLoadFailed(exception);
            }
            return;
        }
        UIUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.with(context)
                            .asGif()
                            .load(imageFile)
                            .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                            .into(new com.bumptech.glide.request.target.SimpleTarget(screenWidth, screenHeight) {
                                // This is not an override; onResourceReady casts and forwards
                                // here. asGif guarantees a GifDrawable, so start() needs no type
                                // check.
                                public void onGifDrawableReady(final com.bumptech.glide.load.resource.gif.GifDrawable gifDrawable, com.bumptech.glide.request.transition.Transition<? super com.bumptech.glide.load.resource.gif.GifDrawable> glideAnimation) {
                                    if (DEBUG) {
                                        LogUtils.d("ImageUtil", "[CountDown3][ImageUtil] onResourceReady(): resource = " + gifDrawable);
                                    }
                                    if (listener != null) {
                                        listener.onImageLoaded(gifDrawable);
                                    }

                                    // Called after the listener has the drawable. The target is
                                    // not a view, so nothing else would start playback.
                                    gifDrawable.start();
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    GlideException e = new GlideException("argument is error");
                                    if (DEBUG) {
                                        LogUtils.d("ImageUtil", "onLoadFailed() called with: e = [" + e + "], errorDrawable = [" + errorDrawable + "]");
                                    }
                                    if (listener != null) {
                                        listener.onImageLoadFailed(e);
                                    }
                                }

                                @Override
                                public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                                    // The cast holds because asGif() makes this a GifDrawable
                                    // request.
                                    onGifDrawableReady((com.bumptech.glide.load.resource.gif.GifDrawable) resource, transition);
                                }
                            });
                } catch (Throwable throwable) {
                    if (DEBUG) {
                        LogUtils.d("ImageUtil", "run() called e: " + throwable.toString());
                    }
                    if (listener != null) {
                        listener.onImageLoadFailed(throwable instanceof Exception ? (Exception) throwable : new Exception(throwable));
                    }
                }
            }
        });
    }

}
