/*
 * Builds one shared Gson lazily and lets a callback register adapters before it is built. Both
 * methods lock the class, so each configuration produces a single instance.
 */
package com.renvozo.makeupcore.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 全局 Gson：首次 getGson 时建立，建立前 BuilderCallback 可注册类型适配器
 */
public class GsonProvider {

    public interface BuilderCallback {
        void onConfigure(GsonBuilder builder);
    }

    private static BuilderCallback builderCallback;
    private static Gson gson;

    public static synchronized void setBuilderCallback(BuilderCallback callback) {
        builderCallback = callback;
        // Dropping the cached instance makes the next getGson rebuild with the new callback; a
        // Gson handed out earlier keeps the old setup.
        gson = null;
    }

    public static synchronized Gson getGson() {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            if (builderCallback != null) {
                builderCallback.onConfigure(builder);
            }
            gson = builder.create();
        }
        return gson;
    }
}
