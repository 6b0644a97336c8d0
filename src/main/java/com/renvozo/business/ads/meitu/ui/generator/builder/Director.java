/*
 * Entry points that each build one element: every nested class makes a fresh builder of its kind
 * and returns its build result, true when the element was added.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

/**
 * 各类广告元素的构造入口
 */
public final class Director {
    public static final class VideoDirector {
        public static boolean direct(AdBuilderParams params) {
            return new VideoViewBuilder().build(params);
        }
    }

    public static final class TextDirector {
        public static boolean direct(AdBuilderParams params) {
            // A new builder per call means no builder state carries between elements.
            return new TextViewBuilder().build(params);
        }
    }

    public static final class ImageDirector {
        public static boolean direct(AdBuilderParams params) {
            return new ImageViewBuilder().build(params);
        }
    }

    public static final class GifImageDirector {
        public static boolean direct(AdBuilderParams params) {
            // GIF elements pass the same cache check as images before decoding.
            return new GifImageViewBuilder().build(params);
        }
    }

    public static final class ButtonDirector {
        public static boolean direct(AdBuilderParams params) {
            // Buttons go through TextViewBuilder's steps, with ButtonBuilder's own initData.
            return new ButtonBuilder().build(params);
        }
    }

    public static final class ProgressBarDirector {
        public static boolean direct(AdBuilderParams params) {
            return new ProgressBarBuilder().build(params);
        }
    }

    public static final class ProgressBarShadeDirector {
        public static boolean direct(AdBuilderParams params) {
            return new ProgressBarShadeBuilder().build(params);
        }
    }

    public static final class HotspotDirector {
        public static boolean direct(AdBuilderParams params) {
            // Hotspots add a plain view with no content that only handles touches.
            return new HotspotBuilder().build(params);
        }
    }
}
